// Stand-in for Minecraft's Item: stack size, durability, food, whether it is a pickaxe, and its block.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.block.Block;

public class Item {

    private static final Map<Block, Item> BY_BLOCK = new HashMap<>();

    final int maxStackSize;
    final int maxDamage;
    final FoodProperties food;
    final boolean pickaxe;

    public Item(int maxStackSize, int maxDamage, FoodProperties food, boolean pickaxe, Block block) {
        this.maxStackSize = maxStackSize;
        this.maxDamage = maxDamage;
        this.food = food;
        this.pickaxe = pickaxe;
        if (block != null) BY_BLOCK.put(block, this);
    }

    /** The item form of a block; AIR when it has none. */
    public static Item byBlock(Block block) {
        return BY_BLOCK.getOrDefault(block, Items.AIR);
    }
}
