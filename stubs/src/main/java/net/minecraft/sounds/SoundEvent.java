// Stand-in for Minecraft's SoundEvent: a sound's name (there is no sound device).
package net.minecraft.sounds;

public record SoundEvent(String name) {}
