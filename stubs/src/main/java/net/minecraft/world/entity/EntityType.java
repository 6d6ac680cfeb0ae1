// Stand-in for Minecraft's EntityType: an entity kind with its box size and eye height.
package net.minecraft.world.entity;

/**
 * Each kind keeps one fixed width, height and eye height, while Minecraft entities also vary these
 * by pose and, for baby mobs, by age.
 */
public final class EntityType<T extends Entity> {

    public static final EntityType<LivingEntity> ZOMBIE = new EntityType<>(0.6f, 1.95f, 1.74f);
    public static final EntityType<LivingEntity> ZOMBIFIED_PIGLIN = new EntityType<>(0.6f, 1.95f, 1.79f);
    public static final EntityType<LivingEntity> SKELETON = new EntityType<>(0.6f, 1.99f, 1.74f);
    public static final EntityType<LivingEntity> CREEPER = new EntityType<>(0.6f, 1.7f, 1.445f);
    public static final EntityType<LivingEntity> WITHER_SKELETON = new EntityType<>(0.7f, 2.4f, 2.1f);
    public static final EntityType<LivingEntity> COW = new EntityType<>(0.9f, 1.4f, 1.3f);
    public static final EntityType<LivingEntity> PLAYER = new EntityType<>(0.6f, 1.8f, 1.62f);
    public static final EntityType<Entity> ITEM = new EntityType<>(0.25f, 0.25f, 0.2125f);
    public static final EntityType<Entity> EXPERIENCE_ORB = new EntityType<>(0.5f, 0.5f, 0.425f);

    final float width, height, eyeHeight;

    private EntityType(float width, float height, float eyeHeight) {
        this.width = width;
        this.height = height;
        this.eyeHeight = eyeHeight;
    }
}
