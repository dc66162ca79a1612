// The host's part (stubs/): starts the stand-in game as Forge and Minecraft would, for the example and the tests.
package host;

import java.nio.file.Path;
import java.util.List;

import com.fenlatia.skyarenaaccesskey.SkyArenaAccessKey;
import net.jrdemiurge.skyarena.block.AltarBlock;
import net.jrdemiurge.skyarena.block.entity.AltarBlockEntity;
import net.jrdemiurge.skyarena.config.SkyArenaConfig;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.*;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.loot.LootDataManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.*;
import net.minecraftforge.registries.ForgeRegistries;

public final class GameHost {
    public static final BlockPos ALTAR = new BlockPos(600, 100, 0);
    /** Sky Arena's reward key. */
    public static final Item ICE_KEY = new Item(new Item.Properties().m_41497_(Rarity.UNCOMMON));
    private static final AltarBlock ALTAR_BLOCK = new AltarBlock();

    private GameHost() {
    }

    /** Loads Sky Arena, Curios and this mod, starts a server, builds one Sky Arena and logs one player in at home. */
    public static ServerPlayer start(Path gameDir) {
        MinecraftForge.EVENT_BUS = new EventBus();
        ModList.get().getMods().clear();
        ModList.get().getMods().addAll(List.of("minecraft", "forge", "curios", "skyarena"));
        CreativeModeTabs.TABS.values().forEach(tab -> tab.getDisplayItems().clear());
        ForgeRegistries.ITEMS.register(new ResourceLocation("skyarena", "ice_key"), ICE_KEY);
        LootDataManager.TABLES.put(new ResourceLocation("skyarena", "battle_rewards/ice_key"), () -> LootDataManager.table(1, ICE_KEY));
        SkyArenaConfig.load(gameDir);
        ModLoadingContext.load(SkyArenaAccessKey.class, gameDir);
        MinecraftServer server = new MinecraftServer();
        ServerLevel level = server.m_129783_();
        for (int x = -10; x <= 10; x++) {
            for (int z = -10; z <= 10; z++) {
                level.setBlock(ALTAR.m_7918_(x, -1, z), Blocks.STONE);
            }
        }
        level.setBlock(ALTAR, ALTAR_BLOCK);
        level.setBlock(ALTAR.m_7494_(), ALTAR_BLOCK);
        level.setBlockEntity(new AltarBlockEntity(ALTAR, SkyArenaConfig.configData.arenas.keySet().iterator().next()));
        level.addStructureStart(ALTAR, TagKey.m_203882_(Registries.f_256944_, new ResourceLocation("skyarena", "eye_of_sky_located")));
        return server.addPlayer("Player");
    }
}
