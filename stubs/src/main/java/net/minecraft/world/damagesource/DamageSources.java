// Stand-in for Minecraft's DamageSources: makes the damage sources the mod deals.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSources {

    public DamageSource indirectMagic(Entity source, Entity indirectEntity) {
        return new DamageSource("indirect_magic", source, indirectEntity);
    }
}
