// Stand-in for the host (Minecraft): the server's registries, looked up by key.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;

public final class RegistryAccess {
    private final Map<ResourceKey<?>, Object> entries = new HashMap<>();

    /**
     * Minecraft's RegistryAccess has no such method; values are added by hand.
     */
    public <T> void register(ResourceKey<T> key, T value) {
        entries.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T getOrThrow(ResourceKey<T> key) {
        T value = (T) entries.get(key);
        if (value == null) {
            throw new IllegalStateException("Missing registry entry " + key.location());
        }
        return value;
    }
}
