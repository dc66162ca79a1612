/*
 * Mod entry point: its constructor attaches the item register and the creative-tab listener to the
 * mod bus, registers the common config, and puts the static ArenaEvents handlers on the game bus.
 */
package com.fenlatia.skyarenaaccesskey;

import com.mojang.logging.LogUtils;

import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(SkyArenaAccessKey.MOD_ID)
public final class SkyArenaAccessKey {

    public static final String MOD_ID = "skyarena_access_key";
    public static final Logger LOGGER = LogUtils.getLogger();

    public SkyArenaAccessKey() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModItems.ITEMS.register(modBus);
        modBus.addListener(this::addCreativeTabItems);
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, SkyArenaKeyConfig.SPEC);
        // Passing the class registers its static @SubscribeEvent methods, and every ArenaEvents
        // handler is static.
        MinecraftForge.EVENT_BUS.register(ArenaEvents.class);
        LOGGER.info("Sky Arena Access Key addon loaded");
    }

    private void addCreativeTabItems(BuildCreativeModeTabContentsEvent event) {
        // The key is added to only one creative tab.
        if (event.getTabKey().equals(CreativeModeTabs.f_256869_)) {
            event.m_246326_(ModItems.ARENA_KEY.get());
        }
    }
}
