/*
 * Runs the Fly enchantment end to end in one process. A client player and a server player share a
 * UUID; client ticks turn jump presses into toggle and input payloads, and server ticks turn the
 * stored input into motion. FlightStateManager keeps flight state by UUID, so each test uses new
 * UUIDs and clears mc.player at the end to leave the shared Minecraft instance unset. The toggle
 * test also encodes both payloads and checks their bytes and round trip, and the last test posts
 * the events that end flight.
 */
package com.raldeza;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raldeza.init.EnchantmentInit;
import com.raldeza.network.payload.FlightInputPayload;
import com.raldeza.network.payload.FlightTogglePayload;
import com.raldeza.util.FlightStateManager;

import java.nio.ByteBuffer;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.junit.jupiter.api.Test;

/** Jobs 30 (flight across client, network and server) and 31 (flight clean-up). */
class FlightTest {

    /**
     * Minecraft.getInstance returns one shared object, so an mc.player set by one test must be
     * cleared before the next.
     */
    private final Minecraft mc = Minecraft.getInstance();

    /** A server player and the client's own player of one UUID, Fly at the given level on the server's chest. */
    private ServerPlayer serverPlayer(int fly) {
        UUID id = UUID.randomUUID();
        ServerPlayer player = new ServerPlayer(TestHost.level(), id);
        player.setPos(5000, 100, 0);
        if (fly > 0) player.setItemSlot(EquipmentSlot.CHEST, TestHost.enchanted(Items.DIAMOND_CHESTPLATE, EnchantmentInit.FLY, fly));
        TestHost.SERVER.getPlayerList().add(player);
        // The client player gets the server player's UUID, so state set through payloads is found
        // under either.
        mc.player = new LocalPlayer(new Level(TestHost.SERVER, true), id);
        mc.player.setPos(5000, 100, 0);
        return player;
    }

    /**
     * Sets the jump key for this tick only; the run true, false, true is a double tap.
     */
    private void clientTick(boolean jump) {
        mc.options.keyJump.setDown(jump);
        TestHost.tick(mc.player, 0);
    }

    private static double[] motion(Entity e) {
        return new double[] {e.getDeltaMovement().x, e.getDeltaMovement().y, e.getDeltaMovement().z};
    }

    @Test
    void doubleTapInTheAirFliesOnBothSidesUntilLanding() {
        ServerPlayer server = serverPlayer(2);
        LocalPlayer client = mc.player;
        // A copy of the server's Fly chestplate, so the client sees Fly level 2 on its own player
        // when it toggles.
        client.setItemSlot(EquipmentSlot.CHEST, server.getItemBySlot(EquipmentSlot.CHEST).copy());
        // A forward impulse of 1 is the forward input the server turns into motion along the look.
        client.input.forwardImpulse = 1;
        clientTick(true);
        clientTick(false);
        assertFalse(FlightStateManager.isFlightActive(client.getUUID()), "one tap is no toggle");
        clientTick(true);
        // The toggle reached the server carrying level 2, the level on the chest.
        assertEquals(2, FlightStateManager.getFlyLevel(server.getUUID()));
        // Another player in the client's world, with no Fly, leaves this player's flight alone.
        TestHost.tick(new LocalPlayer(client.level(), UUID.randomUUID()), 0);
        assertTrue(FlightStateManager.isFlightActive(server.getUUID()));

        // Held jump and forward reach the server: up and along the look (+Z) at level 2's 0.75.
        TestHost.tick(server, 1);
        // Held jump gives 0.75 up and forward gives 0.75 along +Z, with nothing on x.
        assertArrayEquals(new double[] {0, 0.75, 0.75}, motion(server), 1e-9);
        assertArrayEquals(motion(server), motion(client), 1e-9);

        // The server ends flight on its own landing, the client on its own.
        server.setOnGround(true);
        TestHost.tick(server, 2);
        assertFalse(FlightStateManager.isFlightActive(server.getUUID()));
        client.setOnGround(true);
        clientTick(true);
        client.setOnGround(false);
        client.setDeltaMovement(0, -1, 0);
        // Falling at -1 with jump released, the client leaves its motion untouched, showing no
        // flight movement is applied.
        clientTick(false);
        assertArrayEquals(new double[] {0, -1, 0}, motion(client), 1e-9, "the client no longer flies");
        mc.player = null;
    }

    @Test
    void togglesAreCheckedAndPayloadsKeepTheirWireOrder() {
        // No Fly worn: the start request is ignored.
        ServerPlayer bare = serverPlayer(0);
        // mc.player is bare's client twin, so this payload is handled as bare's request.
        FlightTogglePayload.sendToServer(true, 1);
        assertFalse(FlightStateManager.isFlightActive(bare.getUUID()));
        // A level above the equipped one is capped at it.
        ServerPlayer worn = serverPlayer(1);
        // A level below 1 is refused.
        FlightTogglePayload.sendToServer(true, 0);
        assertFalse(FlightStateManager.isFlightActive(worn.getUUID()));
        // Asking for level 3 while wearing a level 1 chestplate yields level 1.
        FlightTogglePayload.sendToServer(true, 3);
        assertEquals(1, FlightStateManager.getFlyLevel(worn.getUUID()));
        // Ends worn's flight so its state does not outlast the test.
        FlightTogglePayload.sendToServer(false, 0);
        mc.player = null;

        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        FlightTogglePayload toggle = new FlightTogglePayload(true, 2);
        FlightTogglePayload.STREAM_CODEC.encode(buf, toggle);
        // One byte for the flag, then the level 2 in one byte.
        assertArrayEquals(new byte[] {1, 2}, buf.written());
        assertEquals(toggle, FlightTogglePayload.STREAM_CODEC.decode(buf));

        buf = new RegistryFriendlyByteBuf();
        FlightInputPayload input = new FlightInputPayload(true, false, 1f, -0.5f);
        FlightInputPayload.STREAM_CODEC.encode(buf, input);
        // The expected wire is two flag bytes followed by two 4-byte floats in ByteBuffer's
        // default big-endian order, 10 bytes in all.
        byte[] wire = ByteBuffer.allocate(10).put((byte) 1).put((byte) 0).putFloat(1f).putFloat(-0.5f).array();
        assertArrayEquals(wire, buf.written());
        assertEquals(input, FlightInputPayload.STREAM_CODEC.decode(buf));
    }

    /** A server player with flight active and no-gravity set. */
    private static ServerPlayer flying() {
        ServerPlayer player = new ServerPlayer(TestHost.level(), UUID.randomUUID());
        player.setPos(5000, 100, 0);
        player.setNoGravity(true);
        // Flight is set straight in the state manager at level 1, with no Fly item worn.
        FlightStateManager.setFlightActive(player.getUUID(), true, 1);
        return player;
    }

    private static void assertGrounded(ServerPlayer player, boolean noGravityToo) {
        assertFalse(FlightStateManager.isFlightActive(player.getUUID()));
        if (noGravityToo) assertFalse(player.isNoGravity());
    }

    @Test
    void loginLogoutGameModeCloneAndSpectatorEndFlight() {
        ServerPlayer p = flying();
        TestHost.post(new PlayerEvent.PlayerLoggedInEvent(p));
        // Login ends the stored flight and turns no-gravity off.
        assertGrounded(p, true);
        // Logout only drops the stored flight state.
        p = flying();
        TestHost.post(new PlayerEvent.PlayerLoggedOutEvent(p));
        assertGrounded(p, false);
        p = flying();
        TestHost.post(new PlayerEvent.PlayerChangeGameModeEvent(p, GameType.CREATIVE));
        assertGrounded(p, true);
        // Clone clears no-gravity on the original player.
        p = flying();
        // The new player shares p's UUID, and the check runs on the original p.
        TestHost.post(new PlayerEvent.Clone(new ServerPlayer(TestHost.level(), p.getUUID()), p));
        assertGrounded(p, true);
        p = flying();
        p.setGameMode(GameType.SPECTATOR);
        // For a spectator, a server tick alone ends flight and clears no-gravity.
        TestHost.tick(p, 1);
        assertGrounded(p, true);
    }
}
