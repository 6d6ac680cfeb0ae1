/*
 * Adds randomly rolled enchanted books to the loot of tables this global loot modifier applies to.
 * For each name in EnchantmentNames.ALL that ConfigHandler enables, it rolls an independent drop
 * chance and maps the name to a key with resolveKey. It then looks the enchantment up in the
 * level's registry and stores a random level on a new book. Unknown, disabled or unregistered
 * names are skipped without error, and the loot is left untouched when the config disables loot.
 */
package com.raldeza.loot;

import com.google.common.base.Suppliers;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.raldeza.config.ConfigHandler;
import com.raldeza.config.EnchantmentNames;
import com.raldeza.init.EnchantmentInit;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.common.loot.LootModifier;

public class EnchantedBookLootModifier extends LootModifier {

    /** Base chance (10%) that any given enchantment gets added as a book. */
    private static final float BOOK_DROP_CHANCE = 0.1f;

    /**
     * Memoized so the codec is built only once. It carries only the loot conditions, which the
     * constructor hands to LootModifier.
     */
    public static final Supplier<MapCodec<EnchantedBookLootModifier>> CODEC =
            Suppliers.memoize(() -> RecordCodecBuilder.mapCodec(inst ->
                    codecStart(inst).apply(inst, EnchantedBookLootModifier::new)));

    public EnchantedBookLootModifier(LootItemCondition[] conditions) {
        super(conditions);
    }

    @Override
    protected ObjectArrayList<ItemStack> doApply(
            ObjectArrayList<ItemStack> generatedLoot, LootContext context) {

        // This config gate is checked first, so a disabled setting costs no registry lookups or
        // random draws.
        if (!ConfigHandler.allowInLoot()) return generatedLoot;

        ServerLevel level = context.getLevel();
        RegistryAccess access = level.registryAccess();
        Registry<Enchantment> registry = access.registryOrThrow(Registries.ENCHANTMENT);

        for (String name : EnchantmentNames.ALL) {
            if (!ConfigHandler.isEnabled(name)) continue;

            // nextFloat is in [0,1), so any draw above 0.1 skips the name. Each enabled name gets
            // its own chance of about 10%, and one table can yield several books.
            if (context.getRandom().nextFloat() > BOOK_DROP_CHANCE) continue;

            ResourceKey<Enchantment> key = resolveKey(name);
            // The key is null when EnchantmentNames.ALL holds a name that resolveKey has no case
            // for.
            if (key == null) continue;

            Holder.Reference<Enchantment> holder = registry.getHolder(key).orElse(null);
            // A key can name an enchantment that is not present in this world's registry, and such
            // names are skipped.
            if (holder == null) continue;

            int maxLevel = holder.value().getMaxLevel();
            // nextInt needs a positive bound, so a max level below 1 is raised to 1 to avoid an
            // exception.
            if (maxLevel < 1) maxLevel = 1;

            // Picks a uniform level from 1 to maxLevel. With maxLevel 3, nextInt(3) gives 0 to 2,
            // so the book gets level 1, 2 or 3.
            int rollLevel = 1 + context.getRandom().nextInt(maxLevel);

            ItemStack book = new ItemStack(Items.ENCHANTED_BOOK);
            book.enchant(holder, rollLevel);
            // Only books that actually store an enchantment are added; a book keeps it stored.
            if (!book.getOrDefault(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY).isEmpty()) {
                generatedLoot.add(book);
            }
        }

        // Returns the same list, with the books added in place.
        return generatedLoot;
    }

    @Override
    public MapCodec<? extends IGlobalLootModifier> codec() {
        return CODEC.get();
    }

    /**
     * Maps the short enchantment name to its registered {@link ResourceKey}.
     * Returns {@code null} for unknown names.
     */
    private static ResourceKey<Enchantment> resolveKey(String shortName) {
        // Each label must match a path passed to EnchantmentInit.key. A label that matches nothing
        // falls through to default, and that enchantment silently never drops.
        return switch (shortName) {
            case "click_tp" -> EnchantmentInit.CLICK_TP;
            case "auto_feed" -> EnchantmentInit.AUTO_FEED;
            case "no_fall" -> EnchantmentInit.NO_FALL;
            case "auto_repair" -> EnchantmentInit.AUTO_REPAIR;
            case "fly" -> EnchantmentInit.FLY;
            case "lifesteal" -> EnchantmentInit.LIFESTEAL;
            case "auto_smelt" -> EnchantmentInit.AUTO_SMELT;
            case "magnet" -> EnchantmentInit.MAGNET;
            case "xp_magnet" -> EnchantmentInit.XP_MAGNET;
            case "night_vision" -> EnchantmentInit.NIGHT_VISION;
            case "speed" -> EnchantmentInit.SPEED;
            case "soulbound" -> EnchantmentInit.SOULBOUND;
            case "xp_boost" -> EnchantmentInit.XP_BOOST;
            case "beheading" -> EnchantmentInit.BEHEADING;
            case "fire_immunity" -> EnchantmentInit.FIRE_IMMUNITY;
            case "water_mastery" -> EnchantmentInit.WATER_MASTERY;
            case "anti_knockback" -> EnchantmentInit.ANTI_KNOCKBACK;
            case "mining_aoe" -> EnchantmentInit.MINING_AOE;
            case "vein_miner" -> EnchantmentInit.VEIN_MINER;
            case "reflect_damage" -> EnchantmentInit.REFLECT_DAMAGE;
            case "prosperity" -> EnchantmentInit.PROSPERITY;
            case "super_loot" -> EnchantmentInit.SUPER_LOOT;
            case "op_haste" -> EnchantmentInit.OP_HASTE;
            default -> null;
        };
    }
}
