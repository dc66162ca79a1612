package com.fenlatia.skyarenaaccesskey;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.scores.Team;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

class KeyItemTest extends GameTest {
    @Test
    void theModLoadsAndRegistersTheKey() throws IOException {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            start();
        } finally {
            System.setErr(err);
        }
        Item key = ForgeRegistries.ITEMS.getValue(new ResourceLocation("skyarena_access_key", "arena_key"));
        assertInstanceOf(ArenaKeyItem.class, key);
        assertTrue(key.getMaxStackSize() == 1 && key.getRarity() == Rarity.RARE && key.isFireResistant());
        assertTrue(log.toString().contains("Sky Arena Access Key addon loaded"));
    }

    @Test
    void theKeyIsInToolsAndUtilitiesOnly() throws IOException {
        start();
        CreativeModeTabs.TABS.forEach((tab, contents) -> assertEquals(tab == CreativeModeTabs.f_256869_,
                contents.getDisplayItems().stream().anyMatch(stack -> stack.m_150930_(key()))));
    }

    @Test
    void theConfigTakesTheFileOrTheDefaults() throws IOException {
        start();
        assertEquals(0.08D, SkyArenaKeyConfig.CHEST_CHANCE.get());
        assertEquals(0.01D, SkyArenaKeyConfig.HOSTILE_MOB_CHANCE.get());
        assertEquals(128, SkyArenaKeyConfig.STRUCTURE_SEARCH_RADIUS_CHUNKS.get());
        start("chestChance = 0.5\nhostileMobDropChance = 1.5\nstructureSearchRadiusChunks = 64");
        assertEquals(0.5D, SkyArenaKeyConfig.CHEST_CHANCE.get());
        assertEquals(0.01D, SkyArenaKeyConfig.HOSTILE_MOB_CHANCE.get());
        assertEquals(64, SkyArenaKeyConfig.STRUCTURE_SEARCH_RADIUS_CHUNKS.get());
    }

    /** Keys in twenty chests rolled from the table. */
    private long keysInChests(String table) {
        LootParams params = new LootParams.Builder(player.m_284548_())
                .m_287286_(LootContextParams.f_81460_, player.m_20182_()).m_287235_(LootContextParamSets.f_81411_);
        long keys = 0;
        for (int chest = 0; chest < 20; chest++) {
            keys += server.m_278653_().m_278676_(new ResourceLocation(table)).m_287195_(params).stream()
                    .filter(stack -> stack.m_150930_(key())).count();
        }
        return keys;
    }

    @Test
    void eligibleChestsGiveTheKeyAtTheChestChance() throws IOException {
        start("chestChance = 1.0");
        assertEquals(20, keysInChests("chests/simple_dungeon"));
        assertEquals(0, keysInChests("chests/village/village_weaponsmith") + keysInChests("chests/igloo_chest"));
        start("chestChance = 0.0");
        assertEquals(0, keysInChests("chests/simple_dungeon"));
    }

    /** Keys on the ground once the killer has killed a new mob of the type. */
    private long keysDropped(EntityType<?> type, Entity killer, String team) {
        Mob mob = (Mob) type.create(player.m_9236_());
        mob.setTeam(team == null ? null : new Team(team));
        player.m_9236_().m_7967_(mob);
        mob.m_6667_(new DamageSource(killer));
        return itemsOnGround(player).stream().filter(item -> item.m_32055_().m_150930_(key())).count();
    }

    @Test
    void onlyMonstersThatPlayersKillDropTheKey() throws IOException {
        start("hostileMobDropChance = 1.0");
        EntityType<Mob> spirit = new EntityType<>(Mob::new, MobCategory.MONSTER);
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("born_in_chaos_v1", "spiritof_chaos"), spirit);
        assertEquals(0, keysDropped(EntityType.PIG, player, null));
        assertEquals(0, keysDropped(EntityType.ZOMBIE, null, null));
        assertEquals(0, keysDropped(EntityType.ZOMBIE, player, "summonedByArena_wave"));
        assertEquals(0, keysDropped(spirit, player, null));
        assertEquals(1, keysDropped(EntityType.ZOMBIE, player, null));
    }
}
