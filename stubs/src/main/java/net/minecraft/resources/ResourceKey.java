// Minecraft 1.20.1 stand-in (stubs/).
package net.minecraft.resources;

import net.minecraft.core.Registry;

/**
 * Each call builds a new record; Minecraft interns keys and reuses them.
 */
public record ResourceKey<T>(ResourceLocation registry, ResourceLocation location) {
    private static final ResourceLocation ROOT = new ResourceLocation("root");

    public static <T> ResourceKey<T> m_135785_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new ResourceKey<>(registry.location(), location);
    }

    public static <T> ResourceKey<Registry<T>> createRegistryKey(ResourceLocation location) {
        return new ResourceKey<>(ROOT, location);
    }

    public ResourceLocation m_135782_() {
        return location;
    }
}
