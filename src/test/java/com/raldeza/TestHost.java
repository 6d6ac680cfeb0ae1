package com.raldeza;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * The one host of the test run. NeoForge.EVENT_BUS is static, so the mod is loaded once, on the
 * client dist as in single player, and its server started from the mod's own data.
 */
final class TestHost {

    static final Path CONFIG = Path.of("target", "test-game", "config", "time_enchants-common.toml");
    static final ModContainer MOD;
    static final MinecraftServer SERVER = new MinecraftServer();

    static {
        try {
            Files.deleteIfExists(CONFIG);
            MOD = ModLoader.load(TimeEnchantments.class, Dist.CLIENT, Path.of("target", "test-game"));
        } catch (IOException | ReflectiveOperationException e) {
            throw new ExceptionInInitializerError(e);
        }
        Minecraft.getInstance().setSingleplayerServer(SERVER);
        SERVER.loadData();
    }

    private TestHost() {}

    static ServerLevel level() {
        return SERVER.overworld();
    }

    /** A new player on the server's level and in its player list. */
    static ServerPlayer player() {
        ServerPlayer player = new ServerPlayer(level(), UUID.randomUUID());
        SERVER.getPlayerList().add(player);
        level().addFreshEntity(player);
        return player;
    }

    static Holder<Enchantment> holder(ResourceKey<Enchantment> key) {
        return SERVER.registryAccess().registryOrThrow(Registries.ENCHANTMENT).getHolder(key).orElseThrow();
    }

    static ItemStack enchanted(Item item, ResourceKey<Enchantment> key, int level) {
        ItemStack stack = new ItemStack(item);
        stack.enchant(holder(key), level);
        return stack;
    }

    static <E extends Event> E post(E event) {
        return NeoForge.EVENT_BUS.post(event);
    }

    /** One tick of the player at the given tick count, as the game posts it. */
    static void tick(Player player, int tickCount) {
        player.tickCount = tickCount;
        post(new PlayerTickEvent.Pre(player));
        post(new PlayerTickEvent.Post(player));
    }
}
