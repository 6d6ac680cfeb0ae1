// Stand-in for Minecraft's ItemEnchantments: enchantment holders with their levels.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;

public final class ItemEnchantments {

    public static final ItemEnchantments EMPTY = new ItemEnchantments();

    private final Map<Holder<Enchantment>, Integer> levels = new LinkedHashMap<>();

    public int getLevel(Holder<Enchantment> enchantment) {
        return levels.getOrDefault(enchantment, 0);
    }

    /**
     * Mutates in place, even the shared EMPTY; Minecraft's ItemEnchantments is immutable and
     * edited through ItemEnchantments.Mutable.
     */
    public void set(Holder<Enchantment> enchantment, int level) {
        levels.put(enchantment, level);
    }

    public void setAll(ItemEnchantments other) {
        levels.putAll(other.levels);
    }

    public boolean isEmpty() {
        return levels.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemEnchantments other && levels.equals(other.levels);
    }

    @Override
    public int hashCode() {
        return levels.hashCode();
    }
}
