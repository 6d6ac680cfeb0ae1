// Stand-in for Minecraft's BlockState: a block with its hardness, collision and tool need.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {

    private final Block block;
    private final float destroySpeed;
    private final boolean hasCollision;
    private final boolean requiresTool;

    public BlockState(Block block, float destroySpeed, boolean hasCollision, boolean requiresTool) {
        this.block = block;
        this.destroySpeed = destroySpeed;
        this.hasCollision = hasCollision;
        this.requiresTool = requiresTool;
    }

    public Block getBlock() { return block; }
    public boolean isAir() { return block == Blocks.AIR; }
    public boolean requiresCorrectToolForDrops() { return requiresTool; }

    /**
     * Ignores level and position and gives only a full cube or nothing, unlike Minecraft blocks,
     * which give their own shapes.
     */
    public VoxelShape getCollisionShape(Level level, BlockPos pos) {
        return hasCollision ? VoxelShape.BLOCK : VoxelShape.EMPTY;
    }

    public float getDestroySpeed(Level level, BlockPos pos) {
        return destroySpeed;
    }
}
