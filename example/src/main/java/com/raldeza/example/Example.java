/*
 * Runs the mod outside a game client by loading it for a dedicated server, starting a server whose
 * enchantments come from the mod's data, adding one player and posting the events the game would
 * post. The helmet check posts one player tick, Pre then Post, at tick 20 and reads back the Night
 * Vision effect. The pickaxe check lays a row of iron ore, posts a break of its first block and
 * counts the item entities around the row. Holders are read from the registry only after loadData,
 * and the player is on the player list before any event is posted.
 */
package com.raldeza.example;

import com.raldeza.TimeEnchantments;
import com.raldeza.init.EnchantmentInit;

import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Does the host's part and no more: loads the mod, starts the server with one player, and tries two
 * jobs by posting the events the game would post.
 */
public final class Example {

    public static void main(String[] args) throws Exception {
        // Loads the mod for the dedicated-server side with run as its game directory; the printed
        // path is where its common config file is expected.
        net.neoforged.fml.ModLoader.load(TimeEnchantments.class, Dist.DEDICATED_SERVER, Path.of("run"));
        System.out.println("Loaded time_enchants; config in run/config/time_enchants-common.toml");

        MinecraftServer server = new MinecraftServer();
        server.loadData();
        Registry<Enchantment> enchantments = server.registryAccess().registryOrThrow(Registries.ENCHANTMENT);
        System.out.println("Server started with " + enchantments.size() + " enchantments from the mod's data");
        ServerLevel level = server.overworld();
        ServerPlayer player = new ServerPlayer(level, UUID.randomUUID());
        server.getPlayerList().add(player);

        // Night Vision on a helmet: the player's tick 20 refreshes the effect.
        ItemStack helmet = new ItemStack(Items.DIAMOND_HELMET);
        // getHolder returns an Optional, and orElseThrow ends the run if the mod's data did not
        // register Night Vision.
        helmet.enchant(enchantments.getHolder(EnchantmentInit.NIGHT_VISION).orElseThrow(), 1);
        player.setItemSlot(EquipmentSlot.HEAD, helmet);
        // Setting tickCount directly makes the two posted events fall on tick 20 without ticking
        // the player twenty times.
        player.tickCount = 20;
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(player));
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
        System.out.println("Night Vision helmet, tick 20: " + player.getEffect(MobEffects.NIGHT_VISION));

        // Vein Miner on a pickaxe: breaking one ore of a row of five brings down the other four.
        ItemStack pickaxe = new ItemStack(Items.DIAMOND_PICKAXE);
        pickaxe.enchant(enchantments.getHolder(EnchantmentInit.VEIN_MINER).orElseThrow(), 1);
        player.setItemSlot(EquipmentSlot.MAINHAND, pickaxe);
        // Five ores at x 0 to 4 on y 64; the break event leaves its origin at x 0 to the game, so
        // the drops counted come from the other four.
        for (int x = 0; x < 5; x++) level.setBlockAndUpdate(new BlockPos(x, 64, 0), Blocks.IRON_ORE.defaultBlockState());
        BlockPos origin = new BlockPos(0, 64, 0);
        NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, origin, level.getBlockState(origin), player));
        // The box spans x -1 to 6, y 63 to 66 and z -1 to 2, wide enough to hold item entities
        // spawned at any of the five positions.
        int drops = level.getEntitiesOfClass(ItemEntity.class, new AABB(-1, 63, -1, 6, 66, 2)).size();
        System.out.println("Vein Miner broke one ore: " + drops + " more dropped their raw iron, pickaxe damage "
                + pickaxe.getDamageValue());
    }
}
