// Stand-in for Minecraft's DataComponentType: the type of a value an item stack can carry.
package net.minecraft.core.component;

public final class DataComponentType<T> {
}
