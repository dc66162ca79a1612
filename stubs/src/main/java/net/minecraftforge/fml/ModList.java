// Stand-in for Forge 47 (stubs/).
package net.minecraftforge.fml;

import java.util.LinkedHashSet;
import java.util.Set;

public final class ModList {
    private static final ModList INSTANCE = new ModList();

    private final Set<String> mods = new LinkedHashSet<>();

    private ModList() {
    }

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return mods.contains(modId);
    }

    public Set<String> getMods() {
        return mods;
    }
}
