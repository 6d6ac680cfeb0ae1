/*
 * Tracks flight state for each player in three concurrent maps keyed by UUID: whether flight is
 * on, its level, and the latest movement input. Turning flight off and calling clear both remove
 * all three entries. setInput stores input even for a player whose flight is not active.
 */
package com.raldeza.util;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class FlightStateManager {
    private FlightStateManager() {}

    private static final Set<UUID> ACTIVE_FLYERS = ConcurrentHashMap.newKeySet();
    private static final Map<UUID, Integer> FLY_LEVELS = new ConcurrentHashMap<>();
    private static final Map<UUID, FlightInput> INPUTS = new ConcurrentHashMap<>();

    /**
     * A snapshot of the jump and sneak keys plus the forward and strafe axis values.
     */
    public record FlightInput(boolean jumpHeld, boolean sneakHeld, float forward, float strafe) {}

    public static void setFlightActive(UUID playerId, boolean active, int flyLevel) {
        if (active) {
            ACTIVE_FLYERS.add(playerId);
            // Re-activating flight overwrites the stored level and keeps any earlier input.
            FLY_LEVELS.put(playerId, flyLevel);
        } else {
            ACTIVE_FLYERS.remove(playerId);
            FLY_LEVELS.remove(playerId);
            INPUTS.remove(playerId);
        }
    }

    public static void setInput(UUID playerId, boolean jumpHeld, boolean sneakHeld, float forward, float strafe) {
        INPUTS.put(playerId, new FlightInput(jumpHeld, sneakHeld, forward, strafe));
    }

    public static void clear(UUID playerId) {
        ACTIVE_FLYERS.remove(playerId);
        FLY_LEVELS.remove(playerId);
        INPUTS.remove(playerId);
    }

    public static boolean isFlightActive(UUID playerId) {
        return ACTIVE_FLYERS.contains(playerId);
    }

    public static int getFlyLevel(UUID playerId) {
        return FLY_LEVELS.getOrDefault(playerId, 0);
    }

    public static FlightInput getInput(UUID playerId) {
        // With no stored input, each call builds a fresh neutral record: no keys held and zero
        // axes.
        return INPUTS.getOrDefault(playerId, new FlightInput(false, false, 0f, 0f));
    }

    public static double getSpeedMultiplier(int flyLevel) {
        // The multiplier grows by 0.5 for each level above 1: level 1 gives 1.0 and level 3 gives
        // 2.0. Level 0 gives 0.5, which is also what an untracked player's default level produces.
        return 1.0 + (flyLevel - 1) * 0.5;
    }
}
