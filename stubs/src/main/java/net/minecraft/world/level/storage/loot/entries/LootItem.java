// Stand-in for Minecraft 1.20.1 (stubs/).
package net.minecraft.world.level.storage.loot.entries;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class LootItem {
    private final Item item;

    private LootItem(Item item) {
        this.item = item;
    }

    public static LootItem m_79579_(ItemLike item) {
        return new LootItem(item.m_5456_());
    }

    public ItemStack createItemStack() {
        return new ItemStack(item);
    }
}
