// Stand-in for Minecraft's DataComponents: the component types the mod reads off stacks.
package net.minecraft.core.component;

import net.minecraft.world.food.FoodProperties;

public final class DataComponents {

    public static final DataComponentType<FoodProperties> FOOD = new DataComponentType<>();

    private DataComponents() {}
}
