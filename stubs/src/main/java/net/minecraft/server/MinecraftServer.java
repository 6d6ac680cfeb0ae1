// Stand-in for Minecraft's server: loads the data the mods ship, holds the level, players and recipes,
// and runs loot rolls through the global loot modifiers.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.MapCodec;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.storage.loot.LootContext;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.event.TagsUpdatedEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Data loading here reads only the enchantment files, keeping just max_level, and the global loot
 * modifier lists, far less than a Minecraft server reload loads.
 */
public class MinecraftServer {

    private final ServerLevel overworld = new ServerLevel(this);
    private final PlayerList playerList = new PlayerList();
    private final RecipeManager recipeManager = new RecipeManager();
    private RegistryAccess registryAccess = new RegistryAccess();
    private List<IGlobalLootModifier> lootModifiers = List.of();

    public ServerLevel overworld() { return overworld; }
    public PlayerList getPlayerList() { return playerList; }
    public RecipeManager getRecipeManager() { return recipeManager; }
    public RegistryAccess registryAccess() { return registryAccess; }

    /**
     * Loads the data on the classpath into a new set of registries and loot modifiers, then tells
     * the mods with TagsUpdatedEvent(SERVER_DATA_LOAD); a reload is the same call again.
     */
    public void loadData() {
        RegistryAccess access = new RegistryAccess();
        Registry<Enchantment> enchantments = access.add(Registries.ENCHANTMENT, new Registry<>(Registries.ENCHANTMENT));
        forEachDataFile("enchantment", (id, json) ->
                enchantments.register(id, new Enchantment(json.get("max_level").getAsInt())));
        List<IGlobalLootModifier> modifiers = new ArrayList<>();
        // Every global_loot_modifiers.json on the classpath is appended in order and its replace
        // flag is ignored. In NeoForge, replace set to true drops the lists loaded before it.
        for (URL list : resources("data/neoforge/loot_modifiers/global_loot_modifiers.json")) {
            for (JsonElement entry : read(list).getAsJsonArray("entries")) {
                ResourceLocation id = ResourceLocation.parse(entry.getAsString());
                JsonObject json = read(getClass().getClassLoader()
                        .getResource("data/" + id.namespace() + "/loot_modifiers/" + id.path() + ".json"));
                MapCodec<? extends IGlobalLootModifier> codec = NeoForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS
                        .get(ResourceLocation.parse(json.get("type").getAsString()));
                modifiers.add(codec.decode(json));
            }
        }
        registryAccess = access;
        lootModifiers = modifiers;
        NeoForge.EVENT_BUS.post(new TagsUpdatedEvent(TagsUpdatedEvent.UpdateCause.SERVER_DATA_LOAD));
    }

    /** Runs the loot a table rolled through every loaded modifier, as the game does for each roll. */
    public ObjectArrayList<ItemStack> modifyLoot(ResourceLocation table, ObjectArrayList<ItemStack> generated) {
        LootContext context = new LootContext(overworld, table);
        for (IGlobalLootModifier modifier : lootModifiers) {
            generated = modifier.apply(generated, context);
        }
        return generated;
    }

    // ---------------------------------------------------------------
    // Data files on the classpath: data/<namespace>/<folder>/<name>.json
    // ---------------------------------------------------------------

    private interface DataSink {
        void accept(ResourceLocation id, JsonObject json);
    }

    private void forEachDataFile(String folder, DataSink sink) {
        try {
            for (URL root : resources("data")) {
                URI uri = root.toURI();
                Path data = uri.getScheme().equals("jar") ? jarFileSystem(uri).provider().getPath(uri) : Path.of(uri);
                try (DirectoryStream<Path> namespaces = Files.newDirectoryStream(data)) {
                    for (Path namespace : namespaces) {
                        Path dir = namespace.resolve(folder);
                        if (!Files.isDirectory(dir)) continue;
                        // Only JSON files directly in the folder are read, whereas Minecraft's
                        // resource listing also walks subfolders and gives ids such as sub/name.
                        try (DirectoryStream<Path> files = Files.newDirectoryStream(dir, "*.json")) {
                            for (Path file : files) {
                                String name = file.getFileName().toString();
                                ResourceLocation id = ResourceLocation.fromNamespaceAndPath(
                                        namespace.getFileName().toString().replace("/", ""),
                                        name.substring(0, name.length() - ".json".length()));
                                sink.accept(id, read(file.toUri().toURL()));
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    private static java.nio.file.FileSystem jarFileSystem(URI uri) throws IOException {
        try {
            return FileSystems.newFileSystem(uri, Map.of());
        } catch (FileSystemAlreadyExistsException e) {
            return FileSystems.getFileSystem(uri);
        }
    }

    private List<URL> resources(String name) {
        try {
            return Collections.list(getClass().getClassLoader().getResources(name));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static JsonObject read(URL url) {
        try (InputStream in = url.openStream()) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
