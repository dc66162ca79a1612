// Stand-in for Minecraft 1.20.1 (stubs/).
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.ItemLike;

public final class CreativeModeTab {
    private final List<ItemStack> displayItems = new ArrayList<>();

    public List<ItemStack> getDisplayItems() {
        return displayItems;
    }

    public interface Output {
        void accept(ItemStack stack);

        default void m_246326_(ItemLike item) {
            accept(new ItemStack(item));
        }
    }
}
