// Minecraft 1.20.1 stand-in (stubs/).
package net.minecraft.world.level.storage.loot;

import java.util.*;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.LootTableLoadEvent;

public final class LootDataManager {
    /**
     * Only these three ids have tables; any other id gets the fallback table, whereas Minecraft
     * loads every table from data packs.
     */
    public static final Map<ResourceLocation, Supplier<LootTable>> TABLES = new LinkedHashMap<>();

    static {
        TABLES.put(new ResourceLocation("chests/simple_dungeon"), () -> table(2, Items.DIAMOND, Items.BREAD));
        TABLES.put(new ResourceLocation("chests/village/village_weaponsmith"), () -> table(1, Items.BREAD));
        TABLES.put(new ResourceLocation("chests/igloo_chest"), () -> table(1, Items.BREAD));
    }

    private final Map<ResourceLocation, LootTable> loaded = new HashMap<>();

    public LootDataManager() {
        TABLES.forEach((id, table) -> {
            LootTableLoadEvent event = new LootTableLoadEvent(id, table.get());
            MinecraftForge.EVENT_BUS.post(event);
            loaded.put(id, event.getTable());
        });
    }

    public static LootTable table(int rolls, ItemLike... items) {
        LootPool pool = LootPool.m_79043_().m_165133_(ConstantValue.m_165692_(rolls));
        for (ItemLike item : items) {
            pool.m_79076_(LootItem.m_79579_(item));
        }
        return new LootTable(pool.m_79082_());
    }

    public LootTable m_278676_(ResourceLocation id) {
        return loaded.getOrDefault(id, LootTable.f_79105_);
    }
}
