// Minecraft 1.20.1 stand-in (stubs/).
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.nbt.*;
import net.minecraft.world.item.ItemStack;

public final class Inventory {
    /** 36 main slots (0-8 the hotbar), 4 armour slots and the offhand. */
    private final ItemStack[] items = new ItemStack[41];
    public int f_35977_;

    public Inventory() {
        m_6211_();
    }

    public int m_6643_() {
        return items.length;
    }

    public ItemStack m_8020_(int slot) {
        return items[slot];
    }

    public void m_6836_(int slot, ItemStack stack) {
        items[slot] = stack;
    }

    public ItemStack getSelected() {
        return items[f_35977_];
    }

    public void m_6211_() {
        Arrays.fill(items, ItemStack.f_41583_);
    }

    /** Marks the inventory to be sent to the client; there is none here. */
    public void m_6596_() {
    }

    public boolean m_36054_(ItemStack stack) {
        int before = stack.m_41613_();
        for (int pass = 0; pass < 2; pass++) {
            // Merging scans slots 0 to 35 in order; Minecraft tries the selected slot and the
            // offhand first.
            for (int slot = 0; slot < 36 && !stack.m_41619_(); slot++) {
                ItemStack stored = items[slot];
                if (pass == 0 ? stored.m_150930_(stack.m_41720_()) : stored.m_41619_()) {
                    int moved = Math.min(stack.m_41613_(), stack.getMaxStackSize() - stored.m_41613_());
                    if (stored.m_41619_()) {
                        items[slot] = new ItemStack(stack.m_41720_(), moved);
                    } else {
                        stored.setCount(stored.m_41613_() + moved);
                    }
                    stack.m_41774_(moved);
                }
            }
        }
        return stack.m_41613_() < before;
    }

    public void m_150079_(ItemStack stack) {
        m_36054_(stack);
    }

    public ListTag m_36026_(ListTag list) {
        for (int slot = 0; slot < items.length; slot++) {
            if (!items[slot].m_41619_()) {
                CompoundTag tag = items[slot].save(new CompoundTag());
                // Slots are written as their index; Minecraft stores armour as 100 to 103 and the
                // offhand as 150.
                tag.m_128405_("Slot", slot);
                list.add(tag);
            }
        }
        return list;
    }

    public void m_36035_(ListTag list) {
        m_6211_();
        for (Tag tag : list) {
            CompoundTag stack = (CompoundTag) tag;
            items[stack.m_128451_("Slot")] = ItemStack.of(stack);
        }
    }
}
