// Stand-in for Forge 47 (stubs/).
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public final class MinecraftForge {
    /** Forge's game bus; a new game start (host.GameHost) begins with a new one. */
    public static IEventBus EVENT_BUS = new EventBus();

    private MinecraftForge() {
    }
}
