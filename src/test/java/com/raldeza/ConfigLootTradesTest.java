/*
 * Checks the config toggles, loot modifiers, trade additions and data-reload cache against the
 * shared test server. loot and trades rebuild their results from nothing on each call, and loot
 * seeds the level random so rolls repeat. setToggles rewrites the real config file and reloads the
 * spec, so the toggle test restores true in a finally block to keep later tests on the enabled
 * settings.
 */
package com.raldeza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raldeza.config.ConfigHandler;
import com.raldeza.config.EnchantmentNames;
import com.raldeza.init.EnchantmentInit;
import com.raldeza.util.EnchantmentUtils;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.event.TagsUpdatedEvent;
import net.neoforged.neoforge.event.village.VillagerTradesEvent;
import net.neoforged.neoforge.event.village.WandererTradesEvent;

import org.junit.jupiter.api.Test;

/** Jobs 2 (config), 4 (loot), 5 and 6 (trades), 7 (data reload). */
class ConfigLootTradesTest {

    /**
     * The game's simple dungeon chest table, used as a chest table the modifiers add books to.
     */
    private static final ResourceLocation DUNGEON = ResourceLocation.parse("chests/simple_dungeon");

    /** Rolls a table's loot, starting empty, through the loaded modifiers a number of times. */
    private static List<ItemStack> loot(ResourceLocation table, int rolls) {
        // A fixed seed of 7 makes each roll sequence repeat, so the empty and non-empty checks
        // below stay stable.
        TestHost.level().random.setSeed(7);
        List<ItemStack> all = new ArrayList<>();
        // Starting from an empty list means any item returned was added by a loot modifier rather
        // than by the table itself.
        for (int i = 0; i < rolls; i++) all.addAll(TestHost.SERVER.modifyLoot(table, new ObjectArrayList<>()));
        return all;
    }

    /** Librarian level-5 and wanderer rare trades after the events are posted 40 times (5% a book each). */
    private static List<MerchantOffer> trades(VillagerProfession profession, boolean wanderer) {
        List<VillagerTrades.ItemListing> list = new ArrayList<>();
        // The one list is stored under key 5, the level-5 trades, and also passed as the
        // wanderer's rare list, so offers from either event land in list.
        Int2ObjectOpenHashMap<List<VillagerTrades.ItemListing>> byLevel = new Int2ObjectOpenHashMap<>();
        byLevel.put(5, list);
        for (int i = 0; i < 40; i++) {
            TestHost.post(wanderer
                    ? new WandererTradesEvent(new ArrayList<>(), list, TestHost.SERVER.registryAccess())
                    : new VillagerTradesEvent(byLevel, profession, TestHost.SERVER.registryAccess()));
        }
        List<MerchantOffer> offers = new ArrayList<>();
        // Each added listing is turned into its offer so the tests can check costs and results.
        for (VillagerTrades.ItemListing listing : list) offers.add(listing.getOffer(null, null));
        return offers;
    }

    /** Writes the three toggles into the config file and has the host read it again. */
    private static void setToggles(boolean value) throws Exception {
        String toml = Files.readString(TestHost.CONFIG);
        // (?m) makes ^ match at every line start; group 1 keeps the indent, key and " = ", and \w+
        // replaces only the old value.
        Files.writeString(TestHost.CONFIG, toml.replaceAll("(?m)^(\\s*(night_vision|allow_in_loot|allow_in_trades) = )\\w+", "$1" + value));
        // Reloading the spec from the file is what lets ConfigHandler see the new values.
        ConfigHandler.CONFIG_SPEC.load(TestHost.CONFIG);
    }

    @Test
    void configFileTogglesTurnEffectsLootAndTradesOff() throws Exception {
        ServerPlayer player = TestHost.player();
        player.setItemSlot(EquipmentSlot.HEAD, TestHost.enchanted(Items.DIAMOND_HELMET, EnchantmentInit.NIGHT_VISION, 1));
        setToggles(false);
        try {
            // The namespaced id is accepted here and the bare id further down, while an unknown id
            // reads as disabled.
            assertFalse(ConfigHandler.isEnabled("time_enchants:night_vision"));
            // Ticking to 20 runs the helmet refresh that, when enabled, applies the effect.
            TestHost.tick(player, 20);
            assertNull(player.getEffect(MobEffects.NIGHT_VISION));
            assertTrue(loot(DUNGEON, 20).isEmpty());
            assertTrue(trades(VillagerProfession.LIBRARIAN, false).isEmpty());
            assertTrue(trades(null, true).isEmpty());
        } finally {
            // Restores true even when an assertion fails, since the file and spec are shared with
            // the other tests.
            setToggles(true);
        }
        assertTrue(ConfigHandler.isEnabled("night_vision") && ConfigHandler.allowInLoot());
        assertFalse(ConfigHandler.isEnabled("time_enchants:no_such_enchant"));
    }

    @Test
    void chestLootGainsRolledBooksAndOtherTablesNone() {
        List<ItemStack> books = loot(DUNGEON, 10);
        assertFalse(books.isEmpty());
        Level level = TestHost.level();
        for (ItemStack book : books) {
            assertTrue(book.is(Items.ENCHANTED_BOOK));
            // A book stores its enchantment rather than carrying it.
            assertEquals(0, EnchantmentUtils.getLevel(level, book, "fly"));
            ItemEnchantments stored = book.getOrDefault(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY);
            int found = 0;
            // Every mod id is looked up among the stored enchantments; each book must hold exactly
            // one of them, at no more than that enchantment's maximum level.
            for (String id : EnchantmentNames.ALL) {
                int lvl = stored.getLevel(TestHost.holder(ResourceKey.create(Registries.ENCHANTMENT,
                        ResourceLocation.fromNamespaceAndPath("time_enchants", id))));
                if (lvl == 0) continue;
                found++;
                int max = TestHost.SERVER.registryAccess().registryOrThrow(Registries.ENCHANTMENT)
                        .get(ResourceLocation.fromNamespaceAndPath("time_enchants", id)).getMaxLevel();
                assertTrue(lvl <= max, id + " " + lvl);
            }
            assertEquals(1, found);
        }
        // Fishing gains books too, while the zombie's entity table gets none across 20 rolls.
        assertFalse(loot(ResourceLocation.parse("gameplay/fishing"), 10).isEmpty());
        assertTrue(loot(ResourceLocation.parse("entities/zombie"), 20).isEmpty());
    }

    @Test
    void librarianAndWandererOfferBooks() {
        List<MerchantOffer> librarian = trades(VillagerProfession.LIBRARIAN, false);
        assertFalse(librarian.isEmpty());
        for (MerchantOffer offer : librarian) {
            // Librarian books cost 64 emeralds plus diamonds and yield an enchanted book.
            assertTrue(offer.costA().is(Items.EMERALD) && offer.costA().getCount() == 64);
            assertTrue(offer.costB().is(Items.DIAMOND) && offer.result().is(Items.ENCHANTED_BOOK));
        }
        List<MerchantOffer> wanderer = trades(null, true);
        assertFalse(wanderer.isEmpty());
        for (MerchantOffer offer : wanderer) {
            // Wanderer books cost 64 of the first item with a book as the second cost.
            assertTrue(offer.costA().getCount() == 64 && offer.costB().is(Items.BOOK));
        }
        // Only librarians gain offers, so a farmer's level-5 list stays empty.
        assertTrue(trades(VillagerProfession.FARMER, false).isEmpty());
    }

    @Test
    void serverDataLoadClearsHolderCacheAndClientSyncDoesNot() {
        Level level = TestHost.level();
        ItemStack old = TestHost.enchanted(Items.DIAMOND_HELMET, EnchantmentInit.NIGHT_VISION, 1);
        // The first read goes through the first server's registry.
        assertEquals(1, EnchantmentUtils.getLevel(level, old, "night_vision"));

        // A data load against a new registry: its holders read right at once.
        MinecraftServer reloaded = new MinecraftServer();
        reloaded.loadData();
        ItemStack fresh = new ItemStack(Items.DIAMOND_HELMET);
        fresh.enchant(reloaded.registryAccess().registryOrThrow(Registries.ENCHANTMENT)
                .getHolder(EnchantmentInit.NIGHT_VISION).orElseThrow(), 1);
        // Reading with the reloaded server's level gives 1 at once, and the cache now holds that
        // registry's holder.
        assertEquals(1, EnchantmentUtils.getLevel(reloaded.overworld(), fresh, "night_vision"));

        // A client tag sync keeps the cached holder, so the first registry's stack still reads 0.
        TestHost.post(new TagsUpdatedEvent(TagsUpdatedEvent.UpdateCause.CLIENT_PACKET_RECEIVED));
        // The cached holder from the reloaded registry does not match the first registry's
        // enchantment on old, hence 0.
        assertEquals(0, EnchantmentUtils.getLevel(level, old, "night_vision"));
        TestHost.post(new TagsUpdatedEvent(TagsUpdatedEvent.UpdateCause.SERVER_DATA_LOAD));
        // A server data load clears the cache, so the next read looks the holder up again in
        // level's registry and finds 1.
        assertEquals(1, EnchantmentUtils.getLevel(level, old, "night_vision"));
    }
}
