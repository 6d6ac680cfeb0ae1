/*
 * Holds the registry keys for the mod's enchantments, each built from the shared namespace and a
 * short path. The keys only name entries in the enchantment registry. Code such as the loot
 * modifier and the flight network handler looks them up in a level's registry at run time to get
 * the actual Enchantment.
 */
package com.raldeza.init;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.enchantment.Enchantment;

public final class EnchantmentInit {

    /**
     * Private constructor, because the class only holds constants and is never instantiated.
     */
    private EnchantmentInit() {}

    /**
     * Namespace for every key here and for the loot modifier register, so changing it renames all
     * of these registry entries.
     */
    public static final String MOD_ID = "time_enchants";

    /**
     * Builds a key in Registries.ENCHANTMENT, so key("fly") names time_enchants:fly. Creating the
     * key does not check that an enchantment with that id is loaded.
     */
    private static ResourceKey<Enchantment> key(String name) {
        return ResourceKey.create(
                Registries.ENCHANTMENT,
                ResourceLocation.fromNamespaceAndPath(MOD_ID, name));
    }

    /**
     * An enchantment here only appears as loot if EnchantmentNames.ALL contains its path and
     * EnchantedBookLootModifier.resolveKey has a case that maps that path to this constant.
     */
    public static final ResourceKey<Enchantment> CLICK_TP = key("click_tp");
    public static final ResourceKey<Enchantment> AUTO_FEED = key("auto_feed");
    public static final ResourceKey<Enchantment> NO_FALL = key("no_fall");
    public static final ResourceKey<Enchantment> AUTO_REPAIR = key("auto_repair");

    public static final ResourceKey<Enchantment> FLY = key("fly");
    public static final ResourceKey<Enchantment> LIFESTEAL = key("lifesteal");
    public static final ResourceKey<Enchantment> AUTO_SMELT = key("auto_smelt");
    public static final ResourceKey<Enchantment> MAGNET = key("magnet");
    public static final ResourceKey<Enchantment> XP_MAGNET = key("xp_magnet");
    public static final ResourceKey<Enchantment> NIGHT_VISION = key("night_vision");
    public static final ResourceKey<Enchantment> SPEED = key("speed");

    public static final ResourceKey<Enchantment> SOULBOUND = key("soulbound");
    public static final ResourceKey<Enchantment> XP_BOOST = key("xp_boost");
    public static final ResourceKey<Enchantment> BEHEADING = key("beheading");
    public static final ResourceKey<Enchantment> FIRE_IMMUNITY = key("fire_immunity");
    public static final ResourceKey<Enchantment> WATER_MASTERY = key("water_mastery");
    public static final ResourceKey<Enchantment> ANTI_KNOCKBACK = key("anti_knockback");

    public static final ResourceKey<Enchantment> MINING_AOE = key("mining_aoe");
    public static final ResourceKey<Enchantment> VEIN_MINER = key("vein_miner");
    public static final ResourceKey<Enchantment> REFLECT_DAMAGE = key("reflect_damage");

    public static final ResourceKey<Enchantment> PROSPERITY = key("prosperity");
    public static final ResourceKey<Enchantment> SUPER_LOOT = key("super_loot");
    public static final ResourceKey<Enchantment> OP_HASTE = key("op_haste");
}
