// Stand-in for Minecraft's Enchantment: an enchantment as its data file defines it (its max level).
package net.minecraft.world.item.enchantment;

public class Enchantment {

    private final int maxLevel;

    public Enchantment(int maxLevel) {
        this.maxLevel = maxLevel;
    }

    public int getMaxLevel() {
        return maxLevel;
    }
}
