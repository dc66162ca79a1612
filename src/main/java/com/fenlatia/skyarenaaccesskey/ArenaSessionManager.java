/*
 * Runs a per-player arena session driven by a key item: using the key finds the nearest Sky Arena
 * altar, saves where the player stood, and teleports them beside the altar. Using the key again
 * restores the altar and sends them back. Session state lives in a compound tag inside the
 * player's "PlayerPersisted" data, and every entry point reads it through getSession; a session
 * can be active and, separately, waiting for death recovery, which blocks ticking, altar use and
 * leaving. Per-tick calls keep the player inside the arena and mark the run complete once the
 * altar reports no further battle, while altar clicks are intercepted to start waves or to turn
 * wave reward keys into real loot. During the altar's own use, two thread-local slots send spawned
 * reward items into the player's inventory and total them for one chat message. Death, clone,
 * respawn and logout hooks save and restore inventory, experience and optional Curios slots.
 */
package com.fenlatia.skyarenaaccesskey;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.jrdemiurge.skyarena.block.entity.AltarBlockEntity;
import net.jrdemiurge.skyarena.config.SkyArenaConfig;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.RecordItem;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

public final class ArenaSessionManager {
    /**
     * The session compound sits under this key inside "PlayerPersisted", which is the only part of
     * persistent data that copySessionToClone carries to the respawned player.
     */
    private static final String SESSION_KEY = "SkyArenaAccessKeySession";
    private static final String ACTIVE = "Active";
    private static final String RECOVERY_PENDING = "RecoveryPending";
    private static final String RETURN_DIMENSION = "ReturnDimension";
    private static final String RETURN_X = "ReturnX";
    private static final String RETURN_Y = "ReturnY";
    private static final String RETURN_Z = "ReturnZ";
    private static final String RETURN_YAW = "ReturnYaw";
    private static final String RETURN_PITCH = "ReturnPitch";
    private static final String ARENA_DIMENSION = "ArenaDimension";
    private static final String ALTAR_X = "AltarX";
    private static final String ALTAR_Y = "AltarY";
    private static final String ALTAR_Z = "AltarZ";
    private static final String SAFE_X = "SafeX";
    private static final String SAFE_Y = "SafeY";
    private static final String SAFE_Z = "SafeZ";
    private static final String ORIGINAL_AUTO_WAVE = "OriginalAutoWave";
    /**
     * Set once the altar reports no ongoing battle for the player's difficulty; after that, tick
     * only enforces the boundary and no longer records altar activations.
     */
    private static final String COMPLETE = "Complete";
    /**
     * A session whose stored value is below CURRENT_DIRECT_LOOT_VERSION gets one pass of
     * migrateLegacyRewardKeys; a missing key reads as 0, so older sessions are migrated.
     */
    private static final String DIRECT_LOOT_VERSION = "DirectLootVersion";
    private static final String DEATH_INVENTORY = "DeathInventory";
    private static final String DEATH_CURIOS = "DeathCurios";
    private static final String DEATH_SELECTED_SLOT = "DeathSelectedSlot";
    private static final String DEATH_XP_LEVEL = "DeathXpLevel";
    private static final String DEATH_XP_TOTAL = "DeathXpTotal";
    private static final String DEATH_XP_PROGRESS = "DeathXpProgress";
    private static final String BOUNDARY_NOTICE_COOLDOWN = "BoundaryNoticeCooldown";
    /**
     * Owner UUID stored in an item entity's persistent data; routeWaveReward ignores entities that
     * carry it, so its own overflow drops are not routed again, and moveOverflowRewardsHome finds
     * drops by it.
     */
    private static final String REWARD_OWNER_TAG = "SkyArenaAccessKeyRewardOwner";
    private static final int CURRENT_DIRECT_LOOT_VERSION = 1;
    /**
     * Chunk radius around the located structure: 6 gives a 13 by 13 square, 169 chunks, each
     * loaded and scanned for altars.
     */
    private static final int ALTAR_CHUNK_SCAN_RADIUS = 6;
    private static final TagKey<Structure> SKY_ARENAS = TagKey.m_203882_(Registries.f_256944_, new ResourceLocation("skyarena", "eye_of_sky_located"));
    /**
     * Filled lazily by setAutoWave; volatile so a field stored by one thread is seen by others,
     * and a race only repeats the same lookup.
     */
    private static volatile Field autoWaveField;
    // Set only while the altar hands out wave rewards, so dropped rewards can be routed to this player.
    private static final ThreadLocal<ServerPlayer> REWARD_RECIPIENT = new ThreadLocal<>();
    /**
     * Non-null only inside a reward-collecting altar use, so recordRewardDelivery can add up the
     * items and announce them once; outside that window each delivery is announced at once.
     */
    private static final ThreadLocal<RewardDelivery> REWARD_DELIVERY = new ThreadLocal<>();

    private ArenaSessionManager() {
    }

    private static BlockPos altarPos(AltarBlockEntity altar) {
        return altar.m_58899_();
    }

    private static void markAltarChanged(AltarBlockEntity altar) {
        altar.m_6596_();
    }

    /**
     * Three outcomes: a session in death recovery fails the use, an active session leaves the
     * arena with a success result, and no session tries to enter.
     */
    public static InteractionResultHolder<ItemStack> useKey(ServerPlayer player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (hasActiveSession(player)) {
            if (isRecoveringFromDeath(player)) {
                return InteractionResultHolder.m_19100_(stack);
            }
            leaveArena(player, stack);
            return InteractionResultHolder.m_19090_(stack);
        }
        return enterArena(player, stack);
    }

    /**
     * Reads with create set to false, so checking never adds tags to the player.
     */
    public static boolean hasActiveSession(Player player) {
        CompoundTag session = getSession(player, false);
        return session != null && session.m_128471_(ACTIVE);
    }

    public static boolean isRecoveringFromDeath(Player player) {
        CompoundTag session = getSession(player, false);
        return session != null && session.m_128471_(ACTIVE) && session.m_128471_(RECOVERY_PENDING);
    }

    /**
     * Checks run in order (difficulty, server, altar found, altar free, safe spot, auto-wave
     * control), and each failure returns before any session tag exists. The arena level is the
     * server's overworld, and the search starts from the player's current block coordinates.
     */
    private static InteractionResultHolder<ItemStack> enterArena(ServerPlayer player, ItemStack stack) {
        if (player.m_9236_().m_46791_() == Difficulty.PEACEFUL) {
            player.m_5661_(Component.m_237115_("message.skyarena_access_key.peaceful").m_130940_(ChatFormatting.RED), true);
            return InteractionResultHolder.m_19100_(stack);
        }
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return InteractionResultHolder.m_19100_(stack);
        }
        player.m_5661_(Component.m_237115_("message.skyarena_access_key.searching").m_130940_(ChatFormatting.AQUA), true);
        ServerLevel arenaLevel = server.m_129783_();
        AltarBlockEntity altar = findNearestAvailableAltar(arenaLevel, player.m_20183_());
        if (altar == null) {
            player.m_5661_(Component.m_237115_("message.skyarena_access_key.not_found").m_130940_(ChatFormatting.RED), false);
            return InteractionResultHolder.m_19100_(stack);
        }
        // Busy when the altar is already in a battle phase or when another online player's active,
        // non-recovering session names this same altar.
        if (altar.isBattlePhaseActive() || isReservedByAnotherSession(player, arenaLevel, altarPos(altar))) {
            player.m_5661_(Component.m_237115_("message.skyarena_access_key.busy").m_130940_(ChatFormatting.RED), false);
            return InteractionResultHolder.m_19100_(stack);
        }
        BlockPos altarPos = altarPos(altar);
        BlockPos safePos = findSafePlayerPosition(arenaLevel, altarPos);
        if (safePos == null) {
            player.m_5661_(Component.m_237115_("message.skyarena_access_key.no_safe_position").m_130940_(ChatFormatting.RED), false);
            return InteractionResultHolder.m_19100_(stack);
        }
        boolean originalAutoWave = altar.isAutoWaveRun();
        // If reflection fails while auto-wave was already off, entry still goes ahead because
        // nothing had to change; it fails only when auto-wave was on and could not be turned off.
        if (!setAutoWave(altar, false) && originalAutoWave) {
            player.m_5661_(Component.m_237115_("message.skyarena_access_key.incompatible").m_130940_(ChatFormatting.RED), false);
            return InteractionResultHolder.m_19100_(stack);
        }
        // getSession with create reuses any leftover session tag, and every field below is written
        // again, so stale values from an earlier session do not remain.
        CompoundTag s = getSession(player, true);
        s.m_128379_(ACTIVE, true);
        s.m_128379_(RECOVERY_PENDING, false);
        s.m_128359_(RETURN_DIMENSION, player.m_9236_().m_46472_().m_135782_().toString());
        s.m_128347_(RETURN_X, player.m_20185_());
        s.m_128347_(RETURN_Y, player.m_20186_());
        s.m_128347_(RETURN_Z, player.m_20189_());
        s.m_128350_(RETURN_YAW, player.m_146908_());
        s.m_128350_(RETURN_PITCH, player.m_146909_());
        s.m_128359_(ARENA_DIMENSION, arenaLevel.m_46472_().m_135782_().toString());
        s.m_128405_(ALTAR_X, altarPos.m_123341_());
        s.m_128405_(ALTAR_Y, altarPos.m_123342_());
        s.m_128405_(ALTAR_Z, altarPos.m_123343_());
        // Centers the player on the safe block horizontally; for example, safe block (100, 64,
        // -20) is stored as 100.5, 64.0, -19.5.
        s.m_128347_(SAFE_X, safePos.m_123341_() + 0.5);
        s.m_128347_(SAFE_Y, safePos.m_123342_());
        s.m_128347_(SAFE_Z, safePos.m_123343_() + 0.5);
        s.m_128379_(ORIGINAL_AUTO_WAVE, originalAutoWave);
        s.m_128379_(COMPLETE, false);
        s.m_128405_(DIRECT_LOOT_VERSION, CURRENT_DIRECT_LOOT_VERSION);
        s.m_128405_(BOUNDARY_NOTICE_COOLDOWN, 0);
        // Teleports to the stored safe coordinates, which are the same ones enforceBoundary sends
        // the player back to.
        teleport(player, arenaLevel, s.m_128459_(SAFE_X), s.m_128459_(SAFE_Y), s.m_128459_(SAFE_Z), player.m_146908_(), player.m_146909_());
        altar.setDifficultyLevel(player, 1);
        altar.setBattleEndTime(arenaLevel.m_46467_() - 40L);
        altar.recordAltarActivation(player, altarPos);
        ArenaWaveRules.configureNormalMobPool(altar);
        ArenaWaveRules.clearPresetWaves(altar);
        // A 40-tick cooldown on the key item on entry and on leaving stops a second use from
        // firing right away.
        player.m_36335_().m_41524_(ModItems.ARENA_KEY.get(), 40);
        player.m_5661_(Component.m_237115_("message.skyarena_access_key.entered").m_130940_(ChatFormatting.GOLD), false);
        return InteractionResultHolder.m_19090_(stack);
    }

    /**
     * Restores the altar first, then moves overflow drops home while the arena chunks are loaded,
     * then teleports. The session is cleared and one key consumed only after a successful return;
     * if the return fails, the session stays active so the player can try again.
     */
    private static void leaveArena(ServerPlayer player, ItemStack stack) {
        CompoundTag s = getSession(player, false);
        if (s == null) {
            return;
        }
        cleanupArena(player, s);
        moveOverflowRewardsHome(player, s);
        if (!returnHome(player, s)) {
            player.m_5661_(Component.m_237115_("message.skyarena_access_key.return_failed").m_130940_(ChatFormatting.RED), false);
            return;
        }
        clearSession(player);
        stack.m_41774_(1);
        player.m_36335_().m_41524_(ModItems.ARENA_KEY.get(), 40);
        player.m_5661_(Component.m_237115_("message.skyarena_access_key.left").m_130940_(ChatFormatting.YELLOW), false);
    }

    /**
     * Does nothing without an active session, during death recovery, or while the player is dead.
     * A missing arena level, a missing altar, another player's battle on the altar, or auto-wave
     * that cannot be turned off each trigger an emergency return.
     */
    public static void tick(ServerPlayer player) {
        CompoundTag s = getSession(player, false);
        if (s == null || !s.m_128471_(ACTIVE) || s.m_128471_(RECOVERY_PENDING) || player.m_21224_()) {
            return;
        }
        // Migration runs before any level lookup, so legacy reward keys are converted even on a
        // tick that ends in an emergency return.
        migrateLegacyRewardKeys(player, s);
        ServerLevel arenaLevel = getLevel(player.m_20194_(), s.m_128461_(ARENA_DIMENSION));
        if (arenaLevel == null) {
            emergencyReturn(player, s);
            return;
        }
        AltarBlockEntity altar = getAltar(arenaLevel, s);
        if (altar == null) {
            emergencyReturn(player, s);
            return;
        }
        Player activatingPlayer = altar.getActivatingPlayer();
        // The same rule cleanupArena uses: an altar in a battle phase started by a different
        // player is not this session's to hold.
        if (altar.isBattlePhaseActive() && activatingPlayer != null && !activatingPlayer.m_20148_().equals(player.m_20148_())) {
            emergencyReturn(player, s);
            return;
        }
        if (altar.isAutoWaveRun() && !setAutoWave(altar, false)) {
            emergencyReturn(player, s);
            return;
        }
        // The boundary and mob pool are enforced on every tick, even after the session is
        // complete.
        enforceBoundary(player, arenaLevel, altar, s);
        ArenaWaveRules.configureNormalMobPool(altar);
        ArenaWaveRules.ensureHostileIronGolems(altar, player);
        if (s.m_128471_(COMPLETE)) {
            return;
        }
        if (altar.isBattlePhaseActive()) {
            return;
        }
        // Once the altar reports no further battle at the player's difficulty, the activation is
        // removed and the session marked complete; the COMPLETE check above makes the message
        // appear only once.
        if (!altar.isBattleOngoing(altar.getDifficultyLevel(player))) {
            altar.removeAltarActivationForPlayer();
            s.m_128379_(COMPLETE, true);
            player.m_5661_(Component.m_237115_("message.skyarena_access_key.complete").m_130940_(ChatFormatting.GOLD), false);
            return;
        }
        // Between waves, the activation is recorded again on every tick to keep the altar tied to
        // this player.
        altar.recordAltarActivation(player, altarPos(altar));
    }

    private static void enforceBoundary(ServerPlayer player, ServerLevel arenaLevel, AltarBlockEntity altar, CompoundTag s) {
        BlockPos altarPos = altarPos(altar);
        // Allowed radius is the altar's loss distance minus 5, but never under 10; for example, 30
        // gives 25 (squared 625, compared with the squared distance to the altar block center),
        // and 12 gives 7, raised to 10.
        double radius = Math.max(10.0, altar.getBattleLossDistance() - 5.0);
        boolean wrongDimension = player.m_284548_() != arenaLevel;
        boolean outside = !wrongDimension && player.m_20238_(Vec3.m_82512_(altarPos)) > radius * radius;
        // Counts as falling once more than 12 blocks below the altar; with the altar at y 100, any
        // y below 88.
        boolean falling = !wrongDimension && player.m_20186_() < altarPos.m_123342_() - 12.0;
        if (wrongDimension || outside || falling) {
            teleport(player, arenaLevel, s.m_128459_(SAFE_X), s.m_128459_(SAFE_Y), s.m_128459_(SAFE_Z), player.m_146908_(), player.m_146909_());
            // The warning shows at most once per 60 calls: it is set to 60, drops to 59 in the
            // same call, and reaches 0 after 59 more calls.
            if (s.m_128451_(BOUNDARY_NOTICE_COOLDOWN) <= 0) {
                player.m_5661_(Component.m_237115_("message.skyarena_access_key.trapped").m_130940_(ChatFormatting.RED), true);
                s.m_128405_(BOUNDARY_NOTICE_COOLDOWN, 60);
            }
        }
        // Counts down on every call, whether or not the player was pulled back.
        int cooldown = s.m_128451_(BOUNDARY_NOTICE_COOLDOWN);
        if (cooldown > 0) {
            s.m_128405_(BOUNDARY_NOTICE_COOLDOWN, cooldown - 1);
        }
    }

    /**
     * Returns true only when it ran the altar's use itself and that use consumed the action; false
     * leaves the click to normal handling, including clicks by players without a usable session or
     * in another level.
     */
    public static boolean handleAltarInteraction(ServerPlayer player, InteractionHand hand, BlockHitResult hit) {
        CompoundTag s = getSession(player, false);
        if (s == null || !s.m_128471_(ACTIVE) || s.m_128471_(RECOVERY_PENDING) || player.m_21224_()) {
            return false;
        }
        ServerLevel level = getLevel(player.m_20194_(), s.m_128461_(ARENA_DIMENSION));
        if (level == null || player.m_284548_() != level) {
            return false;
        }
        BlockPos expected = new BlockPos(s.m_128451_(ALTAR_X), s.m_128451_(ALTAR_Y), s.m_128451_(ALTAR_Z));
        BlockPos clicked = hit.m_82425_();
        if (!expected.equals(clicked) && !expected.m_7494_().equals(clicked)) {
            return false;
        }
        BlockEntity blockEntity = level.m_7702_(expected);
        if (!(blockEntity instanceof AltarBlockEntity altar)) {
            return false;
        }
        ItemStack heldStack = player.m_21120_(hand);
        // Clicks with certain items are left alone: three specific vanilla items, any music disc,
        // and the skyarena mob analyzer.
        if (!isGenericAltarUse(heldStack)) {
            return false;
        }
        BlockHitResult targetedHit = expected.equals(clicked) ? hit : new BlockHitResult(hit.m_82450_(), hit.m_82434_(), expected, hit.m_82436_());
        ArenaWaveRules.configureNormalMobPool(altar);
        // Three cases: during a battle phase in which mobs can still be summoned, the click
        // collects rewards; during a battle phase otherwise, it recalls stragglers; outside a
        // battle phase, it prepares the next wave unless the run is complete or no battle remains.
        boolean collectRawRewards = altar.isBattlePhaseActive() && altar.canSummonMobs();
        ResourceLocation selectedBoss = null;
        if (altar.isBattlePhaseActive() && !collectRawRewards) {
            int recalled = ArenaWaveRules.recallRemainingMobs(level, altar, player);
            if (recalled > 0) {
                player.m_5661_(Component.m_237110_("message.skyarena_access_key.stragglers_recalled", recalled).m_130940_(ChatFormatting.LIGHT_PURPLE), true);
            }
        } else if (!altar.isBattlePhaseActive()) {
            if (s.m_128471_(COMPLETE) || !altar.isBattleOngoing(altar.getDifficultyLevel(player))) {
                return false;
            }
            selectedBoss = ArenaWaveRules.prepareWave(altar, player);
        }
        // The thread-locals are set only for reward collection, and the finally block clears them
        // even when the use returns false or throws.
        if (collectRawRewards) {
            REWARD_RECIPIENT.set(player);
            REWARD_DELIVERY.set(new RewardDelivery());
        }
        try {
            InteractionResult result = level.m_8055_(expected).m_60664_(level, player, hand, targetedHit);
            if (!result.m_19077_()) {
                return false;
            }
        }
        finally {
            if (collectRawRewards) {
                REWARD_RECIPIENT.remove();
                // The tally must be read before remove, because the announcement needs the totals
                // the altar's use built up.
                RewardDelivery delivery = REWARD_DELIVERY.get();
                REWARD_DELIVERY.remove();
                announceRewardDelivery(player, delivery);
            }
        }
        // After rewards, preset waves are cleared and the activation recorded again only if more
        // battle remains.
        if (collectRawRewards) {
            ArenaWaveRules.clearPresetWaves(altar);
            if (altar.isBattleOngoing(altar.getDifficultyLevel(player))) {
                altar.recordAltarActivation(player, expected);
            }
        } else if (altar.isBattlePhaseActive()) {
            ArenaWaveRules.ensureHostileIronGolems(altar, player);
            // The boss message needs both a boss id from prepareWave and a battle phase that
            // actually started.
            if (selectedBoss != null) {
                player.m_5661_(Component.m_237110_("message.skyarena_access_key.boss_wave", altar.getBattleDifficultyLevel(), ArenaWaveRules.getEntityName(selectedBoss)).m_130940_(ChatFormatting.DARK_RED), false);
            }
        }
        return true;
    }

    /**
     * Acts only while a reward recipient is set and the entity is in that player's level. It
     * returns true when the entity's items were fully handed over, either as redeemed loot or
     * inserted directly, and false when nothing was done or a remainder stays on the entity.
     */
    public static boolean routeWaveReward(ItemEntity rewardEntity) {
        ServerPlayer player = REWARD_RECIPIENT.get();
        if (player == null || rewardEntity.m_9236_() != player.m_9236_()) {
            return false;
        }
        // Entities already tagged are this code's own overflow drops, and skipping them stops a
        // drop from being routed again.
        if (rewardEntity.getPersistentData().m_128403_(REWARD_OWNER_TAG)) {
            return false;
        }
        ItemStack rewardKey = rewardEntity.m_32055_();
        List<ItemStack> rewards = redeemRewardKey(player, rewardKey);
        if (rewards != null) {
            deliverRewardStacks(player, rewards);
            return true;
        }
        // The full input size is counted as received and what is left counts as overflow; for
        // example, 5 items with room for 3 records 5 received and 2 overflow.
        int inputStackSize = rewardKey.m_41613_();
        player.m_150109_().m_36054_(rewardKey);
        player.f_36095_.m_38946_();
        player.f_36096_.m_38946_();
        recordRewardDelivery(player, inputStackSize, rewardKey.m_41613_());
        if (rewardKey.m_41619_()) {
            return true;
        }
        // The remainder stays on the original entity, now tagged with the owner, and false keeps
        // that entity in the world.
        rewardEntity.m_32045_(rewardKey);
        markOverflowReward(rewardEntity, player);
        return false;
    }

    /**
     * Looks up the item's registry id in the config's key map of loot table names. Names that
     * cannot be parsed and tables that resolve to the empty table are skipped. Null means the item
     * is not redeemable, and callers then keep the item itself.
     */
    private static List<ItemStack> redeemRewardKey(ServerPlayer player, ItemStack key) {
        ResourceLocation keyId = ForgeRegistries.ITEMS.getKey(key.m_41720_());
        if (keyId == null || SkyArenaConfig.configData == null || SkyArenaConfig.configData.keys == null) {
            return null;
        }
        List<String> configuredTables = SkyArenaConfig.configData.keys.get(keyId.toString());
        if (configuredTables == null || configuredTables.isEmpty()) {
            return null;
        }
        List<LootTable> tables = new ArrayList<>();
        for (String tableName : configuredTables) {
            ResourceLocation tableId = ResourceLocation.m_135820_(tableName);
            if (tableId == null) continue;
            LootTable table = player.m_20194_().m_278653_().m_278676_(tableId);
            if (table == LootTable.f_79105_) continue;
            tables.add(table);
        }
        if (tables.isEmpty()) {
            SkyArenaAccessKey.LOGGER.warn("No valid real-loot tables were configured for wave reward {}", keyId);
            return null;
        }
        LootParams params = new LootParams.Builder(player.m_284548_()).m_287286_(LootContextParams.f_81460_, player.m_20182_()).m_287286_(LootContextParams.f_81455_, player).m_287235_(LootContextParamSets.f_81411_);
        ArrayList<ItemStack> produced = new ArrayList<>();
        // One roll per item in the stack, each with up to 4 attempts on a randomly picked table;
        // an item whose four rolls are all empty adds nothing. For example, a stack of 3 with
        // tables A and B gives three random picks, and each non-empty result is appended.
        for (int quantity = 0; quantity < key.m_41613_(); ++quantity) {
            boolean generated = false;
            for (int attempt = 0; attempt < 4 && !generated; ++attempt) {
                LootTable table = tables.get(player.m_217043_().m_188503_(tables.size()));
                List<ItemStack> loot = table.m_287195_(params);
                if (loot.isEmpty()) continue;
                produced.addAll(loot);
                generated = true;
            }
        }
        // When every roll was empty, null keeps the key instead of using it up for nothing.
        if (produced.isEmpty()) {
            SkyArenaAccessKey.LOGGER.warn("Real-loot rolls were empty for wave reward {}; preserving the key", keyId);
            return null;
        }
        return produced;
    }

    /**
     * Each stack is copied before insertion so the generated list is not changed. The full size
     * counts toward delivered, and any remainder becomes a tagged item entity 0.25 above the
     * player's feet, counted as overflow.
     */
    private static void deliverRewardStacks(ServerPlayer player, List<ItemStack> generated) {
        int delivered = 0;
        int overflow = 0;
        for (ItemStack loot : generated) {
            if (loot.m_41619_()) continue;
            ItemStack leftover = loot.m_41777_();
            delivered += leftover.m_41613_();
            player.m_150109_().m_36054_(leftover);
            if (leftover.m_41619_()) continue;
            overflow += leftover.m_41613_();
            ItemEntity item = new ItemEntity(player.m_284548_(), player.m_20185_(), player.m_20186_() + 0.25, player.m_20189_(), leftover);
            markOverflowReward(item, player);
            player.m_284548_().m_7967_(item);
        }
        player.f_36095_.m_38946_();
        player.f_36096_.m_38946_();
        recordRewardDelivery(player, delivered, overflow);
    }

    /**
     * The version is raised before scanning, so this runs once even if nothing is redeemed. Every
     * inventory slot is checked, redeemable stacks are emptied, and all produced loot is delivered
     * together.
     */
    private static void migrateLegacyRewardKeys(ServerPlayer player, CompoundTag s) {
        if (s.m_128451_(DIRECT_LOOT_VERSION) >= CURRENT_DIRECT_LOOT_VERSION) {
            return;
        }
        s.m_128405_(DIRECT_LOOT_VERSION, CURRENT_DIRECT_LOOT_VERSION);
        ArrayList<ItemStack> redeemed = new ArrayList<>();
        for (int slot = 0; slot < player.m_150109_().m_6643_(); ++slot) {
            ItemStack stored = player.m_150109_().m_8020_(slot);
            if (stored.m_41619_()) continue;
            List<ItemStack> rewards = redeemRewardKey(player, stored);
            if (rewards == null) continue;
            player.m_150109_().m_6836_(slot, ItemStack.f_41583_);
            redeemed.addAll(rewards);
        }
        if (!redeemed.isEmpty()) {
            player.m_150109_().m_6596_();
            deliverRewardStacks(player, redeemed);
        }
    }

    /**
     * Tags the entity with the player's UUID, which routeWaveReward uses to skip it and
     * moveOverflowRewardsHome uses to find it.
     */
    private static void markOverflowReward(ItemEntity item, ServerPlayer player) {
        item.getPersistentData().m_128362_(REWARD_OWNER_TAG, player.m_20148_());
        item.m_266426_(player.m_20148_());
        item.m_149678_();
        item.m_32060_();
    }

    /**
     * Inside a reward-collecting interaction, counts go into the shared tally; otherwise they are
     * announced at once.
     */
    private static void recordRewardDelivery(ServerPlayer player, int inserted, int overflow) {
        RewardDelivery delivery = REWARD_DELIVERY.get();
        if (delivery != null) {
            delivery.totalItems += inserted;
            delivery.overflowItems += overflow;
            return;
        }
        announceRewardDelivery(player, new RewardDelivery(inserted, overflow));
    }

    /**
     * No message when no items were counted; the overflow line is added only when some items did
     * not fit.
     */
    private static void announceRewardDelivery(ServerPlayer player, RewardDelivery delivery) {
        if (delivery == null || delivery.totalItems <= 0) {
            return;
        }
        player.m_5661_(Component.m_237110_("message.skyarena_access_key.reward_received", delivery.totalItems).m_130940_(ChatFormatting.GREEN), false);
        if (delivery.overflowItems > 0) {
            player.m_5661_(Component.m_237110_("message.skyarena_access_key.reward_overflow", delivery.overflowItems).m_130940_(ChatFormatting.YELLOW), false);
        }
    }

    /**
     * False means the item keeps its own altar behavior and the click is not intercepted.
     */
    private static boolean isGenericAltarUse(ItemStack stack) {
        Item item = stack.m_41720_();
        if (item == Items.f_41829_ || item == Items.f_42398_ || item == Items.f_42418_ || item instanceof RecordItem) {
            return false;
        }
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
        return id == null || !id.equals(new ResourceLocation("skyarena", "mob_analyzer"));
    }

    /**
     * Skipped if recovery is already pending, so a second death cannot overwrite the first
     * snapshot. RECOVERY_PENDING is set before inventory and experience are cleared, and
     * cleanupArena then restores the altar.
     */
    public static void captureDeath(ServerPlayer player) {
        CompoundTag s = getSession(player, false);
        if (s == null || !s.m_128471_(ACTIVE) || s.m_128471_(RECOVERY_PENDING)) {
            return;
        }
        ListTag inventory = new ListTag();
        player.m_150109_().m_36026_(inventory);
        s.m_128365_(DEATH_INVENTORY, inventory);
        s.m_128405_(DEATH_SELECTED_SLOT, player.m_150109_().f_35977_);
        s.m_128405_(DEATH_XP_LEVEL, player.f_36078_);
        s.m_128405_(DEATH_XP_TOTAL, player.f_36079_);
        s.m_128350_(DEATH_XP_PROGRESS, player.f_36080_);
        s.m_128379_(RECOVERY_PENDING, true);
        // Curios slots are saved only when that mod is loaded; a failure is logged and the rest of
        // the capture still runs.
        if (ModList.get().isLoaded("curios")) {
            try {
                s.m_128365_(DEATH_CURIOS, CuriosCompat.saveAndClear(player));
            }
            catch (RuntimeException exception) {
                SkyArenaAccessKey.LOGGER.error("Could not preserve Curios inventory for {}", player.m_6302_(), exception);
            }
        }
        // Cleared after the snapshot so the death has nothing left to drop; restoreDeathSnapshot
        // brings it back.
        player.m_150109_().m_6211_();
        player.f_36078_ = 0;
        player.f_36079_ = 0;
        player.f_36080_ = 0.0f;
        cleanupArena(player, s);
    }

    /**
     * Copies the whole "PlayerPersisted" compound onto the new player object so the session,
     * including the death snapshot, survives respawn.
     */
    public static void copySessionToClone(Player original, Player clone) {
        CompoundTag originalTag = original.getPersistentData();
        if (originalTag.m_128425_("PlayerPersisted", 10)) {
            clone.getPersistentData().m_128365_("PlayerPersisted", originalTag.m_128469_("PlayerPersisted").m_6426_());
        }
    }

    /**
     * Runs only with recovery pending. Order: restore the snapshot, take one arena key, move
     * overflow drops home, teleport home, then clear the session whether or not the teleport
     * succeeded.
     */
    public static void restoreAfterDeath(ServerPlayer player) {
        CompoundTag s = getSession(player, false);
        if (s == null || !s.m_128471_(ACTIVE) || !s.m_128471_(RECOVERY_PENDING)) {
            return;
        }
        restoreDeathSnapshot(player, s);
        removeOneArenaKey(player);
        moveOverflowRewardsHome(player, s);
        returnHome(player, s);
        clearSession(player);
        player.f_36095_.m_38946_();
        player.f_36096_.m_38946_();
        player.m_5661_(Component.m_237115_("message.skyarena_access_key.death_return").m_130940_(ChatFormatting.YELLOW), false);
    }

    /**
     * Restores the snapshot but keeps the session active with recovery cleared, so ticking and
     * altar use resume for the same arena.
     */
    public static void cancelDeathRecovery(ServerPlayer player) {
        CompoundTag s = getSession(player, false);
        if (s == null || !s.m_128471_(ACTIVE) || !s.m_128471_(RECOVERY_PENDING)) {
            return;
        }
        restoreDeathSnapshot(player, s);
        s.m_128379_(RECOVERY_PENDING, false);
        player.f_36095_.m_38946_();
        player.f_36096_.m_38946_();
    }

    /**
     * The inventory is emptied before loading so slots missing from the snapshot stay empty. The
     * selected slot is clamped to the hotbar range 0 to 8, so a stored 12 becomes 8.
     */
    private static void restoreDeathSnapshot(ServerPlayer player, CompoundTag s) {
        player.m_150109_().m_6211_();
        player.m_150109_().m_36035_(s.m_128437_(DEATH_INVENTORY, 10));
        player.m_150109_().f_35977_ = Mth.m_14045_(s.m_128451_(DEATH_SELECTED_SLOT), 0, 8);
        player.f_36078_ = s.m_128451_(DEATH_XP_LEVEL);
        player.f_36079_ = s.m_128451_(DEATH_XP_TOTAL);
        player.f_36080_ = s.m_128457_(DEATH_XP_PROGRESS);
        // Restores Curios only when the mod is loaded and a list tag was saved; the list is copied
        // so the session's copy is not changed.
        if (ModList.get().isLoaded("curios") && s.m_128425_(DEATH_CURIOS, 9)) {
            try {
                ListTag curios = s.m_128437_(DEATH_CURIOS, 10).m_6426_();
                CuriosCompat.restore(player, curios);
            }
            catch (RuntimeException exception) {
                SkyArenaAccessKey.LOGGER.error("Could not restore Curios inventory for {}", player.m_6302_(), exception);
            }
        }
    }

    /**
     * Restores the altar but keeps the session active, so tick picks it up again and records a new
     * activation after the player returns.
     */
    public static void pauseForLogout(ServerPlayer player) {
        CompoundTag s = getSession(player, false);
        if (s == null || !s.m_128471_(ACTIVE) || s.m_128471_(RECOVERY_PENDING)) {
            return;
        }
        cleanupArena(player, s);
    }

    /**
     * Finds the nearest tagged structure within the configured chunk radius, then picks the altar
     * closest to that structure's position, not to the player. On equal distances the first altar
     * found is kept.
     */
    private static AltarBlockEntity findNearestAvailableAltar(ServerLevel level, BlockPos from) {
        BlockPos structure = level.m_215011_(SKY_ARENAS, from, SkyArenaKeyConfig.STRUCTURE_SEARCH_RADIUS_CHUNKS.get(), false);
        if (structure == null) {
            return null;
        }
        // Shifting right by 4 turns a block coordinate into a chunk coordinate, rounding down: x
        // 33 gives chunk 2, x -1 gives chunk -1.
        int originChunkX = structure.m_123341_() >> 4;
        int originChunkZ = structure.m_123343_() >> 4;
        AltarBlockEntity nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        for (int x = originChunkX - ALTAR_CHUNK_SCAN_RADIUS; x <= originChunkX + ALTAR_CHUNK_SCAN_RADIUS; ++x) {
            for (int z = originChunkZ - ALTAR_CHUNK_SCAN_RADIUS; z <= originChunkZ + ALTAR_CHUNK_SCAN_RADIUS; ++z) {
                for (BlockEntity blockEntity : level.m_6325_(x, z).m_62954_().values()) {
                    if (!(blockEntity instanceof AltarBlockEntity altar)) continue;
                    double distance = altarPos(altar).m_123331_(structure);
                    if (distance >= nearestDistance) continue;
                    nearest = altar;
                    nearestDistance = distance;
                }
            }
        }
        return nearest;
    }

    /**
     * Tries square rings around the altar, radius 3 to 9, and within each ring tries heights in
     * the order 0, 1, -1, 2, 3 before moving outward. Radius 3 has 24 positions per height. The
     * first safe spot wins, and null means none was found up to radius 9.
     */
    private static BlockPos findSafePlayerPosition(ServerLevel level, BlockPos altar) {
        int[] verticalOffsets = {0, 1, -1, 2, 3};
        for (int radius = 3; radius <= 9; ++radius) {
            for (int yOffset : verticalOffsets) {
                for (int xOffset = -radius; xOffset <= radius; ++xOffset) {
                    for (int zOffset = -radius; zOffset <= radius; ++zOffset) {
                        if (Math.max(Math.abs(xOffset), Math.abs(zOffset)) != radius) continue;
                        BlockPos pos = altar.m_7918_(xOffset, yOffset, zOffset);
                        if (isSafe(level, pos)) {
                            return pos;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Feet and head blocks need empty collision shapes and no fluid, and the block below needs a
     * sturdy top face.
     */
    private static boolean isSafe(ServerLevel level, BlockPos feet) {
        BlockPos head = feet.m_7494_();
        BlockPos floor = feet.m_7495_();
        return level.m_8055_(feet).m_60812_(level, feet).m_83281_() && level.m_6425_(feet).m_76178_() && level.m_8055_(head).m_60812_(level, head).m_83281_() && level.m_6425_(head).m_76178_() && level.m_8055_(floor).m_60783_(level, floor, Direction.UP);
    }

    /**
     * The chunk is loaded first so the block entity can be found even when nobody is nearby.
     */
    private static AltarBlockEntity getAltar(ServerLevel level, CompoundTag s) {
        BlockPos pos = new BlockPos(s.m_128451_(ALTAR_X), s.m_128451_(ALTAR_Y), s.m_128451_(ALTAR_Z));
        level.m_46745_(pos);
        BlockEntity blockEntity = level.m_7702_(pos);
        return blockEntity instanceof AltarBlockEntity altar ? altar : null;
    }

    /**
     * Compares against every online player except the requester; sessions in death recovery and
     * sessions in other dimensions do not reserve the altar.
     */
    private static boolean isReservedByAnotherSession(ServerPlayer requester, ServerLevel level, BlockPos altar) {
        MinecraftServer server = requester.m_20194_();
        if (server == null) {
            return false;
        }
        String dimension = level.m_46472_().m_135782_().toString();
        for (ServerPlayer other : server.m_6846_().m_11314_()) {
            if (other.m_20148_().equals(requester.m_20148_())) continue;
            CompoundTag s = getSession(other, false);
            if (s == null || !s.m_128471_(ACTIVE) || s.m_128471_(RECOVERY_PENDING) || !dimension.equals(s.m_128461_(ARENA_DIMENSION)) || altar.m_123341_() != s.m_128451_(ALTAR_X) || altar.m_123342_() != s.m_128451_(ALTAR_Y) || altar.m_123343_() != s.m_128451_(ALTAR_Z)) continue;
            return true;
        }
        return false;
    }

    /**
     * Leaves the altar alone when another player's battle holds it. The arena type is read before
     * onDefeat so its config can be loaded again afterward, and the auto-wave setting saved at
     * entry is put back.
     */
    private static void cleanupArena(ServerPlayer player, CompoundTag s) {
        ServerLevel level = getLevel(player.m_20194_(), s.m_128461_(ARENA_DIMENSION));
        if (level == null) {
            return;
        }
        AltarBlockEntity altar = getAltar(level, s);
        if (altar == null) {
            return;
        }
        Player activatingPlayer = altar.getActivatingPlayer();
        if (altar.isBattlePhaseActive() && activatingPlayer != null && !activatingPlayer.m_20148_().equals(player.m_20148_())) {
            return;
        }
        String arenaType = altar.getArenaType();
        altar.onDefeat();
        if (arenaType != null && !arenaType.isBlank()) {
            altar.loadArenaConfig(arenaType);
        }
        setAutoWave(altar, s.m_128471_(ORIGINAL_AUTO_WAVE));
        markAltarChanged(altar);
    }

    /**
     * Clears the session even if returnHome fails, so a broken arena cannot keep the player stuck
     * in a session.
     */
    private static void emergencyReturn(ServerPlayer player, CompoundTag s) {
        moveOverflowRewardsHome(player, s);
        returnHome(player, s);
        clearSession(player);
        player.m_5661_(Component.m_237115_("message.skyarena_access_key.emergency_return").m_130940_(ChatFormatting.RED), false);
    }

    private static boolean returnHome(ServerPlayer player, CompoundTag s) {
        ServerLevel level = getReturnLevel(player, s);
        if (level == null) {
            return false;
        }
        teleport(player, level, s.m_128459_(RETURN_X), s.m_128459_(RETURN_Y), s.m_128459_(RETURN_Z), s.m_128457_(RETURN_YAW), s.m_128457_(RETURN_PITCH));
        return true;
    }

    /**
     * Falls back to the overworld when the saved dimension no longer resolves.
     */
    private static ServerLevel getReturnLevel(ServerPlayer player, CompoundTag s) {
        ServerLevel level = getLevel(player.m_20194_(), s.m_128461_(RETURN_DIMENSION));
        if (level == null && player.m_20194_() != null) {
            level = player.m_20194_().m_129783_();
        }
        return level;
    }

    /**
     * Loads a 7 by 7 chunk square around the altar, collects this player's tagged drops first,
     * then spawns copies at the home position 0.25 above it. An original is removed only when its
     * copy was accepted, and drops with empty stacks are simply removed.
     */
    private static void moveOverflowRewardsHome(ServerPlayer player, CompoundTag s) {
        ServerLevel arenaLevel = getLevel(player.m_20194_(), s.m_128461_(ARENA_DIMENSION));
        ServerLevel homeLevel = getReturnLevel(player, s);
        if (arenaLevel == null || homeLevel == null) {
            return;
        }
        BlockPos altarPos = new BlockPos(s.m_128451_(ALTAR_X), s.m_128451_(ALTAR_Y), s.m_128451_(ALTAR_Z));
        int centerChunkX = altarPos.m_123341_() >> 4;
        int centerChunkZ = altarPos.m_123343_() >> 4;
        // Load the chunks around the altar so dropped overflow rewards are present.
        for (int x = centerChunkX - 3; x <= centerChunkX + 3; ++x) {
            for (int z = centerChunkZ - 3; z <= centerChunkZ + 3; ++z) {
                arenaLevel.m_6325_(x, z);
            }
        }
        UUID playerId = player.m_20148_();
        ArrayList<ItemEntity> overflow = new ArrayList<>();
        for (Entity arenaEntity : arenaLevel.m_8583_()) {
            if (!(arenaEntity instanceof ItemEntity item) || arenaEntity.m_213877_() || !arenaEntity.getPersistentData().m_128403_(REWARD_OWNER_TAG) || !playerId.equals(arenaEntity.getPersistentData().m_128342_(REWARD_OWNER_TAG))) continue;
            overflow.add(item);
        }
        double homeX = s.m_128459_(RETURN_X);
        double homeY = s.m_128459_(RETURN_Y);
        double homeZ = s.m_128459_(RETURN_Z);
        // Loads the home chunk so the copies can be added there.
        homeLevel.m_46745_(BlockPos.m_274561_(homeX, homeY, homeZ));
        for (ItemEntity item : overflow) {
            ItemStack stack = item.m_32055_().m_41777_();
            if (stack.m_41619_()) {
                item.m_146870_();
                continue;
            }
            ItemEntity copy = new ItemEntity(homeLevel, homeX, homeY + 0.25, homeZ, stack);
            copy.m_266426_(playerId);
            copy.m_32060_();
            if (homeLevel.m_7967_(copy)) {
                item.m_146870_();
            }
        }
    }

    /**
     * Takes one key from the first matching slot, starting at slot 0, and empties the slot when it
     * runs out; returns false when the player has no key.
     */
    private static boolean removeOneArenaKey(ServerPlayer player) {
        for (int slot = 0; slot < player.m_150109_().m_6643_(); ++slot) {
            ItemStack stored = player.m_150109_().m_8020_(slot);
            if (!stored.m_150930_(ModItems.ARENA_KEY.get())) continue;
            stored.m_41774_(1);
            if (stored.m_41619_()) {
                player.m_150109_().m_6836_(slot, ItemStack.f_41583_);
            }
            player.m_150109_().m_6596_();
            return true;
        }
        return false;
    }

    /**
     * Dismounts and wakes the player before moving them, then zeroes motion and fall distance so
     * earlier motion or falling does not carry over.
     */
    private static void teleport(ServerPlayer player, ServerLevel level, double x, double y, double z, float yaw, float pitch) {
        player.m_8127_();
        if (player.m_5803_()) {
            player.m_6145_(true, true);
        }
        player.m_8999_(level, x, y, z, yaw, pitch);
        player.m_20256_(Vec3.f_82478_);
        player.f_19789_ = 0.0f;
    }

    /**
     * With create set to false it never adds tags; with create set to true it builds
     * "PlayerPersisted" and the session compound as needed.
     */
    private static CompoundTag getSession(Player player, boolean create) {
        CompoundTag persistent;
        CompoundTag data = player.getPersistentData();
        if (data.m_128425_("PlayerPersisted", 10)) {
            persistent = data.m_128469_("PlayerPersisted");
        } else if (create) {
            persistent = new CompoundTag();
            data.m_128365_("PlayerPersisted", persistent);
        } else {
            return null;
        }
        if (persistent.m_128425_(SESSION_KEY, 10)) {
            return persistent.m_128469_(SESSION_KEY);
        }
        if (!create) {
            return null;
        }
        CompoundTag session = new CompoundTag();
        persistent.m_128365_(SESSION_KEY, session);
        return session;
    }

    /**
     * Removes only the session compound, so other data under "PlayerPersisted" stays.
     */
    private static void clearSession(Player player) {
        CompoundTag data = player.getPersistentData();
        if (data.m_128425_("PlayerPersisted", 10)) {
            data.m_128469_("PlayerPersisted").m_128473_(SESSION_KEY);
        }
    }

    /**
     * Null for a null, blank or unparsable id, or for a dimension the server does not have.
     */
    private static ServerLevel getLevel(MinecraftServer server, String key) {
        if (server == null || key == null || key.isBlank()) {
            return null;
        }
        ResourceLocation id = ResourceLocation.m_135820_(key);
        if (id == null) {
            return null;
        }
        return server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, id));
    }

    /**
     * Writes the altar's private "autoWaveRun" field by reflection and marks the altar changed.
     * The field is cached after the first lookup, and any reflective or runtime failure is logged
     * and returns false.
     */
    private static boolean setAutoWave(AltarBlockEntity altar, boolean enabled) {
        try {
            Field field = autoWaveField;
            if (field == null) {
                field = AltarBlockEntity.class.getDeclaredField("autoWaveRun");
                field.setAccessible(true);
                autoWaveField = field;
            }
            field.setBoolean(altar, enabled);
            markAltarChanged(altar);
            return true;
        }
        catch (ReflectiveOperationException | RuntimeException e) {
            SkyArenaAccessKey.LOGGER.error("Could not control Sky Arena automatic wave state", e);
            return false;
        }
    }

    /**
     * Running totals for one delivery: totalItems includes items that overflowed, and
     * overflowItems counts only those dropped as entities.
     */
    private static final class RewardDelivery {
        private int totalItems;
        private int overflowItems;

        private RewardDelivery() {
        }

        private RewardDelivery(int totalItems, int overflowItems) {
            this.totalItems = totalItems;
            this.overflowItems = overflowItems;
        }
    }
}
