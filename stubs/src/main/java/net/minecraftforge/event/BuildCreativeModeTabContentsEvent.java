// Forge 47 stand-in (stubs/).
package net.minecraftforge.event;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.*;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.eventbus.api.Event;

public class BuildCreativeModeTabContentsEvent extends Event {
    private final ResourceKey<CreativeModeTab> tabKey;

    public BuildCreativeModeTabContentsEvent(ResourceKey<CreativeModeTab> tabKey) {
        this.tabKey = tabKey;
    }

    public ResourceKey<CreativeModeTab> getTabKey() {
        return tabKey;
    }

    /** CreativeModeTab.Output's accept, which the event implements in Forge. */
    public void m_246326_(ItemLike item) {
        // Fills only this tab's list; Forge also adds to search tabs.
        CreativeModeTabs.TABS.get(tabKey).getDisplayItems().add(new ItemStack(item));
    }
}
