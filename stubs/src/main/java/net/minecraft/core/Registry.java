// Stand-in for Minecraft's Registry: entries by id, each held by its own Holder.Reference.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> {

    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> entries = new LinkedHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public Holder.Reference<T> register(ResourceLocation id, T value) {
        Holder.Reference<T> holder = new Holder.Reference<>(ResourceKey.create(key, id), value);
        // A second register under the same id replaces the first here, whereas Minecraft's
        // registry throws on a duplicate key.
        entries.put(id, holder);
        return holder;
    }

    /** A key of another registry finds nothing here. */
    public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> entry) {
        if (!entry.registry().equals(key.location())) return Optional.empty();
        return Optional.ofNullable(entries.get(entry.location()));
    }

    public T get(ResourceLocation id) {
        Holder.Reference<T> holder = entries.get(id);
        return holder == null ? null : holder.value();
    }

    public int size() {
        return entries.size();
    }
}
