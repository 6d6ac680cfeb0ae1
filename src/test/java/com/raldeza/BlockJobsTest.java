/*
 * Checks the block and item jobs by building small layouts in the shared test level, posting the
 * break, drop or right-click event a tool would cause, and reading back blocks, item entities,
 * tool wear and the player's position. Each test builds at its own x range, from 3000 upward, so
 * layouts in the one level never meet. The helpers work together: tool enchants a stack, holding
 * hands it to a new player beside the layout, breakAt posts the break event for whatever block is
 * there, and air and dropsNear inspect the result.
 */
package com.raldeza;

import static com.raldeza.TestHost.*;
import static com.raldeza.init.EnchantmentInit.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.RightClickItem;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

import org.junit.jupiter.api.Test;

/** Jobs 26-29: blocks and items. */
class BlockJobsTest {

    /** A new player at (x, 64, 0) holding the tool. */
    private static ServerPlayer holding(int x, ItemStack tool) {
        ServerPlayer p = player();
        p.setPos(x, 64, 0);
        p.setItemSlot(EquipmentSlot.MAINHAND, tool);
        return p;
    }

    /**
     * A level of 0 or below leaves that enchantment off, so one helper builds every mix the tests
     * need; the four levels are Vein Miner, Mining AOE, Prosperity and Auto Smelt, in that order.
     */
    private static ItemStack tool(Item item, int vein, int aoe, int prosperity, int smelt) {
        ItemStack s = new ItemStack(item);
        if (vein > 0) s.enchant(holder(VEIN_MINER), vein);
        if (aoe > 0) s.enchant(holder(MINING_AOE), aoe);
        if (prosperity > 0) s.enchant(holder(PROSPERITY), prosperity);
        if (smelt > 0) s.enchant(holder(AUTO_SMELT), smelt);
        return s;
    }

    private static void set(BlockPos pos, Block block) {
        level().setBlockAndUpdate(pos, block.defaultBlockState());
    }

    private static boolean air(BlockPos pos) {
        return level().getBlockState(pos).isAir();
    }

    private static void breakAt(ServerPlayer p, BlockPos pos) {
        post(new BlockEvent.BreakEvent(level(), pos, level().getBlockState(pos), p));
    }

    /**
     * Covers a cube of half-size r around o; with r 3 it spans x-3 to x+3 on each axis, so drops
     * spawned at any broken neighbour fall inside.
     */
    private static List<ItemEntity> dropsNear(BlockPos o, int r) {
        return level().getEntitiesOfClass(ItemEntity.class,
                new AABB(o.getX() - r, o.getY() - r, o.getZ() - r, o.getX() + r, o.getY() + r, o.getZ() + r));
    }

    // --- 26 Vein Miner

    @Test
    void veinMinerBreaksTheConnectedBlocksOfTheSameType() {
        ItemStack pick = tool(Items.DIAMOND_PICKAXE, 1, 0, 0, 0);
        // corner sits at (2,1,1) and touches side (1,0,0) only at a corner, so the vein must
        // follow diagonal neighbours to reach it.
        BlockPos o = new BlockPos(3000, 64, 0), side = o.offset(1, 0, 0), corner = o.offset(2, 1, 1);
        set(o, Blocks.IRON_ORE);
        set(side, Blocks.IRON_ORE);
        set(corner, Blocks.IRON_ORE);
        set(o.offset(-1, 0, 0), Blocks.STONE);
        breakAt(holding(3000, pick), o);
        // The origin is left to the game's own break; the stone is not part of the vein.
        assertFalse(air(o) || air(o.offset(-1, 0, 0)));
        assertTrue(air(side) && air(corner));
        // Each drops its loot, as the game's own break gives it: raw iron, not the ore block.
        assertEquals(2, dropsNear(o, 3).stream().filter(d -> d.getItem().is(Items.RAW_IRON)).count());
        // One point of wear for each block the vein breaks: side and corner give 2, and the origin
        // adds none here.
        assertEquals(2, pick.getDamageValue());
    }

    @Test
    void veinMinerCapIs16BlocksBelowLevelThree() {
        for (int lvl = 2; lvl <= 3; lvl++) {
            // Each level gets its own row 100 blocks apart, level 2 at x 3200 and level 3 at 3300,
            // with 20 ores running along +x.
            int x = 3000 + 100 * lvl, broken = 0;
            for (int i = 0; i < 20; i++) set(new BlockPos(x + i, 64, 0), Blocks.IRON_ORE);
            breakAt(holding(x, tool(Items.DIAMOND_PICKAXE, lvl, 0, 0, 0)), new BlockPos(x, 64, 0));
            // Only positions 1 to 19 are counted because the origin stays; at level 2 a cap of 16
            // less the origin leaves 15 broken, while at level 3 all 19 go.
            for (int i = 1; i < 20; i++) broken += air(new BlockPos(x + i, 64, 0)) ? 1 : 0;
            // The origin counts toward the cap.
            assertEquals(lvl == 2 ? 15 : 19, broken);
        }
    }

    // --- 27 Mining AOE

    @Test
    void miningAoeBreaksItsAreaAroundTheBlock() {
        // Half-extents per level in x, y and z: level 1 covers 3 by 3 by 1, level 2 covers 3 by 3
        // by 3 and level 3 covers 5 by 5 by 3.
        int[][] halves = {{1, 1, 0}, {1, 1, 1}, {2, 2, 1}};
        for (int lvl = 1; lvl <= 3; lvl++) {
            int[] h = halves[lvl - 1];
            BlockPos o = new BlockPos(3400 + 100 * lvl, 64, 0);
            // A 7 by 7 by 7 stone cube, larger than level 3's area, so the checks below also see
            // that nothing outside the area was broken.
            for (int dx = -3; dx <= 3; dx++)
                for (int dy = -3; dy <= 3; dy++)
                    for (int dz = -3; dz <= 3; dz++) set(o.offset(dx, dy, dz), Blocks.STONE);
            ItemStack pick = tool(Items.DIAMOND_PICKAXE, 0, lvl, 0, 0);
            breakAt(holding(o.getX(), pick), o);
            int broken = 0;
            for (int dx = -3; dx <= 3; dx++)
                for (int dy = -3; dy <= 3; dy++)
                    for (int dz = -3; dz <= 3; dz++) {
                        // in is true inside the half-extents except at the centre, which the event
                        // leaves standing.
                        boolean in = Math.abs(dx) <= h[0] && Math.abs(dy) <= h[1] && Math.abs(dz) <= h[2]
                                && (dx != 0 || dy != 0 || dz != 0);
                        assertEquals(in, air(o.offset(dx, dy, dz)), lvl + ": " + dx + " " + dy + " " + dz);
                        broken += in ? 1 : 0;
                    }
            // The counts are the area's volume less the centre: 3*3*1-1 = 8, 3*3*3-1 = 26 and
            // 5*5*3-1 = 74; wear and dropped item entities both equal that count, one of each per
            // block.
            assertEquals(new int[] {8, 26, 74}[lvl - 1], broken);
            assertEquals(broken, pick.getDamageValue());
            assertEquals(broken, dropsNear(o, 4).size());
        }
    }

    @Test
    void miningAoeSkipsWhatItMustAndSneakingStopsVeinAndArea() {
        // Bedrock, a plant and air are skipped, with no wear.
        ItemStack pick = tool(Items.DIAMOND_PICKAXE, 0, 1, 0, 0);
        BlockPos o = new BlockPos(3800, 64, 0);
        set(o, Blocks.STONE);
        set(o.offset(1, 0, 0), Blocks.BEDROCK);
        set(o.offset(-1, 0, 0), Blocks.SHORT_GRASS);
        set(o.offset(0, 1, 0), Blocks.STONE);
        breakAt(holding(3800, pick), o);
        // The stone above lies in level 1's area and breaks, while the bedrock at +x and the grass
        // at -x in the same area stay; wear of 1 shows the skipped blocks cost nothing.
        assertTrue(air(o.offset(0, 1, 0)));
        assertFalse(air(o.offset(1, 0, 0)) || air(o.offset(-1, 0, 0)));
        assertEquals(1, pick.getDamageValue());
        // A sword is no pickaxe: it leaves stone but takes dirt, which needs no tool.
        BlockPos s = new BlockPos(3900, 64, 0);
        set(s, Blocks.DIRT);
        set(s.offset(1, 0, 0), Blocks.STONE);
        set(s.offset(-1, 0, 0), Blocks.DIRT);
        // Both neighbours lie in level 1's area, but only the dirt at -x breaks; the stone at +x
        // stays because a sword is not the tool for it.
        breakAt(holding(3900, tool(Items.DIAMOND_SWORD, 0, 1, 0, 0)), s);
        assertFalse(air(s.offset(1, 0, 0)));
        assertTrue(air(s.offset(-1, 0, 0)));
        // Sneaking turns both off.
        BlockPos n = new BlockPos(4000, 64, 0);
        set(n, Blocks.IRON_ORE);
        set(n.offset(1, 0, 0), Blocks.IRON_ORE);
        ServerPlayer sneaking = holding(4000, tool(Items.DIAMOND_PICKAXE, 1, 1, 0, 0));
        // With shift held the pickaxe has both Vein Miner and Mining AOE, yet the neighbouring
        // ore, which either could reach, stays.
        sneaking.setShiftKeyDown(true);
        breakAt(sneaking, n);
        assertFalse(air(n.offset(1, 0, 0)));
    }

    // --- 28 Prosperity and Auto Smelt

    @Test
    void prosperityThenAutoSmeltOnDropsAndOnMinedBlocks() {
        BlockPos o = new BlockPos(4100, 64, 0);
        ItemEntity raw = new ItemEntity(level(), 4100, 64, 0, new ItemStack(Items.RAW_IRON, 2));
        // Posting the drops event directly tests drop handling apart from breaking: raw iron count
        // 2, with Prosperity 2 and Auto Smelt 1 on the tool.
        BlockDropsEvent e = post(new BlockDropsEvent(level(), o, Blocks.IRON_ORE.defaultBlockState(),
                new ArrayList<>(List.of(raw)), tool(Items.DIAMOND_PICKAXE, 0, 0, 2, 1)));
        // 2 x 1.4 rounds to 3, then smelted
        assertTrue(e.getDrops().get(0).getItem().is(Items.IRON_INGOT));
        assertEquals(3, e.getDrops().get(0).getItem().getCount());
        // A vein-mined ore at prosperity 3: 1 x 1.6 rounds to 2, then smelted.
        set(o, Blocks.IRON_ORE);
        set(o.offset(0, 1, 0), Blocks.IRON_ORE);
        // Vein Miner 1, Prosperity 3 and Auto Smelt 1: the ore above is vein-mined, and its drops
        // pass through the same Prosperity then Auto Smelt steps.
        breakAt(holding(4100, tool(Items.DIAMOND_PICKAXE, 1, 0, 3, 1)), o);
        List<ItemEntity> mined = dropsNear(o, 3);
        // One item entity only, since the vein breaks just the upper ore and the origin is left to
        // the game.
        assertEquals(1, mined.size());
        assertTrue(mined.get(0).getItem().is(Items.IRON_INGOT));
        assertEquals(2, mined.get(0).getItem().getCount());
        // Each smelt is a copy: the furnace's raw iron recipe still gives one ingot.
        assertEquals(1, SERVER.getRecipeManager().getRecipeFor(RecipeType.SMELTING,
                new SingleRecipeInput(new ItemStack(Items.RAW_IRON)), level()).orElseThrow().value()
                .getResultItem(level().registryAccess()).getCount());
    }

    // --- 29 Click Teleport

    @Test
    void clickTeleportGoesToTheFaceOrEntityLookedAt() {
        // The player stands at (4200, 64, 0) and looks toward +Z, and the stone at y 65, z 10 lies
        // in that line of sight.
        ServerPlayer p = holding(4200, enchanted(Items.STICK, CLICK_TP, 1));
        set(new BlockPos(4200, 65, 10), Blocks.STONE);
        RightClickItem e = post(new RightClickItem(p));
        assertTrue(e.isCanceled());
        assertEquals(InteractionResult.SUCCESS, e.getCancellationResult());
        // The landing block (4200, 65, 9) is the air block against the stone's near face, the face
        // the look hits.
        assertEquals(new BlockPos(4200, 65, 9), p.blockPosition());
        // Centred on the block, not at its corner.
        assertEquals(4200.5, p.getX());
        assertEquals(9.5, p.getZ());
        // Then a zombie ahead, above the stone: half its height up.
        LivingEntity zombie = new LivingEntity(EntityType.ZOMBIE, level());
        zombie.setPos(4200.5, 65, 14);
        level().addFreshEntity(zombie);
        post(new RightClickItem(p));
        // A zombie height of 1.95 gives 65 + 0.975 = 65.975, while z is the zombie's own 14 with
        // no centring.
        assertEquals(65 + 1.95 / 2, p.getY(), 1e-6);
        assertEquals(14, p.getZ());
    }

    @Test
    void clickTeleportMissesAndCooldown() {
        ServerPlayer p = holding(4300, enchanted(Items.STICK, CLICK_TP, 1));
        // Nothing within 16 blocks: the click is left alone.
        assertFalse(post(new RightClickItem(p)).isCanceled());
        // Pitch 90 looks straight down at the stone placed at y 63, just below the player, so
        // every click has a target.
        p.setXRot(90);
        set(new BlockPos(4300, 63, 0), Blocks.STONE);
        // A hundred teleports succeed in a row with no message sent; the hundred-and-first is
        // refused.
        for (int i = 0; i < 100; i++) {
            assertEquals(InteractionResult.SUCCESS, post(new RightClickItem(p)).getCancellationResult());
        }
        assertNull(p.getLastMessage());
        RightClickItem refused = post(new RightClickItem(p));
        assertTrue(refused.isCanceled());
        // PASS on a cancelled event means the click is stopped without counting as a success; the
        // message gives the time left, here beginning with 4m.
        assertEquals(InteractionResult.PASS, refused.getCancellationResult());
        assertTrue(p.getLastMessage().getString().contains("Click TP is on cooldown: 4m "), p.getLastMessage().getString());
    }
}
