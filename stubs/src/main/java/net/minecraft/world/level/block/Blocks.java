// Stand-in for Minecraft's Blocks: air and the blocks the jobs are tried on.
package net.minecraft.world.level.block;

import net.minecraft.world.item.Items;

public final class Blocks {

    public static final Block AIR = new Block(0, false, false);
    public static final Block STONE = new Block(1.5f, true, true, () -> Items.COBBLESTONE);
    public static final Block COBBLESTONE = new Block(2, true, true);
    public static final Block IRON_ORE = new Block(3, true, true, () -> Items.RAW_IRON);
    public static final Block BEDROCK = new Block(-1, true, false);
    public static final Block DIRT = new Block(0.5f, true, false);
    /** A plant: no collision. */
    public static final Block SHORT_GRASS = new Block(0, false, false);

    private Blocks() {}
}
