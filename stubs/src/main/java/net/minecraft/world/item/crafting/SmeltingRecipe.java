// Stand-in for Minecraft's SmeltingRecipe: one ingredient item smelts to a result.
package net.minecraft.world.item.crafting;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class SmeltingRecipe {

    private final Item ingredient;
    private final ItemStack result;

    public SmeltingRecipe(Item ingredient, ItemStack result) {
        this.ingredient = ingredient;
        this.result = result;
    }

    public boolean matches(SingleRecipeInput input) {
        return input.item().is(ingredient);
    }

    /** The recipe's own result stack, not a copy: a caller that changes it changes the recipe. */
    public ItemStack getResultItem(RegistryAccess registries) {
        return result;
    }
}
