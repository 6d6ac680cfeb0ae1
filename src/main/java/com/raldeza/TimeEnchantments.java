/*
 * Mod entry point. Its constructor registers the config, loot modifiers, network payloads and
 * event listeners on the mod bus and the game bus, and adds the client flight listeners only on
 * the physical client. The instance also listens on the game bus, so that a server data reload
 * clears the cache held by EnchantmentUtils.
 */
package com.raldeza;

import com.raldeza.config.ConfigHandler;
import com.raldeza.events.ClientEvents;
import com.raldeza.events.ModEvents;
import com.raldeza.init.ModLootModifiers;
import com.raldeza.network.NetworkHandler;
import com.raldeza.util.EnchantmentUtils;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModLoadingContext;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.TagsUpdatedEvent;

@Mod("time_enchants")
public class TimeEnchantments {

    public static final String MOD_ID = "time_enchants";

    /**
     * ConfigHandler.register and the bus lookup both use the active mod container, so they only
     * work while this constructor runs during mod loading.
     */
    public TimeEnchantments() {
        // Register config
        ConfigHandler.register();

        // Register deferred registry listeners on the mod event bus
        IEventBus modBus = ModLoadingContext.get().getActiveContainer().getEventBus();
        ModLootModifiers.register(modBus);

        // Register game event bus listeners
        NeoForge.EVENT_BUS.register(ModEvents.class);
        // Registering the instance rather than the class is what lets the non-static onTagsUpdated
        // be found.
        NeoForge.EVENT_BUS.register(this);

        // Register payload network
        modBus.register(NetworkHandler.class);

        // Register client-side event listeners (flight controller)
        if (FMLLoader.getDist() == Dist.CLIENT) {
            // ClientEvents uses client-only Minecraft classes, so it is registered only on the
            // physical client and never on a dedicated server.
            NeoForge.EVENT_BUS.register(ClientEvents.class);
        }
    }

    @SubscribeEvent
    public void onTagsUpdated(TagsUpdatedEvent event) {
        // Only a server data load clears the cache; tag syncs received by a client leave it
        // intact.
        if (event.getUpdateCause() == TagsUpdatedEvent.UpdateCause.SERVER_DATA_LOAD) {
            EnchantmentUtils.clearCache();
        }
    }
}
