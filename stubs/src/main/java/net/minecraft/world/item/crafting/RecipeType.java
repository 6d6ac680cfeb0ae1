// Stand-in for Minecraft's RecipeType: the kinds of recipe the mod looks up.
package net.minecraft.world.item.crafting;

public final class RecipeType<T> {

    public static final RecipeType<SmeltingRecipe> SMELTING = new RecipeType<>();
}
