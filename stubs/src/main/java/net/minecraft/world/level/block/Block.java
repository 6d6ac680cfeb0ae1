// Stand-in for Minecraft's Block: hardness, collision, whether it needs a tool, and its one state.
package net.minecraft.world.level.block;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.BlockState;

public class Block {

    private final BlockState defaultState;

    /** A negative destroy speed makes the block unbreakable. */
    public Block(float destroySpeed, boolean hasCollision, boolean requiresTool) {
        defaultState = new BlockState(this, destroySpeed, hasCollision, requiresTool);
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public Item asItem() {
        return Item.byBlock(this);
    }
}
