// Stand-in for Minecraft's BlockEntity: only the type that Block.getDrops names; the stand-in world holds none.
package net.minecraft.world.level.block.entity;

public class BlockEntity {
}
