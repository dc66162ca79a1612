// Minecraft 1.20.1 stand-in (stubs/).
package net.minecraft.world.inventory;

public class AbstractContainerMenu {
    /** Sends changed slots to the client; there is no client here. */
    public void m_38946_() {
    }
}
