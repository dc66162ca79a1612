// Minecraft 1.20.1 stand-in (stubs/).
package net.minecraft.world.level.material;

public enum FluidState {
    EMPTY, WATER;

    public boolean m_76178_() {
        return this == EMPTY;
    }
}
