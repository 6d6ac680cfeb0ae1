// Stand-in for Minecraft's Items: the items the mod names and those its jobs are tried with.
package net.minecraft.world.item;

import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {

    public static final Item AIR = plain(64);
    public static final Item STICK = plain(64);
    public static final Item BOOK = plain(64);
    public static final Item ENCHANTED_BOOK = plain(1);
    public static final Item EMERALD = plain(64);
    public static final Item DIAMOND = plain(64);
    public static final Item RAW_IRON = plain(64);
    public static final Item IRON_INGOT = plain(64);
    public static final Item ZOMBIE_HEAD = plain(64);
    public static final Item SKELETON_SKULL = plain(64);
    public static final Item CREEPER_HEAD = plain(64);
    public static final Item WITHER_SKELETON_SKULL = plain(64);
    public static final Item PLAYER_HEAD = plain(64);
    public static final Item BREAD = new Item(64, 0, new FoodProperties(5, 6.0f), false, null);
    /**
     * Only nutrition and saturation are kept, so eating grants none of the regeneration or
     * absorption that Minecraft's golden apples give.
     */
    public static final Item GOLDEN_APPLE = new Item(64, 0, new FoodProperties(4, 9.6f), false, null);
    public static final Item ENCHANTED_GOLDEN_APPLE = new Item(64, 0, new FoodProperties(4, 9.6f), false, null);
    public static final Item STONE = block(Blocks.STONE);
    public static final Item COBBLESTONE = block(Blocks.COBBLESTONE);
    public static final Item IRON_ORE = block(Blocks.IRON_ORE);
    public static final Item BEDROCK = block(Blocks.BEDROCK);
    public static final Item DIRT = block(Blocks.DIRT);
    public static final Item SHORT_GRASS = block(Blocks.SHORT_GRASS);
    public static final Item DIAMOND_PICKAXE = new Item(1, 1561, null, true, null);
    public static final Item DIAMOND_SWORD = new Item(1, 1561, null, false, null);
    public static final Item DIAMOND_HELMET = new Item(1, 363, null, false, null);
    public static final Item DIAMOND_CHESTPLATE = new Item(1, 528, null, false, null);
    public static final Item DIAMOND_BOOTS = new Item(1, 429, null, false, null);

    private Items() {}

    private static Item plain(int maxStackSize) {
        return new Item(maxStackSize, 0, null, false, null);
    }

    private static Item block(Block block) {
        return new Item(64, 0, null, false, block);
    }
}
