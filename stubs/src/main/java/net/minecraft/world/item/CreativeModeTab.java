// Minecraft 1.20.1 stand-in (stubs/).
package net.minecraft.world.item;

import java.util.List;

public record CreativeModeTab(List<ItemStack> getDisplayItems) {
}
