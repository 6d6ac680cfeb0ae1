// Stand-in for Minecraft's Block: hardness, collision, whether it needs a tool, its one state and its loot item.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class Block {

    private final BlockState defaultState;
    private final Supplier<Item> loot;

    /** A negative destroy speed makes the block unbreakable. It drops its own item. */
    public Block(float destroySpeed, boolean hasCollision, boolean requiresTool) {
        this(destroySpeed, hasCollision, requiresTool, null);
    }

    /** A block whose loot table drops another item than its own, as stone drops cobblestone. */
    public Block(float destroySpeed, boolean hasCollision, boolean requiresTool, Supplier<Item> loot) {
        defaultState = new BlockState(this, destroySpeed, hasCollision, requiresTool);
        this.loot = loot != null ? loot : this::asItem;
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public Item asItem() {
        return Item.byBlock(this);
    }

    /** The block's loot table: one of its loot item, nothing when that is AIR. No fortune or silk touch. */
    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos,
                                           BlockEntity blockEntity, Entity entity, ItemStack tool) {
        List<ItemStack> drops = new ArrayList<>();
        Item item = state.getBlock().loot.get();
        if (item != Items.AIR) drops.add(new ItemStack(item));
        return drops;
    }
}
