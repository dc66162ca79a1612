// Stand-in for Sky Arena (stubs/).
package net.jrdemiurge.skyarena;

import java.nio.file.Path;

import net.jrdemiurge.skyarena.block.AltarBlock;
import net.jrdemiurge.skyarena.config.SkyArenaConfig;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.storage.loot.LootDataManager;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

public final class SkyArena {
    public static final String MOD_ID = "skyarena";
    public static final Item ICE_KEY = new Item(new Item.Properties().m_41497_(Rarity.UNCOMMON));
    public static final AltarBlock ALTAR = new AltarBlock();

    private SkyArena() {
    }

    public static void load(Path gameDir) {
        ForgeRegistries.ITEMS.register(new ResourceLocation(MOD_ID, "ice_key"), ICE_KEY);
        LootDataManager.TABLES.put(new ResourceLocation(MOD_ID, "battle_rewards/ice_key"), () -> LootDataManager.table(1, ICE_KEY));
        SkyArenaConfig.load(gameDir);
        ModList.get().getMods().add(MOD_ID);
    }
}
