// Stand-in for Minecraft's SoundEvents: the sounds the mod plays.
package net.minecraft.sounds;

public final class SoundEvents {

    public static final SoundEvent PLAYER_BURP = new SoundEvent("entity.player.burp");
    public static final SoundEvent GENERIC_EAT = new SoundEvent("entity.generic.eat");
    public static final SoundEvent ITEM_BREAK = new SoundEvent("entity.item.break");
    public static final SoundEvent ENDERMAN_TELEPORT = new SoundEvent("entity.enderman.teleport");

    private SoundEvents() {}
}
