// Sky Arena stand-in (stubs/).
package net.jrdemiurge.skyarena.config;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;

import com.google.gson.Gson;

public final class SkyArenaConfig {
    public static ModConfig configData;

    private SkyArenaConfig() {
    }

    /** Reads config/sky_arena.json under the game folder, else the stand-in's default arena. */
    public static void load(Path gameDir) {
        Path file = gameDir.resolve("config").resolve("sky_arena.json");
        try (Reader reader = Files.exists(file) ? Files.newBufferedReader(file)
                : new InputStreamReader(SkyArenaConfig.class.getResourceAsStream("/standin/sky_arena.json"), StandardCharsets.UTF_8)) {
            configData = new Gson().fromJson(reader, ModConfig.class);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    public static class ModConfig {
        public Map<String, ArenaConfig> arenas = new LinkedHashMap<>();
        public Map<String, List<String>> keys = new LinkedHashMap<>();
    }

    public static class ArenaConfig {
        public int battleLossDistance = 40;
        public boolean autoWave;
        public LinkedHashMap<String, MobGroup> mobGroups = new LinkedHashMap<>();
        public List<DifficultyLevelRange> difficultyLevelRanges = new ArrayList<>();
        public Map<Integer, PresetWave> presetWaves = new LinkedHashMap<>();
    }
}
