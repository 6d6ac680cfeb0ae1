// Stand-in for Minecraft's Options: the key mappings the mod reads.
package net.minecraft.client;

public class Options {

    public final KeyMapping keyJump = new KeyMapping();
    public final KeyMapping keyShift = new KeyMapping();
    public final KeyMapping keySprint = new KeyMapping();
}
