// Minecraft 1.20.1 stand-in (stubs/).
package net.minecraft.world.item;

import java.util.*;

public final class ItemCooldowns {
    private final Map<Item, Integer> remaining = new HashMap<>();

    public void m_41524_(Item item, int ticks) {
        remaining.put(item, ticks);
    }

    public boolean isOnCooldown(Item item) {
        return remaining.containsKey(item);
    }

    public void tick() {
        remaining.replaceAll((item, ticks) -> ticks - 1);
        remaining.values().removeIf(ticks -> ticks <= 0);
    }
}
