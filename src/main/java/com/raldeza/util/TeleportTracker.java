/*
 * Limits each player to 100 teleports per five-minute window. The window starts when the player's
 * record is created or reset, and it restarts on the first check or record after it expires.
 * canTeleport gates a teleport, recordTeleport counts one, and sendCooldownMessageIfExceeded shows
 * the remaining wait. cleanup drops records for players who are no longer online.
 */
package com.raldeza.util;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class TeleportTracker {

    public static final int MAX_TP_PER_WINDOW = 100;

    /**
     * 5 × 60 × 1000 = 300,000 ms.
     */
    private static final long WINDOW_MS = 5 * 60 * 1000L;

    private TeleportTracker() {}

    private static final Map<UUID, PlayerTeleportData> DATA = new ConcurrentHashMap<>();

    public static boolean canTeleport(Player player) {
        return canTeleport(player.getUUID());
    }

    public static boolean canTeleport(UUID playerId) {
        PlayerTeleportData data = DATA.get(playerId);
        // A player with no record has never teleported in a tracked window, so the teleport is
        // allowed.
        if (data == null) return true;

        long now = System.currentTimeMillis();
        // An expired window is reset in place, so this check also changes the stored state.
        if (now - data.windowStart >= WINDOW_MS) {
            data.windowStart = now;
            data.count = 0;
            return true;
        }

        return data.count < MAX_TP_PER_WINDOW;
    }

    public static void recordTeleport(Player player) {
        recordTeleport(player.getUUID());
    }

    public static void recordTeleport(UUID playerId) {
        // A new record starts its window now with a count of 0, so the first teleport leaves the
        // count at 1.
        PlayerTeleportData data = DATA.computeIfAbsent(playerId, k -> new PlayerTeleportData());
        long now = System.currentTimeMillis();

        if (now - data.windowStart >= WINDOW_MS) {
            data.windowStart = now;
            data.count = 0;
        }
        data.count++;
    }

    public static boolean sendCooldownMessageIfExceeded(Player player) {
        // Calling canTeleport first resets an expired window, so any data read below is still
        // inside its window.
        if (canTeleport(player)) return false;
        PlayerTeleportData data = DATA.get(player.getUUID());
        if (data == null) return false;

        // For example, if the window began 100,000 ms ago, the remaining time is 200,000 ms. That
        // is 200 seconds, which becomes 3 minutes and 20 seconds, shown as "3m 20s".
        long remaining = WINDOW_MS - (System.currentTimeMillis() - data.windowStart);
        long seconds = remaining / 1000;
        long minutes = seconds / 60;
        seconds %= 60;

        if (minutes > 0) {
            player.displayClientMessage(
                Component.literal("§cClick TP is on cooldown: " + minutes + "m " + seconds + "s remaining."), true);
        } else {
            player.displayClientMessage(
                Component.literal("§cClick TP is on cooldown: " + seconds + "s remaining."), true);
        }
        return true;
    }

    public static void cleanup(Level level) {
        // Runs only on the server, where the online player list exists.
        if (level.isClientSide) return;
        MinecraftServer server = level.getServer();
        if (server == null) return;

        List<ServerPlayer> onlinePlayers = server.getPlayerList().getPlayers();
        HashSet<UUID> onlineUuids = new HashSet<>();
        for (ServerPlayer p : onlinePlayers) {
            onlineUuids.add(p.getUUID());
        }

        // Any player not online loses their count, so rejoining starts with a clear record.
        DATA.keySet().removeIf(id -> !onlineUuids.contains(id));
    }

    private static final class PlayerTeleportData {
        long windowStart = System.currentTimeMillis();
        int count = 0;
    }
}
