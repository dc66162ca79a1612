// Minecraft 1.20.1 stand-in (stubs/).
package net.minecraft.world.level.storage.loot.entries;

import net.minecraft.world.item.*;
import net.minecraft.world.level.ItemLike;

public record LootItem(Item item) {
    /**
     * Minecraft returns an entry builder here, not the entry.
     */
    public static LootItem m_79579_(ItemLike item) {
        return new LootItem(item.m_5456_());
    }

    public ItemStack createItemStack() {
        return new ItemStack(item);
    }
}
