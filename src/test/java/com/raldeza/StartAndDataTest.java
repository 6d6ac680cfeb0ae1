/*
 * Checks what starting the mod leaves behind and how its enchantment data is read. TestHost's
 * static start loads the mod on the client dist and then loads the server data. One test finds the
 * game-bus and client listeners, the two server-bound payloads, the loot modifier codec and a
 * freshly written COMMON config. Another resolves every enchantment id against the server's
 * registry, and the last reads levels through EnchantmentUtils.
 */
package com.raldeza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raldeza.config.ConfigHandler;
import com.raldeza.config.EnchantmentNames;
import com.raldeza.init.EnchantmentInit;
import com.raldeza.loot.EnchantedBookLootModifier;
import com.raldeza.network.payload.FlightInputPayload;
import com.raldeza.network.payload.FlightTogglePayload;
import com.raldeza.util.EnchantmentUtils;

import java.nio.file.Files;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.junit.jupiter.api.Test;

/** Jobs 1 (start) and 3 (enchantment data). */
class StartAndDataTest {

    @Test
    void constructorRegistersListenersPayloadsCodecAndConfig() throws Exception {
        // Game-bus listener of ModEvents: login clears no-gravity.
        ServerPlayer player = TestHost.player();
        player.setNoGravity(true);
        TestHost.post(new PlayerEvent.PlayerLoggedInEvent(player));
        assertFalse(player.isNoGravity());

        // ClientEvents, registered on the client dist: a client tick puts gravity back on.
        LocalPlayer client = new LocalPlayer(new Level(TestHost.SERVER, true), UUID.randomUUID());
        client.setNoGravity(true);
        // Only a Pre event is posted, so the client listener must do its work on that event alone.
        TestHost.post(new PlayerTickEvent.Pre(client));
        assertFalse(client.isNoGravity());

        // Both flight payloads must be registered in the client-to-server direction.
        assertTrue(PayloadRegistrar.TO_SERVER.keySet().containsAll(
                Set.of(FlightTogglePayload.TYPE.id(), FlightInputPayload.TYPE.id())));
        // assertSame requires the serializer registry to hold the very codec the supplier returns,
        // under time_enchants:enchanted_book_loot.
        assertSame(EnchantedBookLootModifier.CODEC.get(), NeoForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS
                .get(ResourceLocation.fromNamespaceAndPath("time_enchants", "enchanted_book_loot")));

        // The COMMON config was written with its defaults and is read through ConfigHandler.
        String toml = Files.readString(TestHost.CONFIG);
        // TestHost deletes this file before loading the mod, so its contents come from the
        // defaults alone. The text is also passed as the failure message.
        assertTrue(toml.contains("allow_in_trades = true") && toml.contains("water_mastery = true"), toml);
        assertTrue(ConfigHandler.allowInTrades() && ConfigHandler.allowInLoot());
        // Free hunger for auto feed is off by default.
        assertFalse(ConfigHandler.autoFeedFreeHunger());
    }

    @Test
    void allEnchantmentsResolveWithTheirMaxLevels() {
        Registry<Enchantment> registry = TestHost.SERVER.registryAccess().registryOrThrow(Registries.ENCHANTMENT);
        // These four ids are single-level. Every other id in EnchantmentNames.ALL must have a
        // maximum level of 3.
        Set<String> singleLevel = Set.of("auto_smelt", "night_vision", "soulbound", "fire_immunity");
        for (String id : EnchantmentNames.ALL) {
            ResourceKey<Enchantment> key = ResourceKey.create(Registries.ENCHANTMENT,
                    ResourceLocation.fromNamespaceAndPath(EnchantmentNames.MOD_ID, id));
            // orElseThrow fails the test for any id that has no data file.
            int maxLevel = registry.getHolder(key).orElseThrow().value().getMaxLevel();
            assertEquals(singleLevel.contains(id) ? 1 : 3, maxLevel, id);
        }
        // The registry takes every enchantment file on the classpath, so 23 counts the files of
        // all namespaces, not only the mod's.
        assertEquals(23, registry.size());
    }

    @Test
    void levelsAreReadByKeyShortNameAndSlot() {
        ServerPlayer player = TestHost.player();
        ItemStack boots = TestHost.enchanted(Items.DIAMOND_BOOTS, EnchantmentInit.WATER_MASTERY, 2);
        player.setItemSlot(EquipmentSlot.FEET, boots);
        Level level = player.level();

        assertEquals(2, EnchantmentUtils.getLevel(level, boots, EnchantmentInit.WATER_MASTERY, "time_enchants:water_mastery"));
        assertEquals(2, EnchantmentUtils.getLevel(level, boots, "water_mastery"));
        // A name that is only a prefix of the real one finds nothing.
        assertEquals(0, EnchantmentUtils.getLevel(level, boots, "water_master"));
        assertEquals(2, EnchantmentUtils.getEquippedLevel(player, EquipmentSlot.FEET, EnchantmentInit.WATER_MASTERY, "water_mastery"));
        // getEquippedLevel reads only the given slot, so the boots count on FEET and not on HEAD.
        assertEquals(0, EnchantmentUtils.getEquippedLevel(player, EquipmentSlot.HEAD, EnchantmentInit.WATER_MASTERY, "water_mastery"));
        // An empty stack gives 0.
        assertEquals(0, EnchantmentUtils.getLevel(level, ItemStack.EMPTY, "water_mastery"));
    }
}
