// Forge 47 stand-in (stubs/).
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;

public final class FMLJavaModLoadingContext {
    private FMLJavaModLoadingContext() {
    }

    public static FMLJavaModLoadingContext get() {
        // Forge returns the active mod's context instead.
        return new FMLJavaModLoadingContext();
    }

    public IEventBus getModEventBus() {
        return ModLoadingContext.get().getModEventBus();
    }
}
