/*
 * Registers the codec for the enchanted-book global loot modifier under the mod's namespace. It
 * uses a deferred register that has to be attached to the mod event bus through register before
 * registries are filled.
 */
package com.raldeza.init;

import com.mojang.serialization.MapCodec;
import com.raldeza.loot.EnchantedBookLootModifier;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class ModLootModifiers {

    private ModLootModifiers() {}

    public static final DeferredRegister<MapCodec<? extends IGlobalLootModifier>> GLM =
            DeferredRegister.create(
                    NeoForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS,
                    EnchantmentInit.MOD_ID);

    /**
     * Registers the memoized codec supplier, so the registry entry is the same MapCodec instance
     * that EnchantedBookLootModifier.codec() returns.
     */
    public static final DeferredHolder<
            MapCodec<? extends IGlobalLootModifier>,
            MapCodec<EnchantedBookLootModifier>>
            ENCHANTED_BOOK_LOOT = GLM.register("enchanted_book_loot",
                    EnchantedBookLootModifier.CODEC);

    public static void register(IEventBus modEventBus) {
        GLM.register(modEventBus);
    }
}
