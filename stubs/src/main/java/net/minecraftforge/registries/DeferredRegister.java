// Forge 47 stand-in (stubs/).
package net.minecraftforge.registries;

import java.util.*;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.*;

public record DeferredRegister<T>(ForgeRegistry<T> registry, String modId, Map<RegistryObject<? extends T>, Supplier<? extends T>> entries) {
    public static <B> DeferredRegister<B> create(ForgeRegistry<B> registry, String modId) {
        return new DeferredRegister<>(registry, modId, new LinkedHashMap<>());
    }

    /**
     * Entries added after the registry's event has been posted are silently never registered;
     * Forge throws in that case.
     */
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        RegistryObject<I> object = new RegistryObject<>(new ResourceLocation(modId, name));
        entries.put(object, supplier);
        return object;
    }

    @SuppressWarnings("unchecked")
    public void register(IEventBus bus) {
        bus.addListener(EventPriority.NORMAL, false, RegisterEvent.class, event -> {
            if (event.getRegistry() == registry) {
                entries.forEach((object, supplier) -> {
                    T value = supplier.get();
                    registry.register(object.getId(), value);
                    ((RegistryObject<T>) object).value = value;
                });
            }
        });
    }
}
