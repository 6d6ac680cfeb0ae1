/*
 * Tests the mod's player-tick work by setting a player's tickCount and posting PlayerTickEvent Pre
 * and Post through TestHost.tick, then checking food, entity motion, mob effects, durability and
 * teleport counters. Most tests build their player with at, which gives each test its own x a
 * hundred blocks from the others, because every test shares one server level and its entities. The
 * tick count is set directly on each call, so a test can jump from tick 100 straight to tick 200
 * with two calls.
 */
package com.raldeza;

import static com.raldeza.TestHost.*;
import static com.raldeza.init.EnchantmentInit.*;
import static net.minecraft.world.entity.EquipmentSlot.*;
import static org.junit.jupiter.api.Assertions.*;

import com.raldeza.util.TeleportTracker;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

import org.junit.jupiter.api.Test;

/** Jobs 8-17: the server's player tick. */
class PlayerTickJobsTest {

    /** A new player at (x, 64, 0) with the stack in the slot. */
    private static ServerPlayer at(int x, EquipmentSlot slot, ItemStack stack) {
        // player() already puts the player in the server's player list and on the level, so only
        // position and slot are set here.
        ServerPlayer p = player();
        p.setPos(x, 64, 0);
        p.setItemSlot(slot, stack);
        return p;
    }

    /**
     * A diamond chestplate with one enchantment; the auto-feed, magnet and fire-immunity tests all
     * use this slot.
     */
    private static ItemStack chest(ResourceKey<Enchantment> key, int level) {
        return enchanted(Items.DIAMOND_CHESTPLATE, key, level);
    }

    // --- 8 Auto Feed

    @Test
    void autoFeedEatsTheFirstFoodOnItsInterval() {
        ServerPlayer p = at(1000, CHEST, chest(AUTO_FEED, 1));
        ItemStack bread = new ItemStack(Items.BREAD, 2);
        // Bread lies in inventory slot 3 and in the offhand, so the test can show which stack
        // shrinks.
        p.getInventory().setItem(3, bread);
        p.setItemSlot(OFFHAND, new ItemStack(Items.BREAD));
        p.getFoodData().setFoodLevel(4);
        // Tick 100 is not a feeding tick for level 1, so food stays at 4. Tick 200 is, and one
        // bread worth 5 food gives 4 + 5 = 9.
        tick(p, 100);
        assertEquals(4, p.getFoodData().getFoodLevel());
        tick(p, 200);
        assertEquals(9, p.getFoodData().getFoodLevel());
        // The slot-3 stack drops from 2 to 1 and the offhand keeps its bread, so the inventory
        // slot is taken first.
        assertEquals(1, bread.getCount());
        assertEquals(1, p.getOffhandItem().getCount());
    }

    @Test
    void autoFeedSparesGoldenApplesAndEatsNothingFromFoodFive() {
        ServerPlayer p = at(1100, CHEST, chest(AUTO_FEED, 3));
        Inventory inv = p.getInventory();
        inv.setItem(0, new ItemStack(Items.GOLDEN_APPLE));
        inv.setItem(1, new ItemStack(Items.ENCHANTED_GOLDEN_APPLE));
        p.setItemSlot(OFFHAND, new ItemStack(Items.BREAD));
        // Food 5 at tick 40 must stay at 5. After food drops to 4, the check at tick 80 must eat.
        p.getFoodData().setFoodLevel(5);
        tick(p, 40);
        assertEquals(5, p.getFoodData().getFoodLevel());
        p.getFoodData().setFoodLevel(4);
        tick(p, 80);
        // The apples are passed over; the offhand bread is eaten.
        assertEquals(9, p.getFoodData().getFoodLevel());
        assertTrue(p.getOffhandItem().isEmpty());
        // One apple is still in slot 0 and one in slot 1, so their counts add to 2.
        assertEquals(2, inv.getItem(0).getCount() + inv.getItem(1).getCount());
    }

    // --- 9, 10 Magnets: 10% / 20% of the way to the player's block centre, inside the box only

    @Test
    void magnetPullsItemsInItsBox() {
        ServerPlayer p = at(1200, CHEST, chest(MAGNET, 1));
        // With the player at x 1200, the near item is 2 blocks east and the far item is 5 blocks
        // east.
        ItemEntity near = new ItemEntity(level(), 1202, 64, 0, new ItemStack(Items.STICK));
        ItemEntity far = new ItemEntity(level(), 1205, 64, 0, new ItemStack(Items.STICK));
        level().addFreshEntity(near);
        level().addFreshEntity(far);
        tick(p, 4);
        // The pull is 10% of the gap to the block centre (1200.5, 64.5): on x, (1200.5 - 1202) *
        // 0.1 = -0.15, and on y, (64.5 - 64) * 0.1 = 0.05.
        assertEquals(-0.15, near.getDeltaMovement().x, 1e-9);
        assertEquals(0.05, near.getDeltaMovement().y, 1e-9);
        // The far item must still hold the same Vec3.ZERO instance, which shows its motion was
        // left alone.
        assertSame(Vec3.ZERO, far.getDeltaMovement());
    }

    @Test
    void xpMagnetPullsOrbsInItsBox() {
        ServerPlayer p = at(1300, CHEST, chest(XP_MAGNET, 1));
        ExperienceOrb near = new ExperienceOrb(level(), 1302, 64, 0, 5);
        ExperienceOrb far = new ExperienceOrb(level(), 1304.5, 64, 0, 5);
        level().addFreshEntity(near);
        level().addFreshEntity(far);
        tick(p, 4);
        // Orbs get 20% of the gap: (1300.5 - 1302) * 0.2 = -0.3. The orb at 1304.5 lies outside
        // the box and is not pulled.
        assertEquals(-0.3, near.getDeltaMovement().x, 1e-9);
        assertSame(Vec3.ZERO, far.getDeltaMovement());
    }

    // --- 11-14 Effects

    @Test
    void waterMasteryGivesBreathingAndGraceInWater() {
        ServerPlayer p = at(1400, FEET, enchanted(Items.DIAMOND_BOOTS, WATER_MASTERY, 2));
        tick(p, 4);
        // Out of water the boots give nothing. In water, level 2 gives Water Breathing at
        // amplifier 0 and Dolphin's Grace at amplifier 1, one below the level.
        assertNull(p.getEffect(MobEffects.WATER_BREATHING));
        p.setInWater(true);
        tick(p, 8);
        assertEquals(0, p.getEffect(MobEffects.WATER_BREATHING).amplifier());
        assertEquals(1, p.getEffect(MobEffects.DOLPHINS_GRACE).amplifier());
    }

    @Test
    void nightVisionFromTheHelmet() {
        ServerPlayer p = at(1500, HEAD, enchanted(Items.DIAMOND_HELMET, NIGHT_VISION, 1));
        tick(p, 20);
        // Level 1 gives Night Vision at amplifier 0.
        assertEquals(0, p.getEffect(MobEffects.NIGHT_VISION).amplifier());
    }

    @Test
    void speedOnTheGround() {
        ServerPlayer p = at(1600, FEET, enchanted(Items.DIAMOND_BOOTS, SPEED, 2));
        tick(p, 20);
        // Off the ground, level 2 gives no Speed. On the ground it gives Speed at amplifier 1.
        assertNull(p.getEffect(MobEffects.MOVEMENT_SPEED));
        p.setOnGround(true);
        tick(p, 40);
        assertEquals(1, p.getEffect(MobEffects.MOVEMENT_SPEED).amplifier());
    }

    @Test
    void opHasteGivesHasteFourSixTen() {
        ServerPlayer p = at(1700, MAINHAND, ItemStack.EMPTY);
        // Levels 1, 2 and 3 map to amplifiers 3, 5 and 9, that is Haste IV, VI and X. Each pass
        // swaps in a new pickaxe and ticks at 20, 40 and 60.
        int[] amplifiers = {3, 5, 9};
        for (int lvl = 1; lvl <= 3; lvl++) {
            p.setItemSlot(MAINHAND, enchanted(Items.DIAMOND_PICKAXE, OP_HASTE, lvl));
            tick(p, 20 * lvl);
            assertEquals(amplifiers[lvl - 1], p.getEffect(MobEffects.DIG_SPEED).amplifier());
        }
    }

    // --- 15 Auto Repair

    @Test
    void autoRepairMendsEveryDamagedStackOnItsInterval() {
        ServerPlayer p = at(1800, HEAD, enchanted(Items.DIAMOND_HELMET, AUTO_REPAIR, 1));
        ItemStack sword = new ItemStack(Items.DIAMOND_SWORD);
        sword.setDamageValue(10);
        // The damaged sword is in inventory slot 5 and not equipped; only the helmet carries the
        // enchantment.
        p.getInventory().setItem(5, sword);
        // Total level 1 repairs every 60 ticks.
        tick(p, 40);
        assertEquals(10, sword.getDamageValue());
        tick(p, 60);
        // Tick 40 changes nothing. At tick 60 one point is mended, taking the damage from 10 to 9.
        assertEquals(9, sword.getDamageValue());
    }

    // --- 16 Fire Immunity

    @Test
    void fireImmunityPutsOutFireAndZeroesFireDamage() {
        ServerPlayer p = at(1900, CHEST, chest(FIRE_IMMUNITY, 1));
        p.setRemainingFireTicks(100);
        // A single tick must put out a player who has 100 fire ticks left.
        tick(p, 1);
        assertFalse(p.isOnFire());
        DamageSource lava = new DamageSource("lava", null, null), fall = new DamageSource("fall", null, null);
        // The incoming-damage listener cuts the lava source's 4 damage to 0, while the fall source
        // keeps its 4.
        assertEquals(0, post(new LivingIncomingDamageEvent(p, lava, 4)).getAmount());
        assertEquals(4, post(new LivingIncomingDamageEvent(p, fall, 4)).getAmount());
    }

    // --- 17 Teleport tracker clean-up

    @Test
    void teleportCountersOfOfflinePlayersAreDroppedEvery1200Ticks() {
        ServerPlayer online = player(), gone = player();
        // Both players use up the whole window, so neither can teleport.
        for (int i = 0; i < TeleportTracker.MAX_TP_PER_WINDOW; i++) {
            TeleportTracker.recordTeleport(online);
            TeleportTracker.recordTeleport(gone);
        }
        // gone leaves the player list but keeps its counter, and it no longer ticks, so only the
        // online player's tick can drive the clean-up.
        SERVER.getPlayerList().remove(gone);
        tick(online, 1199);
        // At tick 1199 the counter of gone still blocks it. At tick 1200 that counter is dropped,
        // while the online player's counter stays and still blocks.
        assertFalse(TeleportTracker.canTeleport(gone));
        tick(online, 1200);
        assertTrue(TeleportTracker.canTeleport(gone));
        assertFalse(TeleportTracker.canTeleport(online));
    }
}
