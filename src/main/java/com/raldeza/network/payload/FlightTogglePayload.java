/*
 * Carries a request from client to server to switch flight on or off at a requested fly level.
 * NetworkHandler decides what the server actually accepts.
 */
package com.raldeza.network.payload;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Client -> Server: tells the server to start/stop/change fly level.
 */
public record FlightTogglePayload(boolean active, int flyLevel)
        implements CustomPacketPayload {

    /**
     * Shares the namespace of the other flight payload. The path flight_toggle has to differ from
     * flight_input so the two payload types stay distinct.
     */
    public static final CustomPacketPayload.Type<FlightTogglePayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("time_enchants", "flight_toggle"));

    public static final StreamCodec<RegistryFriendlyByteBuf, FlightTogglePayload> STREAM_CODEC =
            StreamCodec.of(FlightTogglePayload::encode, FlightTogglePayload::decode);

    @Override
    public CustomPacketPayload.Type<FlightTogglePayload> type() {
        return TYPE;
    }

    /** Send from client only. The ServerPlayer is resolved automatically on arrival. */
    public static void sendToServer(boolean active, int flyLevel) {
        // Sent as given. NetworkHandler ignores an activation request with a level of 0 or less.
        PacketDistributor.sendToServer(new FlightTogglePayload(active, flyLevel));
    }

    private static FlightTogglePayload decode(RegistryFriendlyByteBuf buf) {
        // flyLevel travels as a VarInt, so levels from 0 to 127 take one byte. The read order
        // matches encode.
        return new FlightTogglePayload(buf.readBoolean(), buf.readVarInt());
    }

    private static void encode(RegistryFriendlyByteBuf buf, FlightTogglePayload payload) {
        buf.writeBoolean(payload.active);
        buf.writeVarInt(payload.flyLevel);
    }
}
