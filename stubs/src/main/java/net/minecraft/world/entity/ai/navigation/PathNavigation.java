// Minecraft 1.20.1 stand-in (stubs/).
package net.minecraft.world.entity.ai.navigation;

public final class PathNavigation {
    /** Stops the current path; nothing walks here. */
    public void m_26573_() {
    }
}
