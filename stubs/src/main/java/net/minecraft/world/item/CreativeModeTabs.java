// Minecraft 1.20.1 stand-in (stubs/).
package net.minecraft.world.item;

import java.util.*;

import net.minecraft.core.Registry;
import net.minecraft.resources.*;

public final class CreativeModeTabs {
    private static final ResourceKey<Registry<CreativeModeTab>> REGISTRY = ResourceKey.createRegistryKey(new ResourceLocation("creative_mode_tab"));
    public static final Map<ResourceKey<CreativeModeTab>, CreativeModeTab> TABS = new LinkedHashMap<>();
    public static final ResourceKey<CreativeModeTab> f_256869_ = tab("tools_and_utilities");
    public static final ResourceKey<CreativeModeTab> COMBAT = tab("combat");

    private CreativeModeTabs() {
    }

    private static ResourceKey<CreativeModeTab> tab(String name) {
        ResourceKey<CreativeModeTab> key = ResourceKey.m_135785_(REGISTRY, new ResourceLocation(name));
        TABS.put(key, new CreativeModeTab(new ArrayList<>()));
        return key;
    }
}
