package com.fenlatia.skyarenaaccesskey;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import host.GameHost;
import net.jrdemiurge.skyarena.SkyArena;
import net.jrdemiurge.skyarena.config.PresetWave;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingExperienceDropEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;

class ArenaRunTest extends GameTest {
    private static final Vec3 HOME = new Vec3(0.5D, 64.0D, 0.5D);

    /** Enters with the key, then holds nothing, and starts the first wave when asked. */
    private List<Entity> enter(boolean wave) throws IOException {
        start();
        useNewKey(player);
        hold(player, ItemStack.f_41583_);
        if (wave) {
            click();
        }
        return List.copyOf(altar().summonedMobs);
    }

    private void leave() {
        ticks(40);
        useNewKey(player);
    }

    private void clearTheWave() {
        click();
        altar().summonedMobs.forEach(mob -> ((LivingEntity) mob).m_6667_(new DamageSource(player)));
        click();
    }

    private int rewardLoot() {
        return count(player, Items.DIAMOND) + count(player, Items.BREAD);
    }

    @Test
    void theKeyStartsAPrivateRunAtTheNearestAltar() throws IOException {
        enter(false);
        int ring = Math.max(Math.abs(player.m_20183_().m_123341_() - 600), Math.abs(player.m_20183_().m_123343_()));
        assertTrue(ring >= 3 && ring <= 9 && player.m_20186_() == 100.0D);
        assertTrue(session(player).m_128471_("Active"));
        assertTrue(altar().getDifficultyLevel(player) == 1 && !altar().isAutoWaveRun());
        assertEquals(Set.of("undead", "undead__access_key_enderman"), altar().getMobGroups().keySet());
        assertTrue(player.m_36335_().isOnCooldown(key()));
        assertEquals(1, told(player, "You entered the Sky Arena"));
    }

    private void assertRefused(String message) {
        useNewKey(player);
        assertEquals(1, told(player, message));
        assertEquals(HOME, player.m_20182_());
        player.messages.clear();
    }

    @Test
    void refusalsLeaveThePlayerAtHome() throws IOException {
        start();
        server.setDifficulty(Difficulty.PEACEFUL);
        assertRefused("Peaceful");
        server.setDifficulty(Difficulty.NORMAL);
        ServerPlayer other = server.addPlayer("Other");
        useNewKey(other);
        assertRefused("already in use");
        other.getPersistentData().m_128473_("PlayerPersisted");
        server.useBlock(other, GameHost.ALTAR);
        assertRefused("already in use");
        altar().onDefeat();
        for (int x = -10; x <= 10; x++) {
            for (int z = -10; z <= 10; z++) {
                server.m_129783_().setBlock(GameHost.ALTAR.m_7918_(x, -1, z), Blocks.AIR);
            }
        }
        assertRefused("no safe place");
        start("structureSearchRadiusChunks = 16");
        assertRefused("No Sky Arena was found");
    }

    @Test
    void usingTheKeyAgainLeavesTheRun() throws IOException {
        start();
        player.setRot(30.0F, 10.0F);
        useNewKey(player);
        hold(player, ItemStack.f_41583_);
        click();
        List<Entity> wave = List.copyOf(altar().summonedMobs);
        leave();
        assertTrue(HOME.equals(player.m_20182_()) && player.m_146908_() == 30.0F);
        assertTrue(!wave.isEmpty() && wave.stream().allMatch(Entity::m_213877_));
        assertTrue(altar().isAutoWaveRun() && !altar().isBattlePhaseActive());
        assertEquals(0, count(player, key()));
        assertEquals(1, told(player, "You left the Sky Arena"));
    }

    @Test
    void eachTickKeepsTheRunInOrder() throws IOException {
        enter(false);
        Vec3 safe = player.m_20182_();
        player.m_6021_(700.0D, 100.0D, 0.0D);
        server.tick();
        assertEquals(safe, player.m_20182_());
        player.m_8999_(server.m_129880_(Level.NETHER), 0.0D, 64.0D, 0.0D, 0.0F, 0.0F);
        server.tick();
        assertTrue(safe.equals(player.m_20182_()) && player.m_9236_() == server.m_129783_());
        assertEquals(1, told(player, "cannot leave"));
        altar().loadArenaConfig("sky_arena");
        server.tick();
        assertFalse(altar().isAutoWaveRun());
        altar().setDifficultyLevel(player, 6);
        ticks(2);
        assertEquals(1, told(player, "complete"));
        server.m_129783_().setBlock(GameHost.ALTAR, Blocks.AIR);
        server.tick();
        assertTrue(told(player, "is gone") == 1 && HOME.equals(player.m_20182_()));
    }

    @Test
    void normalRoundsDrawFromTheKeysPool() throws IOException {
        enter(false);
        altar().getPresetWaves().put(1, new PresetWave());
        click();
        assertTrue(altar().getPresetWaves().isEmpty() && !altar().summonedMobs.isEmpty());
        for (Entity mob : altar().summonedMobs) {
            assertTrue(Set.of("zombie", "spider", "skeleton", "pillager", "enderman")
                    .contains(ForgeRegistries.ENTITY_TYPES.getKey(mob.m_6095_()).m_135815_()));
            assertEquals("summonedByArena", mob.m_5647_().m_5758_());
        }
    }

    @Test
    void everyFifthRoundIsASingleBossWithTheRoundsReward() throws IOException {
        enter(false);
        altar().setDifficultyLevel(player, 5);
        click();
        PresetWave wave = altar().getPresetWaves().get(5);
        assertTrue(altar().getPresetWaves().size() == 1 && wave.mobs.size() == 1 && wave.mobs.get(0).count == 1);
        assertEquals("minecraft:iron_golem", wave.mobs.get(0).type);
        assertTrue(wave.rewardLootTable.equals("skyarena:battle_rewards/ice_key") && wave.rewardCount == 1);
        IronGolem golem = (IronGolem) altar().summonedMobs.get(0);
        assertTrue(golem.getTarget() == player && !golem.isPlayerCreated());
        assertEquals(player.m_20148_(), golem.getPersistentAngerTarget());
        assertEquals(1, told(player, "Round 5 boss: Iron Golem!"));
    }

    @Test
    void aClearedWavePaysTheRedeemedKeysLootIntoTheInventory() throws IOException {
        enter(false);
        clearTheWave();
        assertTrue(count(player, SkyArena.ICE_KEY) == 0 && rewardLoot() >= 2);
        assertEquals(1, told(player, "reward items went into your inventory"));
        assertEquals(2, altar().getDifficultyLevel(player));
    }

    @Test
    void overflowWaitsAtTheAltarAndComesHome() throws IOException {
        enter(false);
        for (int slot = 0; slot < 36; slot++) {
            player.m_150109_().m_6836_(slot, new ItemStack(Items.BREAD, 64));
        }
        clearTheWave();
        assertEquals(1, told(player, "did not fit"));
        List<ItemEntity> overflow = itemsOnGround(player);
        assertTrue(!overflow.isEmpty() && overflow.stream().allMatch(item -> player.m_20148_().equals(item.getTarget())));
        leave();
        assertTrue(overflow.stream().allMatch(Entity::m_213877_));
        assertEquals(overflow.size(), itemsOnGround(player).size());
        assertTrue(itemsOnGround(player).get(0).m_20238_(HOME) < 1.0D);
    }

    @Test
    void clicksThatAreNotTheModsGoToTheAltar() throws IOException {
        enter(false);
        List<Boolean> taken = new ArrayList<>();
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, true, PlayerInteractEvent.RightClickBlock.class,
                event -> taken.add(event.isCanceled()));
        server.useBlock(player, GameHost.ALTAR.m_7918_(2, -1, 0));
        hold(player, new ItemStack(Items.f_42398_));
        click();
        server.useBlock(server.addPlayer("Other"), GameHost.ALTAR);
        hold(player, ItemStack.f_41583_);
        server.useBlock(player, GameHost.ALTAR.m_7494_());
        assertEquals(List.of(false, false, false, true), taken);
    }

    @Test
    void stragglersAreCalledBackToTheAltar() throws IOException {
        enter(true).forEach(mob -> mob.m_6021_(650.0D, 100.0D, 0.0D));
        click();
        assertEquals(1, told(player, "remaining mobs were called back"));
        for (Entity mob : altar().summonedMobs) {
            assertTrue(mob.m_20238_(Vec3.m_82512_(GameHost.ALTAR)) < 144.0D && ((Mob) mob).getTarget() == player);
        }
    }

    @Test
    void rewardKeysFromBeforeDirectLootAreRedeemedOnTheNextTick() throws IOException {
        enter(false);
        session(player).m_128405_("DirectLootVersion", 0);
        player.m_150109_().m_36054_(new ItemStack(SkyArena.ICE_KEY, 2));
        server.tick();
        assertTrue(count(player, SkyArena.ICE_KEY) == 0 && rewardLoot() >= 4);
    }

    /** The player carries diamonds, a curio and five levels, selects slot 1, and fights the first wave. */
    private List<Entity> fight() throws IOException {
        List<Entity> wave = enter(true);
        player.m_150109_().m_6836_(0, new ItemStack(key()));
        player.m_150109_().m_36054_(new ItemStack(Items.DIAMOND, 5));
        CuriosApi.getCuriosInventory(player).get().curios.add(new ItemStack(Items.f_42418_));
        player.f_36078_ = 5;
        player.m_150109_().f_35977_ = 1;
        return wave;
    }

    private void assertKept(ServerPlayer user, int keys) {
        assertTrue(count(user, Items.DIAMOND) == 5 && count(user, key()) == keys);
        assertTrue(user.f_36078_ == 5 && user.m_150109_().f_35977_ == 1);
        assertEquals(Items.f_42418_, CuriosApi.getCuriosInventory(user).get().curios.get(0).m_41720_());
    }

    @Test
    void deathKeepsEverythingAndRespawnBringsItHome() throws IOException {
        List<Entity> wave = fight();
        List<Integer> experience = new ArrayList<>();
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, true, LivingExperienceDropEvent.class,
                event -> experience.add(event.getDroppedExperience()));
        player.m_6667_(new DamageSource(wave.get(0)));
        assertTrue(experience.equals(List.of(0)) && itemsOnGround(player).isEmpty() && count(player, Items.DIAMOND) == 0);
        assertTrue(wave.stream().allMatch(Entity::m_213877_) && !altar().isBattlePhaseActive());
        ServerPlayer respawned = server.respawn(player);
        assertKept(respawned, 0);
        assertEquals(HOME, respawned.m_20182_());
        assertEquals(1, told(respawned, "You fell in the Sky Arena"));
        assertFalse(session(respawned).m_128471_("Active"));
    }

    @Test
    void aCanceledDeathGivesEverythingBackAndTheRunGoesOn() throws IOException {
        fight();
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, LivingDeathEvent.class, event -> event.setCanceled(true));
        player.m_6667_(new DamageSource(null));
        assertKept(player, 1);
        assertTrue(session(player).m_128471_("Active") && !session(player).m_128471_("RecoveryPending"));
    }

    @Test
    void logOutEndsTheBattleAndKeepsTheSession() throws IOException {
        List<Entity> wave = enter(true);
        server.logout(player);
        assertTrue(!altar().isBattlePhaseActive() && wave.stream().allMatch(Entity::m_213877_));
        assertTrue(session(player).m_128471_("Active"));
    }

    @Test
    void theKeyCannotBeTossedDuringARun() throws IOException {
        enter(false);
        hold(player, new ItemStack(key()));
        server.toss(player);
        assertTrue(count(player, key()) == 1 && itemsOnGround(player).isEmpty());
        assertEquals(1, told(player, "cannot be dropped"));
        leave();
        hold(player, new ItemStack(key()));
        server.toss(player);
        assertEquals(0, count(player, key()));
        assertTrue(itemsOnGround(player).get(0).m_32055_().m_150930_(key()));
    }
}
