// Forge 47 stand-in (stubs/).
package net.minecraftforge.registries;

import java.util.*;

import net.minecraft.resources.ResourceLocation;

public final class ForgeRegistry<V> {
    private final Map<ResourceLocation, V> byId = new HashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();

    public ResourceLocation getKey(V value) {
        return byValue.get(value);
    }

    public V getValue(ResourceLocation id) {
        return byId.get(id);
    }

    public boolean containsKey(ResourceLocation id) {
        return byId.containsKey(id);
    }

    /**
     * Forge rejects a reused id; here the later value replaces it.
     */
    public void register(ResourceLocation id, V value) {
        byValue.remove(byId.put(id, value));
        byValue.put(value, id);
    }
}
