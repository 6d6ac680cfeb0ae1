// Stand-in for Minecraft's client Input: the movement impulses, -1 to 1.
package net.minecraft.client.player;

public class Input {

    public float forwardImpulse;
    public float leftImpulse;
}
