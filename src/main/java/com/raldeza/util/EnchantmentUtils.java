/*
 * Reports how strongly an item is enchanted with one of this mod's enchantments, but only when the
 * config switch for that enchantment is on. A caller passes either a registry key with its config
 * id, or a short name that is turned into both. The key is resolved to a registry holder, and the
 * holder's level is read from the item stack. Resolved holders live in one process-wide cache that
 * persists until clearCache runs.
 */
package com.raldeza.util;

import com.raldeza.config.ConfigHandler;
import com.raldeza.init.EnchantmentInit;

import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.Level;

public final class EnchantmentUtils {

    private EnchantmentUtils() {}

    /**
     * Keyed by the enchantment's location string. It stores Optional.empty() for keys the registry
     * lacks, so a miss is remembered and never looked up again until clearCache empties the map.
     */
    private static final ConcurrentHashMap<String, Optional<Holder.Reference<Enchantment>>> HOLDER_CACHE = new ConcurrentHashMap<>();

    public static void clearCache() {
        HOLDER_CACHE.clear();
    }

    private static Optional<Holder.Reference<Enchantment>> getHolder(RegistryAccess access, ResourceKey<Enchantment> key) {
        // The given RegistryAccess is consulted only on the first lookup of an id. Later calls
        // reuse the cached holder, even if they pass a different access.
        return HOLDER_CACHE.computeIfAbsent(key.location().toString(), id -> {
            Registry<Enchantment> reg = access.registryOrThrow(Registries.ENCHANTMENT);
            return reg.getHolder(key);
        });
    }

    public static int getLevel(Level level, ItemStack stack, ResourceKey<Enchantment> key, String enchantId) {
        // The empty-stack and config checks come before any registry work, so a disabled
        // enchantment never adds an entry to the cache.
        if (stack.isEmpty()) return 0;
        if (!ConfigHandler.isEnabled(enchantId)) return 0;
        Optional<Holder.Reference<Enchantment>> holder = getHolder(level.registryAccess(), key);
        if (holder.isPresent()) {
            // The helper returns 0 when the stack lacks the enchantment, so a present holder does
            // not imply a nonzero level.
            return EnchantmentHelper.getItemEnchantmentLevel(holder.get(), stack);
        }
        return 0;
    }

    public static int getEquippedLevel(LivingEntity entity, EquipmentSlot slot, ResourceKey<Enchantment> key, String enchantId) {
        // A null entity or an empty slot gives 0 without touching the config or the registry.
        if (entity == null || !entity.hasItemInSlot(slot)) return 0;
        return getLevel(entity.level(), entity.getItemBySlot(slot), key, enchantId);
    }

    public static int getLevel(Level level, ItemStack stack, String shortName) {
        // The config id is the short name with a namespace prefix, for example "magnet" becomes
        // "time_enchants:magnet".
        String id = "time_enchants:" + shortName;
        ResourceKey<Enchantment> key = findKey(shortName);
        // Unknown short names yield 0 before the config is checked.
        if (key == null) return 0;
        return getLevel(level, stack, key, id);
    }

    /**
     * Maps each accepted short name to its key. Any other string returns null, and the caller
     * treats null as level 0.
     */
    private static ResourceKey<Enchantment> findKey(String shortName) {
        return switch (shortName) {
            case "click_tp" -> EnchantmentInit.CLICK_TP;
            case "auto_feed" -> EnchantmentInit.AUTO_FEED;
            case "no_fall" -> EnchantmentInit.NO_FALL;
            case "auto_repair" -> EnchantmentInit.AUTO_REPAIR;
            case "fly" -> EnchantmentInit.FLY;
            case "lifesteal" -> EnchantmentInit.LIFESTEAL;
            case "auto_smelt" -> EnchantmentInit.AUTO_SMELT;
            case "magnet" -> EnchantmentInit.MAGNET;
            case "xp_magnet" -> EnchantmentInit.XP_MAGNET;
            case "night_vision" -> EnchantmentInit.NIGHT_VISION;
            case "speed" -> EnchantmentInit.SPEED;
            case "soulbound" -> EnchantmentInit.SOULBOUND;
            case "xp_boost" -> EnchantmentInit.XP_BOOST;
            case "beheading" -> EnchantmentInit.BEHEADING;
            case "fire_immunity" -> EnchantmentInit.FIRE_IMMUNITY;
            case "water_mastery" -> EnchantmentInit.WATER_MASTERY;
            case "anti_knockback" -> EnchantmentInit.ANTI_KNOCKBACK;
            case "mining_aoe" -> EnchantmentInit.MINING_AOE;
            case "vein_miner" -> EnchantmentInit.VEIN_MINER;
            case "reflect_damage" -> EnchantmentInit.REFLECT_DAMAGE;
            case "prosperity" -> EnchantmentInit.PROSPERITY;
            case "super_loot" -> EnchantmentInit.SUPER_LOOT;
            case "op_haste" -> EnchantmentInit.OP_HASTE;
            default -> null;
        };
    }

    /**
     * Returns the stack's enchantment component directly, with no config gating and no registry
     * lookup.
     */
    public static ItemEnchantments getAllEnchantments(Level level, ItemStack stack) {
        return stack.getEnchantments();
    }
}
