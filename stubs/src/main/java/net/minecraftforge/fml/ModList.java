// Forge 47 stand-in (stubs/).
package net.minecraftforge.fml;

import java.util.*;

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

    /**
     * Forge returns mod infos here, not ids.
     */
    public Set<String> getMods() {
        return mods;
    }
}
