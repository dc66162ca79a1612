// Minecraft 1.20.1 stand-in (stubs/).
package net.minecraft.world.level.storage.loot;

import java.util.*;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import net.minecraft.world.item.ItemStack;

public class LootTable {
    public static final LootTable f_79105_ = new LootTable();

    private final List<LootPool> pools = new ArrayList<>();

    public LootTable(LootPool... pools) {
        this.pools.addAll(List.of(pools));
    }

    public void addPool(LootPool pool) {
        // Forge throws on duplicate pools or frozen tables; nothing is checked here.
        pools.add(pool);
    }

    public ObjectArrayList<ItemStack> m_287195_(LootParams params) {
        ObjectArrayList<ItemStack> items = new ObjectArrayList<>();
        pools.forEach(pool -> pool.addRandomItems(items::add, params.getLevel().f_46441_));
        return items;
    }
}
