// Forge 47 stand-in (stubs/).
package net.minecraftforge.fml;

import java.io.*;
import java.net.URL;
import java.nio.file.Path;
import java.util.*;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.toml.TomlParser;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.registries.*;

public final class ModLoadingContext {
    private static ModLoadingContext current;

    private final IEventBus modEventBus = new EventBus();
    private final List<ForgeConfigSpec> commonConfigs = new ArrayList<>();

    private ModLoadingContext() {
    }

    public static ModLoadingContext get() {
        return current;
    }

    public IEventBus getModEventBus() {
        return modEventBus;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        // CLIENT and SERVER specs are dropped and keep their defaults; Forge loads those too.
        if (type == ModConfig.Type.COMMON) {
            commonConfigs.add(spec);
        }
    }

    /** Refused unless a META-INF/mods.toml declares its id; COMMON configs come from config/MODID-common.toml. */
    public static void load(Class<?> modClass, Path gameDir) {
        String modId = modClass.getAnnotation(Mod.class).value();
        if (!declaredModIds().contains(modId)) {
            throw new IllegalStateException("Mod " + modId + " is not declared in any META-INF/mods.toml");
        }
        current = new ModLoadingContext();
        try {
            modClass.getConstructor().newInstance();
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Could not construct mod " + modId, exception);
        }
        ModList.get().getMods().add(modId);
        current.modEventBus.post(new RegisterEvent(ForgeRegistries.ITEMS));
        current.modEventBus.post(new RegisterEvent(ForgeRegistries.ENTITY_TYPES));
        CreativeModeTabs.TABS.keySet().forEach(tab -> current.modEventBus.post(new BuildCreativeModeTabContentsEvent(tab)));
        // A missing file reads as empty, leaving each value at its default, and no file is
        // created, unlike Forge, which writes one with the defaults.
        Config config = new TomlParser().parse(gameDir.resolve("config").resolve(modId + "-common.toml"), FileNotFoundAction.READ_NOTHING);
        current.commonConfigs.forEach(spec -> spec.load(config));
    }

    private static List<String> declaredModIds() {
        List<String> ids = new ArrayList<>();
        try {
            for (URL url : Collections.list(ModLoadingContext.class.getClassLoader().getResources("META-INF/mods.toml"))) {
                List<Config> mods = new TomlParser().parse(url).get("mods");
                mods.forEach(mod -> ids.add(mod.get("modId")));
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        return ids;
    }
}
