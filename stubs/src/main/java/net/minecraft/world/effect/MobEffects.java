// Stand-in for Minecraft's MobEffects: the effects the mod gives.
package net.minecraft.world.effect;

public final class MobEffects {

    /**
     * Plain records, equal by name, where Minecraft's MobEffects are registry holders.
     */
    public static final MobEffect NIGHT_VISION = new MobEffect("night_vision");
    public static final MobEffect MOVEMENT_SPEED = new MobEffect("speed");
    public static final MobEffect WATER_BREATHING = new MobEffect("water_breathing");
    public static final MobEffect DOLPHINS_GRACE = new MobEffect("dolphins_grace");
    public static final MobEffect DIG_SPEED = new MobEffect("haste");

    private MobEffects() {}
}
