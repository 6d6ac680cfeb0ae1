// Stand-in for NeoForge's DeferredHolder: an entry of a DeferredRegister, filled when it is registered.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Supplier<T> {

    private final ResourceKey<R> key;
    private R value;

    DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    /**
     * Set only here, whereas NeoForge's holder looks its value up in the registry.
     */
    R bind(R value) {
        this.value = value;
        return value;
    }

    public ResourceLocation getId() {
        return key.location();
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        if (value == null) throw new IllegalStateException("Not registered yet: " + key.location());
        return (T) value;
    }
}
