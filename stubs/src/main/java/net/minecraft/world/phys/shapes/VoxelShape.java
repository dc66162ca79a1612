// Minecraft 1.20.1 stand-in (stubs/).
package net.minecraft.world.phys.shapes;

public enum VoxelShape {
    EMPTY, BLOCK;

    public boolean m_83281_() {
        return this == EMPTY;
    }
}
