/*
 * Carries a flying player's movement input from client to server as two key flags and two float
 * axes. The stream codec writes and reads the fields in a fixed order of jump, sneak, forward,
 * strafe, so encode and decode must be changed together.
 */
package com.raldeza.network.payload;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Client -> Server: sends current movement input keys
 * while the player is flying.
 */
public record FlightInputPayload(
        boolean jumpHeld,
        boolean sneakHeld,
        float forward,
        float strafe) implements CustomPacketPayload {

    /**
     * The namespace is written out here but equals EnchantmentInit.MOD_ID. The path flight_input
     * identifies this payload type on both sides.
     */
    public static final CustomPacketPayload.Type<FlightInputPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("time_enchants", "flight_input"));

    public static final StreamCodec<RegistryFriendlyByteBuf, FlightInputPayload> STREAM_CODEC =
            StreamCodec.of(FlightInputPayload::encode, FlightInputPayload::decode);

    @Override
    public CustomPacketPayload.Type<FlightInputPayload> type() {
        return TYPE;
    }

    /** Send from client only. The ServerPlayer is resolved automatically. */
    public static void sendToServer(boolean jumpHeld, boolean sneakHeld, float forward, float strafe) {
        // Sends the payload over the client's server connection. The server handler takes the
        // sender from its context, not from the payload.
        PacketDistributor.sendToServer(
                new FlightInputPayload(jumpHeld, sneakHeld, forward, strafe));
    }

    private static FlightInputPayload decode(RegistryFriendlyByteBuf buf) {
        // Argument order must match encode: two booleans, then two floats.
        return new FlightInputPayload(
                buf.readBoolean(),
                buf.readBoolean(),
                buf.readFloat(),
                buf.readFloat());
    }

    private static void encode(RegistryFriendlyByteBuf buf, FlightInputPayload payload) {
        buf.writeBoolean(payload.jumpHeld);
        buf.writeBoolean(payload.sneakHeld);
        buf.writeFloat(payload.forward);
        buf.writeFloat(payload.strafe);
    }
}
