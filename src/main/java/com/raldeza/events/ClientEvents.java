package com.raldeza.events;

import com.raldeza.config.EnchantmentNames;
import com.raldeza.init.EnchantmentInit;
import com.raldeza.network.payload.FlightInputPayload;
import com.raldeza.network.payload.FlightTogglePayload;
import com.raldeza.util.EnchantmentUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Client-side event listeners for the Fly enchantment.
 * Handles double-tap detection and flight movement on the client.
 */
public class ClientEvents {

    /**
     * Two rising edges of the jump key within 300 ms, measured by wall clock, count as a double
     * tap.
     */
    private static final long DOUBLE_TAP_MS = 300L;
    private static long lastJumpPressTime = -1;
    private static boolean wasJumpPressed = false;
    /** Local client-side flight state so animation starts immediately. */
    private static boolean flightActive = false;
    /** Fly level from the last client-side enchantment check. */
    private static int cachedFlyLevel = 0;

    @SubscribeEvent
    public static void onPlayerTickPre(PlayerTickEvent.Pre event) {
        if (FMLLoader.getDist() != Dist.CLIENT) return;
        Player player = event.getEntity();

        // On the client world, ensure gravity stays ON
        // so the player visibly falls if they run off an edge.
        if (player.level().isClientSide) {
            // Gravity is forced back on before each client tick; flight instead overwrites
            // velocity after the tick, so falling resumes as soon as flight stops.
            if (player.isNoGravity()) {
                player.setNoGravity(false);
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (FMLLoader.getDist() != Dist.CLIENT) return;
        Player player = event.getEntity();
        // Only the client's own player: other players in the client world share none of this state.
        if (!player.level().isClientSide || player != Minecraft.getInstance().player) return;

        // Skip input handling for spectators (they jump to ascend but shouldn't flight-toggle)
        if (player.isSpectator()) {
            // Spectators use jump to ascend, so all flight and tap state is cleared to stop a
            // toggle from firing.
            if (flightActive || player.isNoGravity()) {
                flightActive = false;
                player.setNoGravity(false);
            }
            lastJumpPressTime = -1;
            wasJumpPressed = false;
            return;
        }

        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;

        // Cache fly level for the speed selection below
        int flyLevel = EnchantmentUtils.getEquippedLevel(player, EquipmentSlot.CHEST, EnchantmentInit.FLY, EnchantmentNames.FLY);
        cachedFlyLevel = flyLevel;
        // Losing the chestplate enchantment mid-flight tells the server to stop too, keeping both
        // sides in step.
        if (flyLevel <= 0) {
            if (flightActive) {
                flightActive = false;
                FlightTogglePayload.sendToServer(false, 0);
                player.setNoGravity(false);
            }
            lastJumpPressTime = -1;
            wasJumpPressed = false;
            return;
        }

        // Creative mode doesn't need the mod enchantment flying
        if (player.isCreative() && player.getAbilities().flying) {
            if (flightActive) {
                flightActive = false;
                FlightTogglePayload.sendToServer(false, 0);
                player.setNoGravity(false);
            }
            lastJumpPressTime = -1;
            wasJumpPressed = false;
            return;
        }

        // --- Double-tap detection (rising edge) ---
        boolean jumpDown = mc.options.keyJump.isDown();
        // Only the press edge counts, so holding jump does not register repeated taps.
        if (jumpDown && !wasJumpPressed) {
            long now = System.currentTimeMillis();
            // The value -1 marks no pending first tap; after a double tap it is reset so a third
            // quick press starts a new pair.
            if (lastJumpPressTime > 0 && (now - lastJumpPressTime) <= DOUBLE_TAP_MS) {
                // Double-tap detected
                if (!player.onGround() && !flightActive) {
                    // Start flying
                    flightActive = true;
                    // The level is sent with the start request; stop requests always carry 0.
                    FlightTogglePayload.sendToServer(true, flyLevel);
                } else if (flightActive) {
                    // Stop flying
                    flightActive = false;
                    FlightTogglePayload.sendToServer(false, 0);
                }
                lastJumpPressTime = -1;
            } else {
                lastJumpPressTime = now;
            }
        }
        wasJumpPressed = jumpDown;

        // --- Continuous movement control (runs every client tick when flying) ---
        if (flightActive) {
            // Auto-stop on landing
            if (player.onGround()) {
                flightActive = false;
                FlightTogglePayload.sendToServer(false, 0);
                player.setNoGravity(false);
                return;
            }

            // Send raw input state to server for authoritative flight
            boolean jumpHeld = mc.options.keyJump.isDown();
            boolean sneakHeld = mc.options.keyShift.isDown();
            float fwd = mc.player != null ? mc.player.input.forwardImpulse : 0.0f;
            float strafe = mc.player != null ? mc.player.input.leftImpulse : 0.0f;
            // The server receives raw key state every flying tick; the velocity set below is the
            // client's local prediction.
            FlightInputPayload.sendToServer(jumpHeld, sneakHeld, fwd, strafe);

            // --- Custom flight speed (level-aware, independent of player.getSpeed()) ---
            // Tune these values to adjust how fast the player flies at each level.
            double baseHorSpeed, sprintHorSpeed;
            switch (cachedFlyLevel) {
                case 2: baseHorSpeed = 0.75; sprintHorSpeed = 0.85; break;
                case 3: baseHorSpeed = 0.90; sprintHorSpeed = 1.25; break;
                // Level 1 and any other level, including values above 3, get the slowest speeds.
                default: baseHorSpeed = 0.50; sprintHorSpeed = 0.60; break; // level 1 & unknown
            }
            
            boolean isSprintHeld = mc.options.keySprint.isDown();
            // Sprinting is the only way to exceed the base speed in the air
            double horizontalSpeed = isSprintHeld ? sprintHorSpeed : baseHorSpeed;
            
            // Use the same speed for vertical so they feel consistent
            double verticalSpeedUp   = horizontalSpeed;
            double verticalSpeedDown = -horizontalSpeed;

            Vec3 velocity = player.getDeltaMovement();

            // Build movement vector relative to where the player is LOOKING
            Vec3 look = player.getLookAngle();
            // Dropping Y keeps pitch from affecting horizontal speed. Looking straight up or down
            // gives zero length, and normalize() then returns the zero vector.
            Vec3 flatLook = new Vec3(look.x, 0, look.z).normalize();
            // This is the flat look vector rotated 90 degrees, paired with leftImpulse so that
            // positive strafe moves left.
            Vec3 right = new Vec3(flatLook.z, 0, -flatLook.x);

            double inputX = flatLook.x * fwd + right.x * strafe;
            double inputZ = flatLook.z * fwd + right.z * strafe;
            // Normalizing below means diagonal input is no faster than straight input; for
            // example, forward plus strafe at speed 0.5 still gives a horizontal length of 0.5.
            double inputMag = Math.sqrt(inputX * inputX + inputZ * inputZ);

            // Jump takes precedence over sneak when both are held.
            if (jumpHeld) {
                // Space held: ascend + apply horizontal input
                if (inputMag > 0.001) {
                    double hX = inputX / inputMag * horizontalSpeed;
                    double hZ = inputZ / inputMag * horizontalSpeed;
                    player.setDeltaMovement(hX, verticalSpeedUp, hZ);
                } else {
                    // With no horizontal input, momentum is kept while climbing; in level hover it
                    // is zeroed instead.
                    player.setDeltaMovement(velocity.x, verticalSpeedUp, velocity.z);
                }
            } else if (sneakHeld) {
                // Shift held: descend + apply horizontal input
                if (inputMag > 0.001) {
                    double hX = inputX / inputMag * horizontalSpeed;
                    double hZ = inputZ / inputMag * horizontalSpeed;
                    player.setDeltaMovement(hX, verticalSpeedDown, hZ);
                } else {
                    player.setDeltaMovement(velocity.x, verticalSpeedDown, velocity.z);
                }
            } else {
                // No vertical input: move horizontally in the look direction and hold altitude
                if (inputMag > 0.001) {
                    double hX = inputX / inputMag * horizontalSpeed;
                    double hZ = inputZ / inputMag * horizontalSpeed;
                    player.setDeltaMovement(hX, 0.0, hZ);
                } else {
                    // Hover in place
                    player.setDeltaMovement(0, 0, 0);
                }
            }
            // Reset every flying tick so a long hover does not add up fall damage when flight
            // ends.
            player.resetFallDistance();
        } else if (player.isNoGravity()) {
            player.setNoGravity(false); // safety net
        }
    }

    // Handle death/respawn clean up
    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        if (FMLLoader.getDist() != Dist.CLIENT) return;
        // Reset local flight state on clone (death/respawn)
        flightActive = false;
        lastJumpPressTime = -1;
        wasJumpPressed = false;
        cachedFlyLevel = 0;
    }
}
