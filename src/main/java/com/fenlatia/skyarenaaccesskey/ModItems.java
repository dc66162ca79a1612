/*
 * Declares the mod's item register and its single item, the arena key; the register is attached to
 * the mod bus by the SkyArenaAccessKey constructor.
 */
package com.fenlatia.skyarenaaccesskey;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModItems {

    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, SkyArenaAccessKey.MOD_ID);

    /**
     * ARENA_KEY.get() is valid only after registration has run, and the event handlers call it at
     * event time.
     */
    public static final RegistryObject<Item> ARENA_KEY =
            ITEMS.register("arena_key", () -> new ArenaKeyItem(new Item.Properties()
                    .m_41487_(1)
                    .m_41497_(Rarity.RARE)
                    .m_41486_()));

    private ModItems() {
    }
}
