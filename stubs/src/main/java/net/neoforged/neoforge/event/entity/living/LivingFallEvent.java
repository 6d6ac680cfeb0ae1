// Stand-in for NeoForge's LivingFallEvent: a landing, its distance changeable, cancellable.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * Has no damage multiplier, which NeoForge's event carries and lets handlers change.
 */
public class LivingFallEvent extends LivingEvent implements ICancellableEvent {

    private float distance;

    public LivingFallEvent(LivingEntity entity, float distance) {
        super(entity);
        this.distance = distance;
    }

    public float getDistance() { return distance; }
    public void setDistance(float distance) { this.distance = distance; }
}
