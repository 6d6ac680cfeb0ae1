// Stand-in for NeoForge's PlayerEvent: events about one player (clone, login, logout, game mode).
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.event.entity.living.LivingEvent;

public abstract class PlayerEvent extends LivingEvent {

    protected PlayerEvent(Player player) {
        super(player);
    }

    @Override
    public Player getEntity() {
        return (Player) super.getEntity();
    }

    /** The new player made on respawn, with the one it replaces. */
    public static class Clone extends PlayerEvent {
        private final Player original;

        /**
         * Takes no death flag, unlike NeoForge's Clone, which reports one through isWasDeath.
         */
        public Clone(Player player, Player original) {
            super(player);
            this.original = original;
        }

        public Player getOriginal() {
            return original;
        }
    }

    public static class PlayerLoggedInEvent extends PlayerEvent {
        public PlayerLoggedInEvent(Player player) {
            super(player);
        }
    }

    public static class PlayerLoggedOutEvent extends PlayerEvent {
        public PlayerLoggedOutEvent(Player player) {
            super(player);
        }
    }

    public static class PlayerChangeGameModeEvent extends PlayerEvent {
        /**
         * The new game mode is ignored here, while NeoForge's event reports it and is cancellable.
         */
        public PlayerChangeGameModeEvent(Player player, GameType newGameMode) {
            super(player);
        }
    }
}
