// Stand-in for Minecraft's Entity: position, motion, view, the flags the mod reads and a view-ray pick.
package net.minecraft.world.entity;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Entity state is plain fields with no ticking, physics or removal, so isAlive is always true
 * here, while a removed Minecraft entity is no longer alive.
 */
public class Entity {

    private final EntityType<?> type;
    private final Level level;
    private UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float xRot, yRot;
    private boolean noGravity, onGround, inWater, shiftKeyDown, sprinting;
    private int remainingFireTicks;
    public int tickCount;
    public float fallDistance;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public Level level() { return level; }
    public EntityType<?> getType() { return type; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }

    public Vec3 position() { return position; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public void setPos(double x, double y, double z) { position = new Vec3(x, y, z); }
    public void teleportTo(double x, double y, double z) { setPos(x, y, z); }
    public BlockPos blockPosition() { return BlockPos.containing(position.x, position.y, position.z); }

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }
    public void setDeltaMovement(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }

    public boolean isNoGravity() { return noGravity; }
    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }
    public boolean onGround() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }
    public boolean isInWater() { return inWater; }
    public void setInWater(boolean inWater) { this.inWater = inWater; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }
    public boolean isSprinting() { return sprinting; }
    public void setSprinting(boolean sprinting) { this.sprinting = sprinting; }

    public boolean isOnFire() { return remainingFireTicks > 0; }
    public void setRemainingFireTicks(int ticks) { remainingFireTicks = ticks; }
    public void extinguishFire() { remainingFireTicks = 0; }
    public void resetFallDistance() { fallDistance = 0; }

    public boolean isAlive() { return true; }
    public boolean isSpectator() { return false; }
    public boolean hurt(DamageSource source, float amount) { return false; }

    public RegistryAccess registryAccess() { return level.registryAccess(); }
    public DamageSources damageSources() { return new DamageSources(); }

    /**
     * Eye height is fixed per type here, while in Minecraft it changes with pose, so crouching
     * does not lower it.
     */
    public float getEyeHeight() { return type.eyeHeight; }
    public float getBbHeight() { return type.height; }

    public AABB getBoundingBox() {
        double half = type.width / 2;
        return new AABB(position.x - half, position.y, position.z - half,
                position.x + half, position.y + type.height, position.z + half);
    }

    /** Pitch and yaw in degrees; yaw 0 looks along +Z, pitch 90 looks straight down. */
    public void setXRot(float xRot) { this.xRot = xRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }

    public Vec3 getLookAngle() {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    /**
     * Walks the view ray from the eyes in small steps and returns the first entity box or non-air
     * block it meets, the block with the face the ray came in through; else a miss.
     */
    public HitResult pick(double range, float partialTick, boolean fluids) {
        // Minecraft's Entity.pick clips only blocks and fluids by their shapes, but this walk also
        // returns entities, treats any non-air block as a full cube, ignores partialTick and
        // fluids, and at 0.05 steps can pass a block's corner.
        Vec3 eye = position.add(0, getEyeHeight(), 0);
        Vec3 look = getLookAngle();
        BlockPos last = blockPosition();
        for (double d = 0; d <= range; d += 0.05) {
            Vec3 p = eye.add(look.scale(d));
            List<Entity> met = level.getEntitiesOfClass(Entity.class, new AABB(p.x, p.y, p.z, p.x, p.y, p.z));
            met.remove(this);
            if (!met.isEmpty()) return new EntityHitResult(met.get(0));
            BlockPos pos = BlockPos.containing(p.x, p.y, p.z);
            if (!level.getBlockState(pos).isAir()) {
                for (Direction face : Direction.values()) {
                    if (pos.relative(face).equals(last)) return new BlockHitResult(pos, face);
                }
                return new BlockHitResult(pos, Direction.getNearest(-look.x, -look.y, -look.z));
            }
            last = pos;
        }
        return new HitResult(HitResult.Type.MISS);
    }
}
