package com.fenlatia.skyarenaaccesskey;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.stream.StreamSupport;

import host.GameHost;
import net.jrdemiurge.skyarena.block.entity.AltarBlockEntity;
import net.jrdemiurge.skyarena.config.PresetWave;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.*;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.*;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Team;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.*;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import top.theillusivec4.curios.api.CuriosApi;

class ArenaKeyTest {
    /**
     * Where the player is expected to stand outside a run; refused key uses, leaving, respawning
     * and a lost altar are each asserted to end here.
     */
    private static final Vec3 HOME = new Vec3(0.5D, 64.0D, 0.5D);

    /**
     * JUnit gives each test its own empty folder, so a config written by one test never reaches
     * another.
     */
    @TempDir
    Path gameDir;
    MinecraftServer server;
    ServerPlayer player;

    /** Starts the game, with this line in the mod's COMMON config when given. */
    private void start(String... config) throws IOException {
        // Only the first argument is written, under an [arena_key] header, so two settings are
        // passed as one string joined by a newline, as the config test does.
        if (config.length > 0) {
            Files.createDirectories(gameDir.resolve("config"));
            Files.write(gameDir.resolve("config/skyarena_access_key-common.toml"), List.of("[arena_key]", config[0]));
        }
        // GameHost.start builds a new server on every call, so server is read again after each
        // start.
        player = GameHost.start(gameDir);
        server = player.m_20194_();
    }

    private static Item key() {
        return ModItems.ARENA_KEY.get();
    }

    /**
     * Replaces whatever is in the main hand with a new key and uses it; the same call enters or
     * leaves a run, depending on the player's session.
     */
    private void useNewKey(ServerPlayer user) {
        user.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(key()));
        server.useItem(user, InteractionHand.MAIN_HAND);
    }

    /** Enters with the key, then holds nothing; returns the first wave's mobs when it starts one. */
    private List<Entity> enter(boolean wave) throws IOException {
        start();
        useNewKey(player);
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        if (wave) {
            click();
        }
        return List.copyOf(altar().summonedMobs);
    }

    private void leave() {
        // Forty ticks pass first so that the cooldown put on the key at entry has run out before
        // it is used again.
        ticks(40);
        useNewKey(player);
    }

    private void click() {
        server.useBlock(player, GameHost.ALTAR);
    }

    /**
     * The first click starts a wave. After each summoned mob has gone through m_6667_ with a
     * player damage source, the second click finds no mob left and is the one the altar pays out
     * on.
     */
    private void clearTheWave() {
        click();
        altar().summonedMobs.forEach(mob -> ((LivingEntity) mob).m_6667_(new DamageSource(player)));
        click();
    }

    private void ticks(int count) {
        for (int tick = 0; tick < count; tick++) {
            server.tick();
        }
    }

    /**
     * Read from the server on every call rather than kept, because each start builds a new level
     * with a new altar.
     */
    private AltarBlockEntity altar() {
        return (AltarBlockEntity) server.m_129783_().m_7702_(GameHost.ALTAR);
    }

    private static CompoundTag session(ServerPlayer user) {
        // The mod keeps its per-player run state in the SkyArenaAccessKeySession tag inside
        // PlayerPersisted; tests read flags such as Active and RecoveryPending from it.
        return user.getPersistentData().m_128469_("PlayerPersisted").m_128469_("SkyArenaAccessKeySession");
    }

    private static long told(ServerPlayer user, String text) {
        // Counts matching messages, so asserting 1 checks that a message was sent once, not merely
        // that it was sent.
        return user.messages.stream().filter(message -> message.contains(text)).count();
    }

    private static int count(ServerPlayer user, Item item) {
        // Sums the m_41613_ of every slot stack that matches the item under m_150930_, across
        // every slot the inventory reports; non-matching slots add 0.
        int count = 0;
        for (int slot = 0; slot < user.m_150109_().m_6643_(); slot++) {
            ItemStack stack = user.m_150109_().m_8020_(slot);
            count += stack.m_150930_(item) ? stack.m_41613_() : 0;
        }
        return count;
    }

    private int rewardLoot() {
        // The redeemed reward loot is counted as diamonds plus bread; tests assert only lower
        // bounds on it.
        return count(player, Items.DIAMOND) + count(player, Items.BREAD);
    }

    private static List<ItemEntity> itemsOnGround(ServerPlayer user) {
        // Keeps only the ItemEntity instances from the player's level, so drops at the altar and
        // drops at home are both seen.
        return StreamSupport.stream(user.m_284548_().m_8583_().spliterator(), false)
                .filter(ItemEntity.class::isInstance).map(ItemEntity.class::cast).toList();
    }

    @Test
    void theModLoadsAndRegistersTheKey() throws IOException {
        // System.err is swapped for a buffer only while the game starts, and restored in finally
        // even if start throws, so the load message can be searched afterwards.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            start();
        } finally {
            System.setErr(err);
        }
        Item key = ForgeRegistries.ITEMS.getValue(new ResourceLocation("skyarena_access_key", "arena_key"));
        assertTrue(key instanceof ArenaKeyItem && key.getMaxStackSize() == 1 && key.getRarity() == Rarity.RARE && key.isFireResistant());
        assertTrue(log.toString().contains("Sky Arena Access Key addon loaded"));
    }

    @Test
    void theKeyIsInToolsAndUtilitiesOnly() throws IOException {
        start();
        // For each creative tab, holding the key must be true exactly when the tab is f_256869_,
        // so the key showing up in any other tab fails too.
        CreativeModeTabs.TABS.forEach((tab, contents) -> assertEquals(tab == CreativeModeTabs.f_256869_,
                contents.getDisplayItems().stream().anyMatch(stack -> stack.m_150930_(key()))));
    }

    @Test
    void theConfigTakesTheFileTheDefaultsAndCorrectsOutOfRange() throws IOException {
        // The in-range chestChance of 0.5 is kept as written, the out-of-range 1.5 for
        // hostileMobDropChance comes back as 0.01, and the search radius, left out of the file, is
        // 128.
        start("chestChance = 0.5\nhostileMobDropChance = 1.5");
        assertEquals(List.of(0.5D, 0.01D, 128), List.of(SkyArenaKeyConfig.CHEST_CHANCE.get(),
                SkyArenaKeyConfig.HOSTILE_MOB_CHANCE.get(), SkyArenaKeyConfig.STRUCTURE_SEARCH_RADIUS_CHUNKS.get()));
    }

    private long keysInChests(String table) {
        // Rolls the named table 20 times at the player's position and counts key stacks, so with
        // chestChance 1.0 an eligible table gives 20 and with 0.0 it gives 0.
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
        // Even at chance 1.0 these two tables must give no key, so only some chest tables are
        // eligible.
        assertEquals(0, keysInChests("chests/village/village_weaponsmith") + keysInChests("chests/igloo_chest"));
        // Starting again rewrites the config file and rebuilds the game, which the chance-0 check
        // depends on.
        start("chestChance = 0.0");
        assertEquals(0, keysInChests("chests/simple_dungeon"));
    }

    private long keysDropped(EntityType<?> type, Entity killer, String team) {
        // Creates the mob, puts it on the named team unless team is null, adds it to the player's
        // level and runs m_6667_ with the killer, where null means a source with no entity. The
        // count covers all key items on the ground, so it adds up across calls within one test.
        Mob mob = (Mob) type.create(player.m_9236_());
        mob.setTeam(team == null ? null : new Team(team));
        player.m_9236_().m_7967_(mob);
        mob.m_6667_(new DamageSource(killer));
        return itemsOnGround(player).stream().filter(item -> item.m_32055_().m_150930_(key())).count();
    }

    @Test
    void onlyMonstersThatPlayersKillDropTheKey() throws IOException {
        start("hostileMobDropChance = 1.0");
        // A MONSTER registered as born_in_chaos_v1:spiritof_chaos, so the mod's treatment of that
        // id can be tested without that mod.
        EntityType<Mob> spirit = new EntityType<>(Mob::new, MobCategory.MONSTER);
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("born_in_chaos_v1", "spiritof_chaos"), spirit);
        // Cases that must give nothing: a non-monster, a monster with no killer, an arena-summoned
        // mob on team summonedByArena_1, and the registered spirit. Since counts add up, the
        // zombie case below must bring the total to exactly 1.
        assertEquals(0, keysDropped(EntityType.PIG, player, null) + keysDropped(EntityType.ZOMBIE, null, null)
                + keysDropped(EntityType.ZOMBIE, player, "summonedByArena_1") + keysDropped(spirit, player, null));
        assertEquals(1, keysDropped(EntityType.ZOMBIE, player, null));
    }

    @Test
    void theKeyStartsAPrivateRunAtTheNearestAltar() throws IOException {
        enter(false);
        // Distance in whichever of x or z is larger, measured from the altar at x 600, z 0. For
        // example, arriving at x 605, z -2 gives max(5, 2) = 5, which lies inside the required
        // ring of 3 to 9 blocks at the altar's height of 100.
        int ring = Math.max(Math.abs(player.m_20183_().m_123341_() - 600), Math.abs(player.m_20183_().m_123343_()));
        assertTrue(ring >= 3 && ring <= 9 && player.m_20186_() == 100.0D && session(player).m_128471_("Active"));
        assertTrue(altar().getDifficultyLevel(player) == 1 && !altar().isAutoWaveRun());
        // Entering must add the key's own mob group, keyed undead__access_key_enderman, to the
        // altar's copy of the arena config.
        assertTrue(altar().getMobGroups().containsKey("undead__access_key_enderman"));
        assertTrue(player.m_36335_().isOnCooldown(key()) && told(player, "You entered") == 1);
    }

    private void assertRefused(String message) {
        // Expects one message containing the text and the player still at HOME. Messages are then
        // cleared, so a text that repeats, such as is in use, is counted afresh for the next
        // refusal.
        useNewKey(player);
        assertTrue(told(player, message) == 1 && HOME.equals(player.m_20182_()));
        player.messages.clear();
    }

    @Test
    void refusalsLeaveThePlayerAtHome() throws IOException {
        start();
        server.setDifficulty(Difficulty.PEACEFUL);
        assertRefused("Peaceful");
        server.setDifficulty(Difficulty.NORMAL);
        // While another player has an active session, the altar is refused as in use.
        ServerPlayer other = server.addPlayer("Other");
        useNewKey(other);
        assertRefused("is in use");
        // With that player's PlayerPersisted tag removed, their click has still started a battle
        // at the altar, which again makes it in use; onDefeat then frees the altar.
        other.getPersistentData().m_128473_("PlayerPersisted");
        server.useBlock(other, GameHost.ALTAR);
        assertRefused("is in use");
        altar().onDefeat();
        // Removing the 21 by 21 stone floor under the altar leaves no spot to arrive on.
        for (int x = -10; x <= 10; x++) {
            for (int z = -10; z <= 10; z++) {
                server.m_129783_().setBlock(GameHost.ALTAR.m_7918_(x, -1, z), Blocks.AIR);
            }
        }
        assertRefused("no safe place");
        // A 16-chunk radius does not reach the altar at x 600, which lies in chunk 37.
        start("structureSearchRadiusChunks = 16");
        assertRefused("No Sky Arena");
    }

    @Test
    void usingTheKeyAgainLeavesTheRun() throws IOException {
        start();
        // This rotation must still be there after leaving, together with the HOME position.
        player.setRot(30.0F, 10.0F);
        useNewKey(player);
        click();
        List<Entity> wave = List.copyOf(altar().summonedMobs);
        leave();
        assertTrue(HOME.equals(player.m_20182_()) && player.m_146908_() == 30.0F && told(player, "You left") == 1);
        // The wave must not be empty, or allMatch would pass on no mobs at all.
        assertTrue(!wave.isEmpty() && wave.stream().allMatch(Entity::m_213877_));
        // Leaving must put the altar back into auto-wave run, end the battle and leave no key in
        // the inventory.
        assertTrue(altar().isAutoWaveRun() && !altar().isBattlePhaseActive() && count(player, key()) == 0);
    }

    @Test
    void eachTickKeepsTheRunInOrder() throws IOException {
        enter(false);
        Vec3 safe = player.m_20182_();
        // Moving the player 100 blocks from the altar with m_6021_, and then into the Nether with
        // m_8999_, must each be undone by the next tick, back to the arrival spot in the
        // overworld. Only one cannot leave message is expected across both.
        player.m_6021_(700.0D, 100.0D, 0.0D);
        server.tick();
        player.m_8999_(server.m_129880_(Level.NETHER), 0.0D, 64.0D, 0.0D, 0.0F, 0.0F);
        server.tick();
        assertTrue(safe.equals(player.m_20182_()) && player.m_9236_() == server.m_129783_() && told(player, "cannot leave") == 1);
        // Loading sky_arena replaces the altar's copied config, including autoWaveRun, with the
        // arena's own. With the player set to level 6, the next two ticks must end with auto-wave
        // off and one complete message.
        altar().loadArenaConfig("sky_arena");
        altar().setDifficultyLevel(player, 6);
        ticks(2);
        assertTrue(!altar().isAutoWaveRun() && told(player, "complete") == 1);
        server.m_129783_().setBlock(GameHost.ALTAR, Blocks.AIR);
        server.tick();
        assertTrue(told(player, "is gone") == 1 && HOME.equals(player.m_20182_()));
    }

    @Test
    void normalRoundsDrawFromTheKeysPool() throws IOException {
        enter(false);
        // A preset put at round 1 must be removed before this click spawns the wave, so the round
        // draws from the key's pool instead.
        altar().getPresetWaves().put(1, new PresetWave());
        click();
        assertTrue(altar().getPresetWaves().isEmpty() && !altar().summonedMobs.isEmpty());
        for (Entity mob : altar().summonedMobs) {
            // Every spawned mob's registry path must be one of these five, and each is on the
            // altar's summonedByArena team.
            assertTrue(Set.of("zombie", "spider", "skeleton", "pillager", "enderman")
                    .contains(ForgeRegistries.ENTITY_TYPES.getKey(mob.m_6095_()).m_135815_()));
            assertEquals("summonedByArena", mob.m_5647_().m_5758_());
        }
    }

    @Test
    void everyFifthRoundIsASingleBossWithTheRoundsReward() throws IOException {
        enter(false);
        // Level 5 is set directly; the click must leave a single preset at round 5, holding one
        // iron golem entry with a reward count of 1, placed before the altar reads it.
        altar().setDifficultyLevel(player, 5);
        click();
        PresetWave wave = altar().getPresetWaves().get(5);
        assertTrue(altar().getPresetWaves().size() == 1 && wave.mobs.size() == 1 && wave.rewardCount == 1);
        assertEquals("minecraft:iron_golem", wave.mobs.get(0).type);
        IronGolem golem = (IronGolem) altar().summonedMobs.get(0);
        // The golem must target the player, not count as player-made, and hold the player's UUID
        // as its anger target.
        assertTrue(golem.getTarget() == player && !golem.isPlayerCreated() && player.m_20148_().equals(golem.getPersistentAngerTarget()));
        assertEquals(1, told(player, "Round 5 boss: Iron Golem!"));
    }

    @Test
    void aClearedWavePaysTheRedeemedKeysLootIntoTheInventory() throws IOException {
        enter(false);
        clearTheWave();
        // The ice key from the cleared round must not stay in the inventory: it is redeemed at
        // once into at least 2 loot items, and the player moves on to level 2.
        assertTrue(count(player, GameHost.ICE_KEY) == 0 && rewardLoot() >= 2 && told(player, "reward items received") == 1);
        assertEquals(2, altar().getDifficultyLevel(player));
    }

    @Test
    void overflowWaitsAtTheAltarAndComesHome() throws IOException {
        enter(false);
        // All 36 slots are filled with full stacks of bread, so none of the reward can fit.
        for (int slot = 0; slot < 36; slot++) {
            player.m_150109_().m_6836_(slot, new ItemStack(Items.BREAD, 64));
        }
        clearTheWave();
        List<ItemEntity> overflow = itemsOnGround(player);
        assertTrue(told(player, "did not fit") == 1 && !overflow.isEmpty());
        // Each overflow item on the ground must be targeted at the player's UUID.
        assertTrue(overflow.stream().allMatch(item -> player.m_20148_().equals(item.getTarget())));
        leave();
        // On leaving, the items at the altar are removed and the same number appear again, the
        // first of them near HOME.
        assertTrue(overflow.stream().allMatch(Entity::m_213877_) && itemsOnGround(player).size() == overflow.size());
        assertTrue(itemsOnGround(player).get(0).m_20238_(HOME) < 1.0D);
    }

    @Test
    void clicksThatAreNotTheModsGoToTheAltar() throws IOException {
        enter(false);
        // Records whether each right-click-block event ended up canceled, listening at LOWEST
        // priority and including canceled events.
        List<Boolean> taken = new ArrayList<>();
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, true, PlayerInteractEvent.RightClickBlock.class,
                event -> taken.add(event.isCanceled()));
        server.useBlock(player, GameHost.ALTAR.m_7918_(2, -1, 0));
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42398_));
        click();
        server.useBlock(server.addPlayer("Other"), GameHost.ALTAR);
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        server.useBlock(player, GameHost.ALTAR.m_7494_());
        // Of the four clicks (a floor block, the altar with an item held, the altar by another
        // player, and the second altar block at ALTAR.m_7494_() with an empty hand), only the last
        // is expected to be canceled.
        assertEquals(List.of(false, false, false, true), taken);
    }

    @Test
    void stragglersAreCalledBackToTheAltar() throws IOException {
        // Each first-wave mob is moved 50 blocks away, to x 650. The next click, with those mobs
        // still alive, must call them back within a bound of 144 by m_20238_ from the altar's
        // centre, targeting the player again.
        enter(true).forEach(mob -> mob.m_6021_(650.0D, 100.0D, 0.0D));
        click();
        assertEquals(1, told(player, "mobs called back"));
        for (Entity mob : altar().summonedMobs) {
            assertTrue(mob.m_20238_(Vec3.m_82512_(GameHost.ALTAR)) < 144.0D && ((Mob) mob).getTarget() == player);
        }
    }

    @Test
    void rewardKeysFromBeforeDirectLootAreRedeemedOnTheNextTick() throws IOException {
        enter(false);
        // DirectLootVersion 0 marks the session as older than direct loot, so the two ice keys
        // added next must be turned into at least 4 loot items by the next tick.
        session(player).m_128405_("DirectLootVersion", 0);
        player.m_150109_().m_36054_(new ItemStack(GameHost.ICE_KEY, 2));
        server.tick();
        assertTrue(count(player, GameHost.ICE_KEY) == 0 && rewardLoot() >= 4);
    }

    private List<Entity> fight() throws IOException {
        // Enters with a wave, then gives the player a key in slot 0, five diamonds, one curio and
        // set values in two fields, so assertKept can tell whether each of them survived a death.
        List<Entity> wave = enter(true);
        player.m_150109_().m_6836_(0, new ItemStack(key()));
        player.m_150109_().m_36054_(new ItemStack(Items.DIAMOND, 5));
        CuriosApi.getCuriosInventory(player).get().curios.add(new ItemStack(Items.f_42418_));
        player.f_36078_ = 5;
        player.m_150109_().f_35977_ = 1;
        return wave;
    }

    private void assertKept(ServerPlayer user, int keys) {
        // keys is 0 after a respawn and 1 after a canceled death, which leaves the run going.
        assertTrue(count(user, Items.DIAMOND) == 5 && count(user, key()) == keys);
        assertTrue(user.f_36078_ == 5 && user.m_150109_().f_35977_ == 1);
        assertEquals(Items.f_42418_, CuriosApi.getCuriosInventory(user).get().curios.get(0).m_41720_());
    }

    @Test
    void deathKeepsEverythingAndRespawnBringsItHome() throws IOException {
        List<Entity> wave = fight();
        List<Integer> experience = new ArrayList<>();
        // Collects the experience each death drops; one event with 0 is expected.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, true, LivingExperienceDropEvent.class,
                event -> experience.add(event.getDroppedExperience()));
        player.m_6667_(new DamageSource(wave.get(0)));
        // Right after the death nothing lies on the ground and the diamonds are gone from the
        // inventory, yet assertKept finds them on the respawned player, so the mod holds them
        // until respawn.
        assertTrue(experience.equals(List.of(0)) && itemsOnGround(player).isEmpty() && count(player, Items.DIAMOND) == 0);
        assertTrue(wave.stream().allMatch(Entity::m_213877_) && !altar().isBattlePhaseActive());
        // Later checks go against the player that server.respawn returns.
        ServerPlayer respawned = server.respawn(player);
        assertKept(respawned, 0);
        assertTrue(HOME.equals(respawned.m_20182_()) && told(respawned, "You died") == 1 && !session(respawned).m_128471_("Active"));
    }

    @Test
    void aCanceledDeathGivesEverythingBackAndTheRunGoesOn() throws IOException {
        fight();
        // Every death is canceled at NORMAL priority, so the mod must give back what it took at
        // death and clear RecoveryPending while the session stays Active.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, LivingDeathEvent.class, event -> event.setCanceled(true));
        player.m_6667_(new DamageSource(null));
        assertKept(player, 1);
        assertTrue(session(player).m_128471_("Active") && !session(player).m_128471_("RecoveryPending"));
    }

    @Test
    void logOutEndsTheBattleAndKeepsTheSession() throws IOException {
        List<Entity> wave = enter(true);
        server.logout(player);
        // Logging out must end the battle and remove the wave, but the session stays Active.
        assertTrue(!altar().isBattlePhaseActive() && wave.stream().allMatch(Entity::m_213877_) && session(player).m_128471_("Active"));
    }

    @Test
    void theKeyCannotBeTossedDuringARun() throws IOException {
        enter(false);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(key()));
        // During a run the toss is refused, with the key kept and one message sent. After leaving,
        // a new key is tossed normally and lands on the ground.
        server.toss(player);
        assertTrue(count(player, key()) == 1 && itemsOnGround(player).isEmpty() && told(player, "cannot be dropped") == 1);
        leave();
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(key()));
        server.toss(player);
        assertTrue(count(player, key()) == 0 && itemsOnGround(player).get(0).m_32055_().m_150930_(key()));
    }
}
