/*
 * Builds one COMMON ModConfigSpec in a static initializer, with three general switches and one
 * on/off toggle per id in EnchantmentNames.ALL. register() must run during mod construction so the
 * spec is attached to the active container. The static accessors read the live values. isEnabled
 * accepts short or namespaced ids and treats unknown ids as disabled.
 */
package com.raldeza.config;

import java.util.LinkedHashMap;
import java.util.Map;

import net.neoforged.fml.ModLoadingContext;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

public class ConfigHandler {

    public static final ModConfigSpec CONFIG_SPEC;
    public static final ConfigHandler INSTANCE;

    // Global toggles
    public final ModConfigSpec.BooleanValue allow_in_trades;
    public final ModConfigSpec.BooleanValue allow_in_loot;
    public final ModConfigSpec.BooleanValue auto_feed_free_hunger;

    // Per-enchantment toggles keyed by the (short-form) enchantment id
    private final Map<String, ModConfigSpec.BooleanValue> enchantmentToggles = new LinkedHashMap<>();

    static {
        // configure passes the builder to the private constructor, so every BooleanValue field is
        // bound to the returned spec before INSTANCE is published.
        Pair<ConfigHandler, ModConfigSpec> pair = new ModConfigSpec.Builder().configure(ConfigHandler::new);
        INSTANCE = pair.getLeft();
        CONFIG_SPEC = pair.getRight();
    }

    private ConfigHandler(ModConfigSpec.Builder builder) {
        // Keys defined between push and pop are placed under a [general] section in the TOML file.
        builder.push("general");

        allow_in_trades = builder
                .comment("Allow Time Enchants to appear in villager trades (librarians).",
                        "If false, no enchanted-book trades for Time Enchants will be offered.",
                        "Individual enchantment toggles still gate whether a specific enchantment functions.")
                .define("allow_in_trades", true);

        allow_in_loot = builder
                .comment("Allow Time Enchants to appear in loot tables (chests, fishing).",
                        "If false, enchanted books from Time Enchants will not be added to loot.")
                .define("allow_in_loot", true);

        auto_feed_free_hunger = builder
                .comment("If true, Auto Feed restores hunger for free without consuming food items.",
                        "If false, Auto Feed requires food in the inventory and consumes one unit,",
                        "applying the same hunger and saturation as eating that food manually.")
                .define("auto_feed_free_hunger", false);

        builder.pop();

        builder.push("enchantments");
        // The LinkedHashMap keeps the order of ALL, so the toggles appear in the file in that
        // order, each one defaulting to true.
        for (String id : EnchantmentNames.ALL) {
            enchantmentToggles.put(id, builder
                    .comment("Enable the " + id + " enchantment. If false, it will not function if obtained.")
                    .define(id, true));
        }
        builder.pop();
    }

    public static void register() {
        // A COMMON config is loaded on both the client and the server, so both sides read the same
        // toggles from time_enchants-common.toml.
        ModLoadingContext.get().getActiveContainer().registerConfig(ModConfig.Type.COMMON, CONFIG_SPEC, "time_enchants-common.toml");
    }

    public static boolean allowInTrades() { return INSTANCE.allow_in_trades.get(); }
    public static boolean allowInLoot() { return INSTANCE.allow_in_loot.get(); }
    public static boolean autoFeedFreeHunger() { return INSTANCE.auto_feed_free_hunger.get(); }

    /** Checks the toggle for either a short or namespaced enchantment id. */
    public static boolean isEnabled(String path) {
        // Only the part after the first colon is kept, and the namespace is not checked.
        // "time_enchants:fly" and "minecraft:fly" both become "fly", while "fly" stays as it is.
        // An id with no toggle, such as "foo", gets null and returns false.
        String key = path.contains(":") ? path.split(":")[1] : path;
        ModConfigSpec.BooleanValue toggle = INSTANCE.enchantmentToggles.get(key);
        return toggle != null && toggle.get();
    }
}
