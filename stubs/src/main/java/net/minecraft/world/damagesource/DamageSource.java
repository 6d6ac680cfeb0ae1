// Stand-in for Minecraft's DamageSource: a damage type with its direct and credited entities.
package net.minecraft.world.damagesource;

import java.util.Set;

import net.minecraft.world.entity.Entity;

public class DamageSource {

    private final String type;
    private final Entity directEntity;
    private final Entity causingEntity;

    public DamageSource(String type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public Entity getDirectEntity() {
        return directEntity;
    }

    /** The entity credited with the damage. */
    public Entity getEntity() {
        return causingEntity;
    }

    public boolean is(Set<String> tag) {
        return tag.contains(type);
    }
}
