/*
 * Applies the mod's enchantments on the logical server by reacting to game events. Each subscriber
 * reads enchantment levels from worn or held items through the getLevel and getEquippedLevel
 * wrappers, then changes the event or the world. Player tick work is split by tick count into
 * groups that run every tick, every 4, every 20 and every 1200 ticks. Block breaks can spread into
 * vein and area mining, which share breakConnectedBlock, while normal block drops get prosperity
 * and auto-smelt through onBlockDrops. Soulbound items pass from onLivingDeath to onPlayerClone
 * through a UUID-keyed map, and flight state in FlightStateManager is cleared on login, logout,
 * clone, game-mode change and spectator mode.
 */
package com.raldeza.events;

import com.raldeza.config.ConfigHandler;
import com.raldeza.config.EnchantmentNames;
import com.raldeza.init.EnchantmentInit;
import com.raldeza.util.EnchantmentUtils;
import com.raldeza.util.FlightStateManager;
import com.raldeza.util.TeleportTracker;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.BasicItemListing;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingKnockBackEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.village.VillagerTradesEvent;
import net.neoforged.neoforge.event.village.WandererTradesEvent;

public class ModEvents {

    /**
     * Block cap for vein mining at enchantment levels 1 and 2; level 3 and above use 256 instead.
     * The origin block counts toward the cap even though the break event removes it, so at most 15
     * extra blocks come down.
     */
    private static final int VEIN_MINER_MAX_BLOCKS = 16;
    /**
     * Soulbound stacks held between a player's death and the clone of that player, keyed by UUID.
     * onLivingDeath puts a list and onPlayerClone removes it, so each list is handed out once. A
     * second death before a clone replaces the earlier list.
     */
    private static final Map<UUID, List<ItemStack>> SOULBOUND_ITEMS = new ConcurrentHashMap<>();
    /**
     * Per-thread flag that is true while handleMiningAoe is breaking blocks. onBlockBreak returns
     * at once while it is set, so a break event raised on the same thread during the area loop
     * cannot start another vein or area pass.
     */
    private static final ThreadLocal<Boolean> MINING_AOE_RUNNING = ThreadLocal.withInitial(() -> false);

    // -----------------------------------------------------------------------
    // Enchantment level helpers
    // -----------------------------------------------------------------------

    private static int getLevel(Level level, ItemStack stack, ResourceKey<Enchantment> key, String shortName) {
        // Builds the full id by putting the mod namespace before the short name, e.g. "vein_miner"
        // becomes "time_enchants:vein_miner". Both the registry key and that id go to
        // EnchantmentUtils, which does the lookup on the stack.
        return EnchantmentUtils.getLevel(level, stack, key, "time_enchants:" + shortName);
    }

    /**
     * Builds the id the same way as getLevel, but reads the level from whatever the entity wears
     * or holds in the given slot.
     */
    private static int getEquippedLevel(LivingEntity entity, EquipmentSlot slot, ResourceKey<Enchantment> key, String shortName) {
        return EnchantmentUtils.getEquippedLevel(entity, slot, key, "time_enchants:" + shortName);
    }

    /**
     * True on the logical server. Every handler that changes the world or an inventory checks this
     * first.
     */
    private static boolean isServer(Level level) {
        return !level.isClientSide;
    }

    private static ResourceKey<Enchantment> resolveKey(String shortName) {
        // Key in the enchantment registry under the time_enchants namespace. The trade handlers
        // use it to find the live holder that a book must be enchanted with.
        return ResourceKey.create(Registries.ENCHANTMENT,
                ResourceLocation.fromNamespaceAndPath("time_enchants", shortName));
    }

    /**
     * Repairs an item by reducing its damage by {@code amount}.
     */
    private static void repairItem(ItemStack stack, int amount) {
        // Stacks that cannot take damage, and empty stacks, are left alone.
        if (!stack.isDamageableItem() || stack.isEmpty()) return;

        int current = stack.getDamageValue();
        // Clamped at zero so repair never goes past full durability; e.g. damage 1 with amount 2
        // gives 0.
        int newDamage = Math.max(0, current - amount);
        // Writes only when the value actually drops, so an undamaged stack is never touched.
        if (newDamage < current) {
            stack.setDamageValue(newDamage);
        }
    }

    // -----------------------------------------------------------------------
    // Player tick
    // -----------------------------------------------------------------------

    @SubscribeEvent
    public static void onPlayerTickPre(PlayerTickEvent.Pre event) {
        // Runs before the player's own tick. Any no-gravity flag left from an earlier tick is
        // cleared before the player moves, because enchanted flight holds the player up by setting
        // velocity in the post tick instead. Spectators also lose any stored flight state here.
        Player player = event.getEntity();
        Level level = player.level();
        if (!isServer(level)) return;

        if (player.isNoGravity()) {
            player.setNoGravity(false);
        }

        if (player.isSpectator()) {
            FlightStateManager.clear(player.getUUID());
        }
    }

    /**
     * Post-tick dispatcher. Auto-feed, flight and fire removal run every tick, magnets and water
     * mastery every 4 ticks, effect refreshes and auto-repair every 20, and teleport tracker
     * cleanup every 1200. A level of 0 skips the matching handler.
     */
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        Level level = player.level();
        if (!isServer(level)) return;
        // Dead players and spectators get none of the enchantment effects below.
        if (!player.isAlive() || player.isSpectator()) return;

        ItemStack mainHand = player.getMainHandItem();

        // Checked every tick; handleAutoFeed applies its own level-based interval.
        int autoFeedLevel = getEquippedLevel(player, EquipmentSlot.CHEST, EnchantmentInit.AUTO_FEED, "auto_feed");
        if (autoFeedLevel > 0) {
            handleAutoFeed(player, level, autoFeedLevel);
        }

        // Runs whatever the chestplate holds, because it must also reset state when the fly
        // enchantment is gone or the player has landed.
        handleCustomFly(player);

        // Five times a second. The magnet handlers add their pull once per call, so this rate
        // scales how fast items and orbs travel.
        if (player.tickCount % 4 == 0) {
            int magnetLevel = getEquippedLevel(player, EquipmentSlot.CHEST, EnchantmentInit.MAGNET, "magnet");
            if (magnetLevel > 0) {
                handleMagnet(player, level, magnetLevel);
            }
            int xpMagnetLevel = getEquippedLevel(player, EquipmentSlot.CHEST, EnchantmentInit.XP_MAGNET, "xp_magnet");
            if (xpMagnetLevel > 0) {
                handleXpMagnet(player, level, xpMagnetLevel);
            }
            int waterMasteryLevel = getEquippedLevel(player, EquipmentSlot.FEET, EnchantmentInit.WATER_MASTERY, "water_mastery");
            if (waterMasteryLevel > 0) {
                handleWaterMastery(player, waterMasteryLevel);
            }
        }

        // Once a second. The effect durations below, 220 to 600 ticks, exceed this period, so a
        // steady refresh keeps them running while the item is worn. Haste reads the main hand, not
        // an armour slot.
        if (player.tickCount % 20 == 0) {
            int nightVisionLevel = getEquippedLevel(player, EquipmentSlot.HEAD, EnchantmentInit.NIGHT_VISION, "night_vision");
            if (nightVisionLevel > 0) {
                handleNightVision(player);
            }
            int speedLevel = getEquippedLevel(player, EquipmentSlot.FEET, EnchantmentInit.SPEED, "speed");
            if (speedLevel > 0) {
                handleSpeed(player, speedLevel);
            }
            int hasteLevel = getLevel(level, mainHand, EnchantmentInit.OP_HASTE, "op_haste");
            if (hasteLevel > 0) {
                handleOpHaste(player, hasteLevel);
            }
            handleAutoRepair(player);
        }


        // Checked every tick, so burning is put out the tick after it starts.
        // onLivingIncomingDamage separately cancels out fire damage.
        int fireImmunityLevel = getEquippedLevel(player, EquipmentSlot.CHEST, EnchantmentInit.FIRE_IMMUNITY, "fire_immunity");
        if (fireImmunityLevel > 0 && player.isOnFire()) {
            player.extinguishFire();
        }


        // Keyed to this player's own tick count, so each online player triggers a cleanup on their
        // own schedule.
        if (player.tickCount % 1200 == 0) {
            TeleportTracker.cleanup(level);
        }
    }

    // -----------------------------------------------------------------------
    // Auto-Feed
    // -----------------------------------------------------------------------

    private static void handleAutoFeed(Player player, Level level, int enchLevel) {
        FoodData foodData = player.getFoodData();
        // Two gates must both pass: needsFood, and a food level below 5 out of 20. Feeding
        // therefore starts only when hunger is already low.
        if (!foodData.needsFood()) return;
        if (foodData.getFoodLevel() >= 5) return;

        // Ticks between feeds: level 1 every 10 s, level 2 every 5 s, level 3 every 2 s. Any other
        // level falls back to 100 ticks.
        int interval = switch (enchLevel) {
            case 1 -> 200;
            case 2 -> 100;
            case 3 -> 40;
            default -> 100;
        };
        // Uses tickCount modulo, so the first feed can come up to one full interval after hunger
        // drops below 5.
        if (player.tickCount % interval != 0) return;

        // In this config mode food is added through FoodData.eat with fixed arguments 4 and 0.6,
        // and no item is used up.
        if (ConfigHandler.autoFeedFreeHunger()) {
            foodData.eat(4, 0.6f);
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.PLAYER_BURP, SoundSource.PLAYERS, 1.0f, 1.0f);
        } else {
            // Otherwise one item is eaten from the inventory. When nothing qualifies, nothing
            // happens and no sound plays.
            FoodSearchResult result = consumeFirstFood(player);
            if (result != null) {
                // eat takes a saturation modifier, so the food's saturation is turned back into one.
                foodData.eat(result.nutrition(), result.saturation() / (2.0f * result.nutrition()));
                level.playSound(null, player.getX(), player.getY(), player.getZ(),
                        SoundEvents.GENERIC_EAT, SoundSource.PLAYERS, 1.0f, 1.0f);
            }
        }
    }

    /**
     * Nutrition and saturation read from the eaten item before its stack was shrunk.
     */
    private record FoodSearchResult(int nutrition, float saturation) {}

    /**
     * Scans inventory slots from index 0 upward and eats from the first stack with positive
     * nutrition that is not a golden apple. The offhand is tried only after the loop. The caller
     * applies the returned values; null means nothing was eaten.
     */
    private static FoodSearchResult consumeFirstFood(Player player) {
        Inventory inv = player.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack stack = inv.getItem(i);
            if (stack.isEmpty()) continue;
            FoodProperties props = stack.get(DataComponents.FOOD);
            if (props != null && props.nutrition() > 0) {
                // Golden and enchanted golden apples are held back so auto-feed never spends them.
                if (stack.getItem() == Items.ENCHANTED_GOLDEN_APPLE || stack.getItem() == Items.GOLDEN_APPLE) continue;
                // Values are read before the shrink, while the stack still holds at least one
                // item.
                int nutrition = props.nutrition();
                float saturation = props.saturation();
                stack.shrink(1);
                // A stack brought to zero is replaced in its slot with the shared EMPTY stack.
                if (stack.isEmpty()) {
                    inv.setItem(i, ItemStack.EMPTY);
                }
                return new FoodSearchResult(nutrition, saturation);
            }
        }

        // The offhand is checked last, with the same golden-apple exclusion.
        ItemStack offhand = player.getOffhandItem();
        FoodProperties props = offhand.get(DataComponents.FOOD);
        if (props != null && props.nutrition() > 0) {
            if (offhand.getItem() != Items.ENCHANTED_GOLDEN_APPLE && offhand.getItem() != Items.GOLDEN_APPLE) {
                int nutrition = props.nutrition();
                float saturation = props.saturation();
                offhand.shrink(1);
                return new FoodSearchResult(nutrition, saturation);
            }
        }

        return null;
    }

    // -----------------------------------------------------------------------
    // Custom Fly - server-side implementation
    // -----------------------------------------------------------------------

    private static void handleCustomFly(Player player) {
        // Spectators get flight state and no-gravity cleared, and no velocity control.
        if (player.isSpectator()) {
            UUID uuid = player.getUUID();
            if (FlightStateManager.isFlightActive(uuid) || player.isNoGravity()) {
                FlightStateManager.clear(uuid);
                player.setNoGravity(false);
            }
            return;
        }

        // Gravity changes and velocity only on server
        if (player.level().isClientSide) return;

        // Active state and movement input are stored per UUID in FlightStateManager and set
        // elsewhere. This method only reads them and writes velocity.
        UUID uuid = player.getUUID();

        // Creative flight takes over from the enchantment flight
        if (player.isCreative() && player.getAbilities().flying) {
            // Clears state only when enchanted flight was active, so vanilla creative flying is
            // left as it is.
            if (FlightStateManager.isFlightActive(uuid)) {
                FlightStateManager.clear(uuid);
                player.setNoGravity(false);
            }
            return;
        }

        if (FlightStateManager.isFlightActive(uuid)) {
            // The level is read each tick, so taking off the chestplate ends flight at once.
            int flyLevel = getEquippedLevel(player, EquipmentSlot.CHEST, EnchantmentInit.FLY, "fly");

            if (flyLevel <= 0) {
                FlightStateManager.clear(uuid);
                player.setNoGravity(false);
                return;
            }

            // Auto-deactivate on ground (landed)
            if (player.onGround()) {
                FlightStateManager.clear(uuid);
                player.setNoGravity(false);
                return;
            }

            // Reset on every flying tick, so height gained or lost while flying never adds to fall
            // damage. Distance is only counted again after flight ends.
            player.resetFallDistance();

            double baseSpeed, sprintSpeed;
            // Speed in blocks per tick, with the sprinting value in brackets: level 1 is 0.5
            // (0.6), level 2 is 0.75 (0.85), level 3 is 0.9 (1.25). Levels above 3 use the level 1
            // values.
            switch (flyLevel) {
                case 2 -> { baseSpeed = 0.75;  sprintSpeed = 0.85; }
                case 3 -> { baseSpeed = 0.9;   sprintSpeed = 1.25; }
                default -> { baseSpeed = 0.5;  sprintSpeed = 0.6;  }
            }

            boolean sprintHeld = player.isSprinting();
            // The same speed is used for rising, sinking and horizontal movement.
            double speed = sprintHeld ? sprintSpeed : baseSpeed;

            double ascendSpeed = speed;
            double descendSpeed = -speed;

            // Holds forward and strafe axis values plus jump and sneak flags, as last stored for
            // this player.
            FlightStateManager.FlightInput input = FlightStateManager.getInput(uuid);
            Vec3 vel = player.getDeltaMovement();

            // WASD relative to camera: get yaw-only forward/right so vertical look doesn't affect strafe
            Vec3 look = player.getLookAngle();
            Vec3 forwardDir = new Vec3(look.x, 0, look.z).normalize();
            // Horizontal vector at a quarter turn from forward, about the vertical axis; strafe
            // input is scaled along it.
            Vec3 rightDir = new Vec3(forwardDir.z, 0, -forwardDir.x);

            double moveX = forwardDir.x * input.forward() + rightDir.x * input.strafe();
            double moveZ = forwardDir.z * input.forward() + rightDir.z * input.strafe();
            // Length of the combined input. Dividing by it keeps diagonal movement no faster than
            // straight movement: forward 1 with strafe 1 gives a length of √2, and dividing brings
            // the horizontal speed back to speed.
            double inputMag = Math.sqrt(moveX * moveX + moveZ * moveZ);

            // Jump wins over sneak when both are held. With no horizontal input, the existing
            // horizontal velocity is kept while rising or sinking.
            if (input.jumpHeld()) {
                if (inputMag > 0.001) {
                    double nx = moveX / inputMag * speed;
                    double nz = moveZ / inputMag * speed;
                    player.setDeltaMovement(nx, ascendSpeed, nz);
                } else {
                    player.setDeltaMovement(vel.x, ascendSpeed, vel.z);
                }
            } else if (input.sneakHeld()) {
                if (inputMag > 0.001) {
                    double nx = moveX / inputMag * speed;
                    double nz = moveZ / inputMag * speed;
                    player.setDeltaMovement(nx, descendSpeed, nz);
                } else {
                    player.setDeltaMovement(vel.x, descendSpeed, vel.z);
                }
            } else {
                // Neither jump nor sneak is held, so vertical speed is set to 0 and the player
                // hovers at the current height.
                if (inputMag > 0.001) {
                    double nx = moveX / inputMag * speed;
                    double nz = moveZ / inputMag * speed;
                    player.setDeltaMovement(nx, 0, nz);
                } else {
                    // With no input at all, the player is stopped completely each tick.
                    player.setDeltaMovement(0, 0, 0);
                }
            }
        } else {
            // Not flying: any leftover no-gravity flag is removed.
            if (player.isNoGravity()) {
                player.setNoGravity(false);
            }
        }
    }

    // -----------------------------------------------------------------------
    // Magnet
    // -----------------------------------------------------------------------

    private static void handleMagnet(Player player, Level level, int enchLevel) {
        // Box half-size grows 2 blocks per level. Level 1 gives 4, an 8×8×8 box; level 3 gives 8.
        double radius = 2.0 + (enchLevel * 2.0);

        // The box is centred at half eye height rather than at the feet.
        Vec3 playerPos = player.position().add(0, player.getEyeHeight() * 0.5, 0);

        AABB aabb = new AABB(
                playerPos.x - radius, playerPos.y - radius, playerPos.z - radius,
                playerPos.x + radius, playerPos.y + radius, playerPos.z + radius);

        List<ItemEntity> items = level.getEntitiesOfClass(ItemEntity.class, aabb);

        // Items are pulled toward the centre of the block the player stands in.
        Vec3 targetPos = Vec3.atCenterOf(player.blockPosition());

        for (ItemEntity item : items) {
            // Adds 10% of the offset per call on top of the item's current motion, so farther
            // items get a stronger push. An item 4 blocks away gets 0.4 added.
            Vec3 dir = targetPos.subtract(item.position()).scale(0.10);
            item.setDeltaMovement(item.getDeltaMovement().add(dir));
        }
    }

    // -----------------------------------------------------------------------
    // XP Magnet
    // -----------------------------------------------------------------------

    private static void handleXpMagnet(Player player, Level level, int enchLevel) {
        // Half-size is 1.5 plus 2 per level: level 1 gives 3.5, level 2 gives 5.5.
        double radius = 1.5 + (enchLevel * 2.0);

        Vec3 playerPos = player.position().add(0, player.getEyeHeight() * 0.5, 0);

        AABB aabb = new AABB(
                playerPos.x - radius, playerPos.y - radius, playerPos.z - radius,
                playerPos.x + radius, playerPos.y + radius, playerPos.z + radius);

        List<ExperienceOrb> orbs = level.getEntitiesOfClass(ExperienceOrb.class, aabb);

        Vec3 targetPos = Vec3.atCenterOf(player.blockPosition());

        for (ExperienceOrb orb : orbs) {
            // Twice the item magnet's pull: 20% of the offset each call.
            Vec3 dir = targetPos.subtract(orb.position()).scale(0.2);
            orb.setDeltaMovement(orb.getDeltaMovement().add(dir));
        }
    }

    // -----------------------------------------------------------------------
    // Night Vision
    // -----------------------------------------------------------------------

    private static void handleNightVision(Player player) {
        // Arguments are 600 ticks, amplifier 0, not ambient, no particles, icon shown. Because it
        // is refreshed every second, the remaining time never drops below about 580 ticks while
        // the helmet is worn.
        player.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, 600, 0, false, false, true));
    }

    // -----------------------------------------------------------------------
    // Speed
    // -----------------------------------------------------------------------

    private static void handleSpeed(Player player, int enchLevel) {
        // Refreshed only while on the ground. The 220-tick duration outlasts the 20-tick refresh
        // gap, so jumps and short falls keep the effect.
        if (!player.onGround()) return;
        // Amplifier is the level minus one, so level 2 gives Speed II.
        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 220, enchLevel - 1, false, false, true));
    }

    // -----------------------------------------------------------------------
    // Water Mastery
    // -----------------------------------------------------------------------

    private static void handleWaterMastery(Player player, int enchLevel) {
        // Refreshed every 4 ticks while in water, so both effects restart at 200 ticks and last up
        // to 10 s after leaving water.
        if (!player.isInWater()) return;
        int duration = 200;
        player.addEffect(new MobEffectInstance(MobEffects.WATER_BREATHING, duration, 0, false, false, true));
        // The Dolphin's Grace amplifier follows the enchantment level minus one.
        player.addEffect(new MobEffectInstance(MobEffects.DOLPHINS_GRACE, duration, enchLevel - 1, false, false, true));
    }

    // -----------------------------------------------------------------------
    // OP Haste
    // -----------------------------------------------------------------------

    private static void handleOpHaste(Player player, int enchLevel) {
        // Level 1 gives Haste IV, level 2 Haste VI and level 3 Haste X (amplifier plus one). Any
        // other level gives Haste I.
        int amp = switch (enchLevel) {
            case 1 -> 3;
            case 2 -> 5;
            case 3 -> 9;
            default -> 0;
        };
        // Main hand only, lasting 220 ticks and refreshed every 20.
        player.addEffect(new MobEffectInstance(MobEffects.DIG_SPEED, 220, amp, false, false, true));
    }

    // -----------------------------------------------------------------------
    // Auto-Repair
    // -----------------------------------------------------------------------

    private static void handleAutoRepair(Player player) {
        // Sums auto-repair levels over the armour slots and both hands; e.g. two pieces at level 3
        // give 6.
        int totalLevel = 0;
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (slot.getType() == EquipmentSlot.Type.HUMANOID_ARMOR
                    || slot == EquipmentSlot.MAINHAND
                    || slot == EquipmentSlot.OFFHAND) {
                int lvl = getEquippedLevel(player, slot, EnchantmentInit.AUTO_REPAIR, "auto_repair");
                if (lvl > 0) totalLevel += lvl;
            }
        }
        if (totalLevel == 0) return;

        // Ticks between repairs drop by 10 per total level, with a floor of 20: total 1 gives 60,
        // 3 gives 40, 5 or more gives 20. The caller only runs this on ticks divisible by 20, so
        // both checks must pass; an interval of 50 (total 2) therefore fires every 100 ticks.
        int interval = Math.max(20, 70 - (totalLevel * 10));
        if (player.tickCount % interval != 0) return;

        // Damage removed per item per repair: 1 below total 6, 2 from 6 to 11, 3 from 12 up.
        int repairPerTick = 1 + (totalLevel / 6);
        Inventory inv = player.getInventory();
        // Every damaged stack in the inventory is repaired, not only the enchanted ones.
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack stack = inv.getItem(i);
            if (stack.isDamageableItem() && stack.getDamageValue() > 0) {
                repairItem(stack, repairPerTick);
            }
        }
    }



    // -----------------------------------------------------------------------
    // Reflection, Lifesteal, Fire Immunity, Fall, Knockback
    // -----------------------------------------------------------------------

    @SubscribeEvent
    public static void onLivingIncomingDamage(LivingIncomingDamageEvent event) {
        // Runs before damage is applied, so changing the amount here changes what the player
        // takes.
        LivingEntity entity = event.getEntity();
        DamageSource source = event.getSource();

        if (entity instanceof Player player) {
            int reflectLevel = getEquippedLevel(player, EquipmentSlot.CHEST, EnchantmentInit.REFLECT_DAMAGE, "reflect_damage");
            if (reflectLevel > 0) {
                // The direct entity is the one that made contact. Damage is reflected only when
                // that entity is itself living, so hits through a non-living entity such as a
                // projectile reflect nothing.
                Entity attacker = source.getDirectEntity();
                if (attacker instanceof LivingEntity livingAttacker) {
                    // 10% per level of the incoming amount; e.g. 10 damage at level 3 reflects 3.
                    float reflectAmount = event.getAmount() * (0.1f * reflectLevel);
                    if (reflectAmount > 0) {
                        // Reflected as indirect magic damage, credited to the player.
                        DamageSource reflectSource = player.damageSources().indirectMagic(player, player);
                        livingAttacker.hurt(reflectSource, reflectAmount);
                    }
                }
            }

            int fireImmunityLevel = getEquippedLevel(player, EquipmentSlot.CHEST, EnchantmentInit.FIRE_IMMUNITY, "fire_immunity");
            if (fireImmunityLevel > 0) {
                // Only sources tagged as fire are affected. The amount becomes 0 rather than the
                // event being cancelled.
                if (source.is(DamageTypeTags.IS_FIRE)) {
                    event.setAmount(0.0f);
                }
            }
        }
    }

    @SubscribeEvent
    public static void onLivingDamagePost(LivingDamageEvent.Post event) {
        DamageSource source = event.getSource();
        // getEntity is the credited attacker, not the direct one, so the player's main-hand
        // lifesteal level applies to any damage credited to them.
        Entity attacker = source.getEntity();

        if (attacker instanceof Player player) {
            int lifestealLevel = getLevel(event.getEntity().level(), player.getMainHandItem(), EnchantmentInit.LIFESTEAL, "lifesteal");
            if (lifestealLevel > 0) {
                // Uses the damage actually dealt after reductions, not the incoming amount.
                float damage = event.getNewDamage();
                // Heals 5% plus 5% per level of the damage dealt: level 1 heals 10%, level 3 heals
                // 20%. For example, 8 damage at level 2 heals 1.2.
                float healAmount = damage * (0.05f * lifestealLevel + 0.05f);
                if (healAmount > 0) {
                    // The heal is capped at maximum health.
                    player.heal(Math.min(healAmount, player.getMaxHealth()));
                }
            }
        }
    }

    @SubscribeEvent
    public static void onLivingFall(LivingFallEvent event) {
        if (event.getEntity() instanceof Player player) {
            int noFallLevel = getEquippedLevel(player, EquipmentSlot.FEET, EnchantmentInit.NO_FALL, "no_fall");
            if (noFallLevel <= 0) return;

            float distance = event.getDistance();
            // Level 1 keeps 66% of the fall distance, level 2 keeps 33%, and level 3 cancels the
            // fall event. Other levels leave the distance unchanged, since there is no default
            // case.
            switch (noFallLevel) {
                case 1 -> event.setDistance(distance * 0.66f);
                case 2 -> event.setDistance(distance * 0.33f);
                case 3 -> event.setCanceled(true);
            }
        }
    }

    @SubscribeEvent
    public static void onLivingKnockBack(LivingKnockBackEvent event) {
        if (event.getEntity() instanceof Player player) {
            int antiKbLevel = getEquippedLevel(player, EquipmentSlot.CHEST, EnchantmentInit.ANTI_KNOCKBACK, "anti_knockback");
            if (antiKbLevel > 0) {
                // Fraction of knockback kept: level 1 keeps 0.66, level 2 keeps 0.33, and level 3
                // cancels the event. Unknown levels keep all of it.
                float f = switch (antiKbLevel) {
                    case 1 -> 0.66f;
                    case 2 -> 0.33f;
                    case 3 -> 0.0f;
                    default -> 1.0f;
                };

                if (f == 0.0f) {
                    event.setCanceled(true);
                } else {
                    event.setStrength(event.getStrength() * f);
                    // Strength is scaled by f and both ratios by √f. At level 1, strength is
                    // multiplied by 0.66 and each ratio by about 0.81.
                    event.setRatioX(event.getRatioX() * Math.sqrt(f));
                    event.setRatioZ(event.getRatioZ() * Math.sqrt(f));
                }
            }
        }
    }

    // -----------------------------------------------------------------------
    // Block Break: Vein Miner + Mining AOE
    // -----------------------------------------------------------------------

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        Level level = (Level) event.getLevel();
        if (!isServer(level)) return;
        // Returns while an area pass is running on this thread; see MINING_AOE_RUNNING.
        if (MINING_AOE_RUNNING.get()) return;

        Player player = event.getPlayer();
        if (player == null || !player.isAlive() || player.isSpectator()) return;
        // The server side was confirmed above, so the level is treated as a ServerLevel, and the
        // player below as a ServerPlayer.
        ServerLevel sLevel = (ServerLevel) level;

        ItemStack tool = player.getMainHandItem();
        if (tool.isEmpty()) return;

        BlockPos pos = event.getPos();
        BlockState state = event.getState();

        if (state.isAir()) return;
        // Sneaking turns off both vein and area mining.
        if (player.isShiftKeyDown()) return;

        // A tool with both enchantments runs vein mining first, then area mining, on the same
        // break.
        int veinLevel = getLevel(sLevel, tool, EnchantmentInit.VEIN_MINER, "vein_miner");
        if (veinLevel > 0) {
            handleVeinMiner(sLevel, pos, (ServerPlayer) player, tool, state, veinLevel);
        }

        int aoeLevel = getLevel(sLevel, tool, EnchantmentInit.MINING_AOE, "mining_aoe");
        if (aoeLevel > 0) {
            handleMiningAoe(sLevel, pos, (ServerPlayer) player, tool, aoeLevel);
        }
    }

    // -----------------------------------------------------------------------
    // Vein Miner
    // -----------------------------------------------------------------------

    private static void handleVeinMiner(ServerLevel level, BlockPos origin, ServerPlayer player, ItemStack tool, BlockState originalState, int enchLevel) {
        int maxBlocks = enchLevel >= 3 ? 256 : VEIN_MINER_MAX_BLOCKS;

        List<BlockPos> toBreak = new ArrayList<>();
        Set<BlockPos> visited = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();

        // Breadth-first search from the broken block. Positions are marked visited as they are
        // queued, so no position is queued twice.
        queue.add(origin);
        visited.add(origin);

        // Stops once the cap is reached, even if positions remain queued.
        while (!queue.isEmpty() && toBreak.size() < maxBlocks) {
            BlockPos current = queue.poll();
            BlockState currentState = level.getBlockState(current);

            // Compares the block type only, not the full state, so orientation and other
            // properties do not split a vein. The origin passes because the break event is raised
            // before the block is removed.
            if (currentState.getBlock() != originalState.getBlock()) continue;
            if (currentState.isAir()) continue;

            toBreak.add(current);

            // All 26 neighbours, including edges and corners, so diagonal contact links blocks.
            // Neighbours are only added from blocks that matched.
            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        if (dx == 0 && dy == 0 && dz == 0) continue;
                        BlockPos neighbor = current.offset(dx, dy, dz);
                        if (!visited.contains(neighbor)) {
                            visited.add(neighbor);
                            queue.add(neighbor);
                        }
                    }
                }
            }
        }

        for (BlockPos bp : toBreak) {
            // The origin is skipped because the normal break already removes it and produces its
            // drops.
            if (bp.equals(origin)) continue;
            breakConnectedBlock(level, bp, player, tool);
        }
    }

    // -----------------------------------------------------------------------
    // Mining AOE
    // -----------------------------------------------------------------------

    private static void handleMiningAoe(ServerLevel level, BlockPos origin, ServerPlayer player, ItemStack tool, int enchLevel) {
        if (player.isShiftKeyDown()) return;

        // Sizes are on world axes: width on X, height on Y, depth on Z, whichever way the player
        // faces. Level 1 is 3×3×1 (8 extra blocks), level 2 is 3×3×3 (26), level 3 is 5×5×3 (74).
        int width, height, depth;
        switch (enchLevel) {
            case 1 -> { width = 3; height = 3; depth = 1; }
            case 2 -> { width = 3; height = 3; depth = 3; }
            case 3 -> { width = 5; height = 5; depth = 3; }
            default -> { width = 3; height = 3; depth = 3; }
        }

        // Integer halves give symmetric offsets: 3 gives −1 to 1, 5 gives −2 to 2, and 1 gives
        // only 0.
        int halfW = width / 2;
        int halfH = height / 2;
        int halfD = depth / 2;

        // Set before any block is broken, and cleared in the finally block even if a break throws.
        MINING_AOE_RUNNING.set(true);
        try {
            for (int dx = -halfW; dx <= halfW; dx++) {
                for (int dy = -halfH; dy <= halfH; dy++) {
                    for (int dz = -halfD; dz <= halfD; dz++) {
                        if (dx == 0 && dy == 0 && dz == 0) continue;
                        BlockPos target = origin.offset(dx, dy, dz);
                        breakConnectedBlock(level, target, player, tool);
                    }
                }
            }
        } finally {
            MINING_AOE_RUNNING.set(false);
        }
    }

    private static void breakConnectedBlock(ServerLevel level, BlockPos pos, ServerPlayer player, ItemStack tool) {
        // Each check below returns without breaking anything or wearing the tool. It covers air,
        // blocks with no collision shape (such as plants), unbreakable blocks with negative
        // destroy speed, and blocks the tool cannot harvest.
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) return;
        if (state.getCollisionShape(level, pos).isEmpty()) return;

        float hardness = state.getDestroySpeed(level, pos);
        if (hardness < 0) return;

        if (!tool.isCorrectToolForDrops(state)) return;

        // Set to air directly rather than through a player break. The drops below come from the
        // block's loot table with this tool, as a normal break gives them.
        level.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());

        // A block with no drops still wears the tool.
        for (ItemStack droppedStack : Block.getDrops(state, level, pos, null, player, tool)) {
            int prosperityLevel = getLevel(level, tool, EnchantmentInit.PROSPERITY, "prosperity");
            // On a single item, prosperity only changes the count from level 3, where 1 × 1.6
            // rounds to 2. At levels 1 and 2 it rounds back to 1.
            applyProsperity(droppedStack, prosperityLevel);

            int autoSmeltLevel = getLevel(level, tool, EnchantmentInit.AUTO_SMELT, "auto_smelt");
            // Smelting comes after prosperity, so a raised count carries into the smelted result.
            if (autoSmeltLevel > 0) {
                ItemStack smelted = trySmeltItem(level, droppedStack);
                if (!smelted.isEmpty()) {
                    droppedStack = smelted;
                }
            }

            // Dropped at the centre of the broken block.
            Containers.dropItemStack(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, droppedStack);
        }

        if (tool.isDamageableItem()) {
            // One durability point per extra block, charged to the main hand.
            tool.hurtAndBreak(1, player, EquipmentSlot.MAINHAND);
            // An empty stack after hurtAndBreak means the tool broke, so the break sound is played
            // for the player.
            if (tool.isEmpty()) {
                player.playSound(SoundEvents.ITEM_BREAK, 1.0f, 1.0f);
            }
        }
    }

    private static ItemStack trySmeltItem(ServerLevel level, ItemStack stack) {
        // Looks up a furnace recipe for the single stack.
        RecipeHolder<SmeltingRecipe> recipe = level.getServer()
                .getRecipeManager()
                .getRecipeFor(RecipeType.SMELTING, new SingleRecipeInput(stack), level)
                .orElse(null);

        if (recipe != null) {
            // A copy, since the result item is the recipe's own stack.
            ItemStack smelted = recipe.value().getResultItem(level.registryAccess()).copy();
            if (!smelted.isEmpty()) {
                // The result count is set to the input count, giving one output per input item
                // whatever the recipe's own output count.
                smelted.setCount(stack.getCount());
                return smelted;
            }
        }
        // With no recipe or an empty result, the input stack itself is returned unchanged.
        return stack;
    }

    private static void applyProsperity(ItemStack stack, int prosperityLevel) {
        if (prosperityLevel <= 0) return;

        // Adds 20% per level, rounded to the nearest whole number and capped at the max stack
        // size. For example, 3 items at level 2 give 3 × 1.4 = 4.2, which rounds to 4.
        float multiplier = 1.0f + prosperityLevel * 0.20f;
        int originalCount = stack.getCount();
        int newCount = Math.min(Math.round(originalCount * multiplier), stack.getMaxStackSize());
        // Never lowers the count.
        if (newCount > originalCount) {
            stack.setCount(newCount);
        }
    }

    // -----------------------------------------------------------------------
    // Block Drops: Prosperity + Auto-Smelt
    // -----------------------------------------------------------------------

    @SubscribeEvent
    public static void onBlockDrops(BlockDropsEvent event) {
        Level level = event.getLevel();
        if (!isServer(level)) return;
        ServerLevel sLevel = (ServerLevel) level;

        ItemStack tool = event.getTool();
        if (tool.isEmpty()) return;

        // Prosperity runs before auto-smelt, so smelted drops keep the raised count. At level 2, 2
        // raw iron become 3 (2.8 rounded) and then 3 iron ingots.
        int prosperityLevel = getLevel(sLevel, tool, EnchantmentInit.PROSPERITY, "prosperity");
        if (prosperityLevel > 0) {
            handleProsperity(event, prosperityLevel);
        }

        int autoSmeltLevel = getLevel(sLevel, tool, EnchantmentInit.AUTO_SMELT, "auto_smelt");
        if (autoSmeltLevel > 0) {
            handleAutoSmelt(sLevel, event, tool);
        }
    }

    private static void handleAutoSmelt(ServerLevel level, BlockDropsEvent event, ItemStack tool) {
        List<ItemEntity> drops = event.getDrops();
        // An index loop, so entries can be swapped in place with set.
        for (int i = 0; i < drops.size(); i++) {
            ItemEntity drop = drops.get(i);
            ItemStack stack = drop.getItem();
            if (stack.isEmpty()) continue;

            RecipeHolder<SmeltingRecipe> recipe = level.getServer().getRecipeManager()
                    .getRecipeFor(RecipeType.SMELTING, new SingleRecipeInput(stack), level)
                    .orElse(null);

            if (recipe != null) {
                // A copy, since the result item is the recipe's own stack.
                ItemStack smelted = recipe.value().getResultItem(level.registryAccess()).copy();
                if (!smelted.isEmpty()) {
                    smelted.setCount(stack.getCount());
                    // A new entity at the old one's position replaces it in the list; the original
                    // entity is no longer in the drops.
                    ItemEntity newDrop = new ItemEntity(level, drop.getX(), drop.getY(), drop.getZ(), smelted);
                    drops.set(i, newDrop);
                }
            }
        }
    }

    private static void handleProsperity(BlockDropsEvent event, int enchLevel) {
        // Same formula as applyProsperity, applied to every drop entity the block produced.
        float multiplier = 1.0f + enchLevel * 0.20f;

        for (ItemEntity drop : event.getDrops()) {
            ItemStack stack = drop.getItem();
            if (stack.isEmpty()) continue;

            int originalCount = stack.getCount();
            // For example, 1 item at level 3 gives 1.6, which rounds to 2. Stacks already at max
            // size stay as they are.
            int newCount = Math.min(Math.round(originalCount * multiplier), stack.getMaxStackSize());
            if (newCount > originalCount) {
                stack.setCount(newCount);
            }
        }
    }

    // -----------------------------------------------------------------------
    // Living Drops: Beheading + Super Loot
    // -----------------------------------------------------------------------

    @SubscribeEvent
    public static void onLivingDrops(LivingDropsEvent event) {
        LivingEntity entity = event.getEntity();
        Level level = entity.level();
        if (!isServer(level)) return;

        DamageSource source = event.getSource();
        if (source == null) return;

        Entity attacker = source.getEntity();
        // Only kills credited to a player count. Weapon levels are read from that player's main
        // hand at drop time.
        if (!(attacker instanceof Player player)) return;

        ServerLevel sLevel = (ServerLevel) level;

        // Beheading adds its head before super loot multiplies the drops, so an added head can
        // itself be multiplied.
        int beheadingLevel = getLevel(sLevel, player.getMainHandItem(), EnchantmentInit.BEHEADING, "beheading");
        if (beheadingLevel > 0) {
            handleBeheading(event, sLevel, entity, beheadingLevel);
        }

        int superLootLevel = getLevel(sLevel, player.getMainHandItem(), EnchantmentInit.SUPER_LOOT, "super_loot");
        if (superLootLevel > 0) {
            handleSuperLoot(event, sLevel, superLootLevel);
        }
    }

    private static void handleBeheading(LivingDropsEvent event, ServerLevel level, LivingEntity entity, int enchLevel) {
        // 10% chance per level; level 3 gives 30%.
        float chance = enchLevel * 0.10f;

        EntityType<?> type = entity.getType();
        ItemStack head = null;

        // Zombified piglins drop a zombie head. Mob types not listed get no head.
        if (type == EntityType.ZOMBIE || type == EntityType.ZOMBIFIED_PIGLIN) {
            head = new ItemStack(Items.ZOMBIE_HEAD);
        } else if (type == EntityType.SKELETON) {
            head = new ItemStack(Items.SKELETON_SKULL);
        } else if (type == EntityType.CREEPER) {
            head = new ItemStack(Items.CREEPER_HEAD);
        } else if (type == EntityType.WITHER_SKELETON) {
            head = new ItemStack(Items.WITHER_SKELETON_SKULL);
        } else if (type == EntityType.PLAYER) {
            head = new ItemStack(Items.PLAYER_HEAD);
        }

        // The chance is rolled only when a head is known for this type. The head spawns halfway up
        // the eye height.
        if (head != null && level.random.nextFloat() < chance) {
            ItemEntity drop = new ItemEntity(level, entity.getX(), entity.getY() + entity.getEyeHeight() / 2, entity.getZ(), head);
            event.getDrops().add(drop);
        }
    }

    private static void handleSuperLoot(LivingDropsEvent event, ServerLevel level, int enchLevel) {
        // Adds 50% per level. At level 1, 1 item becomes 2 (1.5 rounds up) and 3 become 5 (4.5
        // rounds to 5); level 2 doubles.
        float multiplier = 1.0f + (enchLevel * 0.5f);

        for (ItemEntity drop : event.getDrops()) {
            ItemStack stack = drop.getItem();
            if (stack.isEmpty()) continue;

            int originalCount = stack.getCount();
            // Capped at max stack size, so stacks whose max size is 1 never grow.
            int newCount = Math.min(Math.round(originalCount * multiplier), stack.getMaxStackSize());
            if (newCount > originalCount) {
                stack.setCount(newCount);
            }
        }
    }

    // -----------------------------------------------------------------------
    // XP Boost
    // -----------------------------------------------------------------------


    @SubscribeEvent
    public static void onLivingExperienceDrop(LivingExperienceDropEvent event) {
        // Only drops with an attacking player are boosted.
        Player player = event.getAttackingPlayer();
        if (player == null) return;

        Level level = player.level();
        if (!isServer(level)) return;

        int xpBoostLevel = getLevel(level, player.getMainHandItem(), EnchantmentInit.XP_BOOST, "xp_boost");
        if (xpBoostLevel > 0) {
            int originalXp = event.getDroppedExperience();
            // Adds 25% per level, truncated toward zero. 5 XP at level 1 gives a bonus of 1 (from
            // 1.25), for 6 in total; 3 XP at level 1 gives no bonus.
            int bonusXp = (int) (originalXp * (0.25f * xpBoostLevel));
            event.setDroppedExperience(originalXp + bonusXp);
        }
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        // Player deaths only.
        if (event.getEntity() instanceof Player player) {
            Level level = player.level();
            if (!isServer(level)) return;

            UUID uuid = player.getUUID();
            List<ItemStack> stored = new ArrayList<>();

            // Every inventory slot is checked. Soulbound stacks are copied into the list and their
            // slot emptied, so the normal death drop no longer sees them.
            for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
                ItemStack stack = player.getInventory().getItem(i);
                if (!stack.isEmpty()) {
                    int soulboundLevel = getLevel(level, stack, EnchantmentInit.SOULBOUND, "soulbound");
                    if (soulboundLevel > 0) {
                        stored.add(stack.copy());
                        player.getInventory().setItem(i, ItemStack.EMPTY);
                    }
                }
            }

            if (!stored.isEmpty()) {
                // Stored only when something was found, so onPlayerClone finds no entry otherwise.
                SOULBOUND_ITEMS.put(uuid, stored);
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // Clone hands over the old player object, whose UUID is used for the lookup, and the new
        // one as the event entity.
        Player original = event.getOriginal();
        if (original == null) return;

        UUID uuid = original.getUUID();
        // remove, so stored items are given back once even if clone fires again.
        List<ItemStack> stored = SOULBOUND_ITEMS.remove(uuid);
        if (stored != null && !stored.isEmpty()) {
            Player newPlayer = event.getEntity();
            for (ItemStack stack : stored) {
                // add returns false when the inventory could not take the whole stack. Whatever is
                // left of it is then dropped at the new player's position.
                if (!newPlayer.getInventory().add(stack)) {
                    Containers.dropItemStack(newPlayer.level(),
                            newPlayer.getX(), newPlayer.getY(), newPlayer.getZ(), stack);
                }
            }
        }

        // Flight state is cleared for the UUID on every clone, whether or not it followed a death.
        FlightStateManager.clear(uuid);
        if (original.isNoGravity()) {
            original.setNoGravity(false);
        }
    }

    // -----------------------------------------------------------------------
    // Click Teleport - server-only
    // -----------------------------------------------------------------------

    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        Player player = event.getEntity();
        Level level = event.getLevel();
        if (!isServer(level)) return;

        if (!player.isAlive() || player.isSpectator()) return;

        ItemStack stack = event.getItemStack();
        // Only a stick can carry the click teleport.
        if (stack.isEmpty() || !stack.is(Items.STICK)) return;

        int tpLevel = getLevel(level, stack, EnchantmentInit.CLICK_TP, "click_tp");
        if (tpLevel <= 0) return;

        UUID uuid = player.getUUID();

        // The cooldown is checked before any ray cast. While it runs, the use is cancelled with
        // PASS and the tracker may send a message.
        if (!TeleportTracker.canTeleport(uuid)) {
            TeleportTracker.sendCooldownMessageIfExceeded(player);
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.PASS);
            return;
        }

        // Reach is 6 plus 10 per level: level 1 gives 16 blocks, level 3 gives 36.
        double range = 6.0 + (tpLevel * 10.0);
        // Ray cast from the player's view with partial tick 0, ignoring fluids because the last
        // argument is false.
        HitResult hit = player.pick(range, 0.0f, false);

        boolean teleported = false;
        if (hit.getType() == HitResult.Type.BLOCK) {
            BlockHitResult blockHit = (BlockHitResult) hit;
            // The destination is the block next to the hit face, so looking at a floor lands on
            // top of it and looking at a wall lands in front of it. The player is centred on the
            // block, so it does not overlap the columns beside it.
            BlockPos targetPos = blockHit.getBlockPos().relative(blockHit.getDirection());
            player.teleportTo(targetPos.getX() + 0.5, targetPos.getY(), targetPos.getZ() + 0.5);
            teleported = true;
        } else if (hit.getType() == HitResult.Type.ENTITY) {
            EntityHitResult entityHit = (EntityHitResult) hit;
            Entity target = entityHit.getEntity();
            // On an entity hit, the player is placed at half the target's height.
            player.teleportTo(target.getX(), target.getY() + target.getBbHeight() * 0.5, target.getZ());
            teleported = true;
        }

        // On a miss nothing is recorded and the event is not cancelled, so normal stick use goes
        // ahead.
        if (teleported) {
            TeleportTracker.recordTeleport(uuid);
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 1.0f, 1.0f);
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
        }
    }

    // -----------------------------------------------------------------------
    // Trades
    // -----------------------------------------------------------------------

    @SubscribeEvent
    public static void onVillagerTrades(VillagerTradesEvent event) {
        if (!ConfigHandler.allowInTrades()) return;
        // Librarians only, and only their level-5 trade list.
        if (event.getType() != VillagerProfession.LIBRARIAN) return;

        Int2ObjectMap<List<VillagerTrades.ItemListing>> trades = event.getTrades();
        // Key 5 is the top villager level. The handler does nothing when that list is missing.
        List<VillagerTrades.ItemListing> level5Trades = trades.get(5);
        if (level5Trades == null) return;

        // registryOrThrow throws if the enchantment registry is absent.
        Registry<Enchantment> registry = event.getRegistryAccess().registryOrThrow(Registries.ENCHANTMENT);

        for (String name : EnchantmentNames.ALL) {
            if (!ConfigHandler.isEnabled("time_enchants:" + name)) continue;
            ResourceKey<Enchantment> key = resolveKey(name);
            Holder<Enchantment> holder = registry.getHolder(key).orElse(null);
            if (holder == null) continue;

            // Each enabled enchantment is rolled on its own, at a 5% chance each time the event
            // fires, and is added at level 1. With 20 enchantments, about one is added on average.
            if (Math.random() < 0.05) {
                ItemStack book = new ItemStack(Items.ENCHANTED_BOOK);
                book.enchant(holder, 1);
                // Costs 64 emeralds plus a diamond. The BasicItemListing arguments after the book
                // are max uses 1, villager XP 25 and price multiplier 0.
                level5Trades.add(new BasicItemListing(
                        new ItemStack(Items.EMERALD, 64),
                        new ItemStack(Items.DIAMOND),
                        book,
                        1, 25, 0f));
            }
        }
    }

    @SubscribeEvent
    public static void onWandererTrades(WandererTradesEvent event) {
        if (!ConfigHandler.allowInTrades()) return;

        Registry<Enchantment> registry = event.getRegistryAccess().registryOrThrow(Registries.ENCHANTMENT);
        // Wandering trader rare pool. It uses the same 5% roll and level 1, but the second cost
        // item is a plain book.
        List<VillagerTrades.ItemListing> rareTrades = event.getRareTrades();

        for (String name : EnchantmentNames.ALL) {
            if (!ConfigHandler.isEnabled("time_enchants:" + name)) continue;
            ResourceKey<Enchantment> key = resolveKey(name);
            Holder<Enchantment> holder = registry.getHolder(key).orElse(null);
            if (holder == null) continue;

            if (Math.random() < 0.05) {
                ItemStack book = new ItemStack(Items.ENCHANTED_BOOK);
                book.enchant(holder, 1);
                rareTrades.add(new BasicItemListing(
                        new ItemStack(Items.EMERALD, 64),
                        new ItemStack(Items.BOOK),
                        book,
                        1, 25, 0f));
            }
        }
    }

    // -----------------------------------------------------------------------
    // Cleanup on login / logout / game mode change
    // -----------------------------------------------------------------------

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        Player player = event.getEntity();
        UUID uuid = player.getUUID();
        // A player logs in with no enchanted flight and no no-gravity flag.
        FlightStateManager.clear(uuid);
        if (player.isNoGravity()) {
            player.setNoGravity(false);
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Logout only drops the stored flight state.
        FlightStateManager.clear(event.getEntity().getUUID());
    }

    @SubscribeEvent
    public static void onPlayerChangeGameMode(PlayerEvent.PlayerChangeGameModeEvent event) {
        Player player = event.getEntity();
        UUID uuid = player.getUUID();
        // Any game-mode change ends enchanted flight and clears no-gravity.
        FlightStateManager.clear(uuid);
        if (player.isNoGravity()) {
            player.setNoGravity(false);
        }
    }
}
