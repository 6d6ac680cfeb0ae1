// Stand-in for Minecraft's DamageTypeTags: a tag is the set of damage type names it holds.
package net.minecraft.tags;

import java.util.Set;

public final class DamageTypeTags {

    public static final Set<String> IS_FIRE =
            Set.of("in_fire", "campfire", "on_fire", "lava", "hot_floor", "fireball", "unattributed_fireball");

    private DamageTypeTags() {}
}
