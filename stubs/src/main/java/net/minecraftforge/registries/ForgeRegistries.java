// Forge 47 stand-in (stubs/).
package net.minecraftforge.registries;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;

public final class ForgeRegistries {
    public static final ForgeRegistry<Item> ITEMS = new ForgeRegistry<>();
    public static final ForgeRegistry<EntityType<?>> ENTITY_TYPES = new ForgeRegistry<>();

    static {
        // Must follow ITEMS: Items registers into it while this block runs.
        try {
            Class.forName("net.minecraft.world.item.Items");
            Class.forName("net.minecraft.world.entity.EntityType");
        } catch (ClassNotFoundException exception) {
            throw new ExceptionInInitializerError(exception);
        }
    }

    private ForgeRegistries() {
    }
}
