/*
 * Registers two client-to-server payloads and applies them to the per-player flight state that
 * FlightStateManager keeps by UUID. Switching flight on is checked against the fly enchantment
 * level the player has equipped, while switching it off is always accepted. Input is stored only
 * once flight is active, so a toggle has to arrive before any input takes effect.
 */
package com.raldeza.network;

import com.raldeza.init.EnchantmentInit;
import com.raldeza.network.payload.FlightInputPayload;
import com.raldeza.network.payload.FlightTogglePayload;
import com.raldeza.util.FlightStateManager;

import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Registers and handles all custom network payloads for the mod.
 */
public class NetworkHandler {

    private static final String PROTOCOL_VERSION = "1";

    @SubscribeEvent
    public static void onRegisterPayloads(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar(PROTOCOL_VERSION);

        registrar.playToServer(
                FlightTogglePayload.TYPE,
                FlightTogglePayload.STREAM_CODEC,
                (payload, ctx) -> {
                    // Runs the body later on the main thread instead of the network thread that
                    // decoded the payload.
                    ctx.enqueueWork(() -> {
                        Player player = ctx.player();
                        if (player instanceof ServerPlayer sp) {
                            // Turning flight off needs no enchantment check, and the sent level is
                            // passed through unchanged.
                            if (!payload.active()) {
                                FlightStateManager.setFlightActive(
                                        sp.getUUID(), false, payload.flyLevel());
                                return;
                            }
                            int equippedLevel = equippedFlyLevel(sp);
                            // A request to start flying is ignored unless the player is wearing or
                            // holding the fly enchantment and asks for a level of at least 1.
                            if (equippedLevel <= 0 || payload.flyLevel() <= 0) {
                                return;
                            }
                            // The granted level is capped by the equipped one. Asking for 3 while
                            // wearing level 2 gives 2, and asking for 1 gives 1.
                            FlightStateManager.setFlightActive(
                                    sp.getUUID(), true, Math.min(payload.flyLevel(), equippedLevel));
                        }
                    });
                });

        registrar.playToServer(
                FlightInputPayload.TYPE,
                FlightInputPayload.STREAM_CODEC,
                (payload, ctx) -> {
                    ctx.enqueueWork(() -> {
                        Player player = ctx.player();
                        // Input from players without active flight is dropped, so setInput only
                        // sees players that the toggle handler enabled.
                        if (player instanceof ServerPlayer sp
                                && FlightStateManager.isFlightActive(sp.getUUID())) {
                            FlightStateManager.setInput(
                                    sp.getUUID(),
                                    payload.jumpHeld(),
                                    payload.sneakHeld(),
                                    payload.forward(),
                                    payload.strafe());
                        }
                    });
                });
    }

    /**
     * Returns the player's fly enchantment level from EnchantmentHelper.getEnchantmentLevel, or 0
     * when the fly enchantment is not in the registry.
     */
    private static int equippedFlyLevel(ServerPlayer player) {
        return player.registryAccess()
                .registryOrThrow(Registries.ENCHANTMENT)
                .getHolder(EnchantmentInit.FLY)
                .map(holder -> EnchantmentHelper.getEnchantmentLevel(holder, player))
                .orElse(0);
    }
}
