// Minecraft 1.20.1 stand-in (stubs/).
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class Items {
    /**
     * Minecraft's bedrock item is a BlockItem; here it is a plain Item.
     */
    public static final Item f_41829_ = register("bedrock", new Item(new Item.Properties()));
    public static final Item f_42398_ = register("stick", new Item(new Item.Properties()));
    public static final Item f_42418_ = register("netherite_ingot", new Item(new Item.Properties().m_41486_()));
    public static final Item DIAMOND = register("diamond", new Item(new Item.Properties()));
    public static final Item BREAD = register("bread", new Item(new Item.Properties()));

    private Items() {
    }

    private static Item register(String name, Item item) {
        ForgeRegistries.ITEMS.register(new ResourceLocation(name), item);
        return item;
    }
}
