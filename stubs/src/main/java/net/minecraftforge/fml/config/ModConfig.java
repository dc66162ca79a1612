// Forge 47 stand-in (stubs/).
package net.minecraftforge.fml.config;

public final class ModConfig {
    private ModConfig() {
    }

    public enum Type {
        COMMON, CLIENT, SERVER
    }
}
