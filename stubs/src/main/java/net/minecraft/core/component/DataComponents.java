// Stand-in for Minecraft's DataComponents: the component types the mod reads off stacks.
package net.minecraft.core.component;

import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class DataComponents {

    public static final DataComponentType<FoodProperties> FOOD = new DataComponentType<>();
    /** An enchanted book's enchantments, kept apart from those applied to an item. */
    public static final DataComponentType<ItemEnchantments> STORED_ENCHANTMENTS = new DataComponentType<>();

    private DataComponents() {}
}
