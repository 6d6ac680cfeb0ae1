// Stand-in for FML's mod loading: constructs a @Mod class on its own container, runs the mod-bus
// registration events, then loads the configs it registered from <game dir>/config/.
package net.neoforged.fml;

import java.nio.file.Path;
import java.util.Map;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ModLoader {

    private ModLoader() {}

    public static ModContainer load(Class<?> modClass, Dist dist, Path gameDir) throws ReflectiveOperationException {
        ModContainer container = new ModContainer(modClass.getAnnotation(Mod.class).value());
        ModLoadingContext.get().setActiveContainer(container);
        FMLLoader.setDist(dist);
        modClass.getConstructor().newInstance();

        IEventBus modBus = container.getEventBus();
        // Only these two mod-bus events are posted here; FML also fires the other registry events
        // and setup events such as FMLCommonSetupEvent.
        modBus.post(new RegisterEvent(NeoForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS,
                NeoForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS));
        modBus.post(new RegisterPayloadHandlersEvent());
        for (Map.Entry<String, net.neoforged.neoforge.common.ModConfigSpec> config : container.configs.entrySet()) {
            config.getValue().load(gameDir.resolve("config").resolve(config.getKey()));
        }
        return container;
    }
}
