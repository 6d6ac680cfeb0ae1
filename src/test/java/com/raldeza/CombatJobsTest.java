/*
 * Checks the combat and death jobs by posting NeoForge living-entity and player events around a
 * player whose equipment carries one enchantment, then reading back health, event fields, drops or
 * inventories. The zombie field serves as attacker or victim, and hit builds a melee damage source
 * that names one entity as both its direct and its causing entity. Each test places its player at
 * its own x position, from 2000 upward, in the shared level.
 */
package com.raldeza;

import static com.raldeza.TestHost.*;
import static com.raldeza.init.EnchantmentInit.*;
import static net.minecraft.world.entity.EquipmentSlot.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingKnockBackEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.junit.jupiter.api.Test;

/** Jobs 18-25: combat and death. */
class CombatJobsTest {

    /**
     * JUnit makes a new test instance for each test method by default, so each test gets its own
     * zombie.
     */
    private final LivingEntity zombie = new LivingEntity(EntityType.ZOMBIE, level());

    /** A new player at (x, 64, 0) with the stack in the slot. */
    private static ServerPlayer at(int x, EquipmentSlot slot, ItemStack stack) {
        ServerPlayer p = player();
        p.setPos(x, 64, 0);
        p.setItemSlot(slot, stack);
        return p;
    }

    /** A melee hit by the entity. */
    private static DamageSource hit(Entity by) {
        return new DamageSource("mob_attack", by, by);
    }

    @Test
    void reflectDamageHurtsTheAttacker() {
        ServerPlayer p = at(2000, CHEST, enchanted(Items.DIAMOND_CHESTPLATE, REFLECT_DAMAGE, 3));
        post(new LivingIncomingDamageEvent(p, hit(zombie), 10));
        // Given a zombie's usual 20 health, the expected 17 means 3 of the 10 incoming points came
        // back on the attacker at level 3.
        assertEquals(17, zombie.getHealth(), 1e-4);
    }

    @Test
    void lifestealHealsTheAttackingPlayer() {
        ServerPlayer p = at(2100, MAINHAND, enchanted(Items.DIAMOND_SWORD, LIFESTEAL, 2));
        p.setHealth(10);
        // The Post phase of the damage event, with the player as attacker and 8 as the damage
        // dealt: 10 + 0.15 * 8 = 11.2.
        post(new LivingDamageEvent.Post(zombie, hit(p), 8));
        // 15% of the 8 dealt at level 2
        assertEquals(11.2, p.getHealth(), 1e-4);
    }

    @Test
    void noFallShortensOrCancelsTheFall() {
        ServerPlayer p = at(2200, FEET, ItemStack.EMPTY);
        // Distance left of a 10-block fall: 6.6 at level 1 and 3.3 at level 2, about a third less
        // per level; level 3 cancels the fall.
        float[] kept = {6.6f, 3.3f};
        for (int lvl = 1; lvl <= 3; lvl++) {
            p.setItemSlot(FEET, enchanted(Items.DIAMOND_BOOTS, NO_FALL, lvl));
            LivingFallEvent e = post(new LivingFallEvent(p, 10));
            assertEquals(lvl == 3, e.isCanceled());
            if (lvl < 3) assertEquals(kept[lvl - 1], e.getDistance(), 1e-4);
        }
    }

    @Test
    void antiKnockbackScalesOrCancelsTheKnockback() {
        ServerPlayer p = at(2300, CHEST, ItemStack.EMPTY);
        // Strength 1 becomes 0.66 or 0.33, a ratio of 1 becomes sqrt(0.66), about 0.812, and the
        // -1 ratio keeps its sign.
        float[] kept = {0.66f, 0.33f};
        for (int lvl = 1; lvl <= 3; lvl++) {
            p.setItemSlot(CHEST, enchanted(Items.DIAMOND_CHESTPLATE, ANTI_KNOCKBACK, lvl));
            LivingKnockBackEvent e = post(new LivingKnockBackEvent(p, 1, 1, -1));
            assertEquals(lvl == 3, e.isCanceled());
            if (lvl == 3) break;
            // Strength by f, the ratios by the square root of f.
            assertEquals(kept[lvl - 1], e.getStrength(), 1e-6);
            assertEquals(Math.sqrt(kept[lvl - 1]), e.getRatioX(), 1e-6);
            assertEquals(-Math.sqrt(kept[lvl - 1]), e.getRatioZ(), 1e-6);
        }
    }

    @Test
    void beheadingDropsTheMobsHeadByChance() {
        ServerPlayer p = at(2400, MAINHAND, enchanted(Items.DIAMOND_SWORD, BEHEADING, 3));
        List<ItemEntity> drops = new ArrayList<>();
        // Seeding the level's random makes the 1000 rolls repeat from run to run, so the count
        // stays in its band.
        level().random.setSeed(22);
        // The same list is passed every time, so heads build up; the band from 250 to 350 allows
        // for chance around the expected 300.
        for (int i = 0; i < 1000; i++) post(new LivingDropsEvent(zombie, hit(p), drops));
        // 30% at level 3
        assertTrue(drops.size() > 250 && drops.size() < 350, "heads: " + drops.size());
        assertTrue(drops.stream().allMatch(d -> d.getItem().is(Items.ZOMBIE_HEAD)));
    }

    @Test
    void superLootMultipliesTheDrops() {
        ServerPlayer p = at(2500, MAINHAND, enchanted(Items.DIAMOND_SWORD, SUPER_LOOT, 2));
        ItemEntity bread = new ItemEntity(level(), 2501, 64, 0, new ItemStack(Items.BREAD, 3));
        post(new LivingDropsEvent(zombie, hit(p), new ArrayList<>(List.of(bread))));
        // 3 bread doubled to 6 at level 2, read back from the same ItemEntity's stack.
        assertEquals(6, bread.getItem().getCount());
    }

    @Test
    void xpBoostRaisesTheExperience() {
        ServerPlayer p = at(2600, MAINHAND, enchanted(Items.DIAMOND_SWORD, XP_BOOST, 2));
        // 10 experience at level 2 becomes 15.
        assertEquals(15, post(new LivingExperienceDropEvent(zombie, p, 10)).getDroppedExperience());
    }

    // --- 25 Soulbound

    @Test
    void soulboundStacksPassToTheRespawnedPlayer() {
        ServerPlayer p = at(2700, MAINHAND, enchanted(Items.DIAMOND_SWORD, SOULBOUND, 1));
        p.getInventory().setItem(1, new ItemStack(Items.BREAD));
        // The main hand is inventory slot 0, which is why the sword is looked for in slot 0 on the
        // respawned player.
        post(new LivingDeathEvent(p, hit(zombie)));
        // Out of the death drops; the bread still drops.
        assertTrue(p.getMainHandItem().isEmpty());
        assertTrue(p.getInventory().getItem(1).is(Items.BREAD));
        // Same UUID as the dead player, as a respawn would give.
        ServerPlayer respawned = new ServerPlayer(level(), p.getUUID());
        post(new PlayerEvent.Clone(respawned, p));
        ItemStack back = respawned.getInventory().getItem(0);
        assertEquals(1, back.getEnchantments().getLevel(holder(SOULBOUND)));
        assertTrue(back.is(Items.DIAMOND_SWORD));
    }

    @Test
    void soulboundStacksThatDoNotFitDropAtTheFeet() {
        ServerPlayer p = at(2800, CHEST, enchanted(Items.DIAMOND_CHESTPLATE, SOULBOUND, 1));
        post(new LivingDeathEvent(p, hit(zombie)));
        ServerPlayer respawned = new ServerPlayer(level(), p.getUUID());
        respawned.setPos(2850, 64, 0);
        // All 36 main inventory slots hold full stone stacks, leaving no room for the chestplate.
        for (int i = 0; i < 36; i++) respawned.getInventory().setItem(i, new ItemStack(Items.STONE, 64));
        post(new PlayerEvent.Clone(respawned, p));
        List<ItemEntity> dropped = level().getEntitiesOfClass(ItemEntity.class, respawned.getBoundingBox());
        assertEquals(1, dropped.size());
        assertTrue(dropped.get(0).getItem().is(Items.DIAMOND_CHESTPLATE));
        // It drops at the respawned player's position (2850, 64), not where the player died at
        // 2800.
        assertEquals(2850, dropped.get(0).getX());
        assertEquals(64, dropped.get(0).getY());
    }
}
