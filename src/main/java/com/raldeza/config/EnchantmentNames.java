/*
 * Short ids of the mod's 23 enchantments, each serving as the config key that ConfigHandler
 * creates a toggle for and that isEnabled matches after dropping any namespace. Other code passes
 * these constants along with enchantment references, such as FLY in the client flight handler.
 */
package com.raldeza.config;

import java.util.List;

/** Config keys of the mod's enchantments. */
public final class EnchantmentNames {

    public static final String CLICK_TP = "click_tp";
    public static final String AUTO_FEED = "auto_feed";
    public static final String NO_FALL = "no_fall";
    public static final String AUTO_REPAIR = "auto_repair";
    public static final String FLY = "fly";
    public static final String LIFESTEAL = "lifesteal";
    public static final String AUTO_SMELT = "auto_smelt";
    public static final String MAGNET = "magnet";
    public static final String XP_MAGNET = "xp_magnet";
    public static final String NIGHT_VISION = "night_vision";
    public static final String SPEED = "speed";
    public static final String SOULBOUND = "soulbound";
    public static final String XP_BOOST = "xp_boost";
    public static final String BEHEADING = "beheading";
    public static final String FIRE_IMMUNITY = "fire_immunity";
    public static final String WATER_MASTERY = "water_mastery";
    public static final String ANTI_KNOCKBACK = "anti_knockback";
    public static final String MINING_AOE = "mining_aoe";
    public static final String VEIN_MINER = "vein_miner";
    public static final String REFLECT_DAMAGE = "reflect_damage";
    public static final String PROSPERITY = "prosperity";
    public static final String SUPER_LOOT = "super_loot";
    public static final String OP_HASTE = "op_haste";
    /**
     * Not part of ALL, so no toggle is created for it; it repeats the mod id declared on
     * TimeEnchantments.
     */
    public static final String MOD_ID = "time_enchants";

    /**
     * Constants holder only; never instantiated.
     */
    private EnchantmentNames() {}

    /**
     * List.of gives an immutable list that rejects null entries. An enchantment left out of this
     * list gets no config toggle, so isEnabled returns false for it.
     */
    public static final List<String> ALL = List.of(
            CLICK_TP, AUTO_FEED, NO_FALL, AUTO_REPAIR, FLY, LIFESTEAL,
            AUTO_SMELT, MAGNET, XP_MAGNET, NIGHT_VISION, SPEED, SOULBOUND,
            XP_BOOST, BEHEADING, FIRE_IMMUNITY, WATER_MASTERY, ANTI_KNOCKBACK, MINING_AOE,
            VEIN_MINER, REFLECT_DAMAGE, PROSPERITY, SUPER_LOOT, OP_HASTE
    );
}
