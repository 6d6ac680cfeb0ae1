// Stand-in for Minecraft's RecipeManager: holds a few vanilla smelting recipes and finds the one for an input.
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class RecipeManager {

    /**
     * Any recipe type other than smelting finds nothing here, and only these three recipes exist,
     * unlike Minecraft, which holds every recipe loaded from data.
     */
    private final List<RecipeHolder<SmeltingRecipe>> smelting = List.of(
            smelt("iron_ingot_from_smelting_raw_iron", Items.RAW_IRON, Items.IRON_INGOT),
            smelt("iron_ingot_from_smelting_iron_ore", Items.IRON_ORE, Items.IRON_INGOT),
            smelt("stone", Items.COBBLESTONE, Items.STONE));

    private static RecipeHolder<SmeltingRecipe> smelt(String id, Item in, Item out) {
        return new RecipeHolder<>(ResourceLocation.parse(id), new SmeltingRecipe(in, new ItemStack(out)));
    }

    @SuppressWarnings("unchecked")
    public <T> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, SingleRecipeInput input, Level level) {
        if (type != RecipeType.SMELTING) return Optional.empty();
        return smelting.stream().filter(r -> r.value().matches(input)).findFirst()
                .map(r -> (RecipeHolder<T>) (RecipeHolder<?>) r);
    }
}
