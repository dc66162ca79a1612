// Sky Arena stand-in (stubs/).
package net.jrdemiurge.skyarena.block.entity;

import java.util.*;

import com.google.gson.Gson;
import net.jrdemiurge.skyarena.config.*;
import net.minecraft.core.*;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.*;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Team;
import net.minecraftforge.registries.ForgeRegistries;

/** The altar, with its own copy of its arena's config. Mob stats are not modelled, so stat multipliers go unused. */
public class AltarBlockEntity extends BlockEntity {
    private static final Gson GSON = new Gson();

    public final List<Entity> summonedMobs = new ArrayList<>();
    private final Map<UUID, Integer> difficultyLevels = new HashMap<>();
    private String arenaType;
    private SkyArenaConfig.ArenaConfig arena = new SkyArenaConfig.ArenaConfig();
    private boolean autoWaveRun;
    private boolean battlePhaseActive;
    private int battleDifficultyLevel;
    private long battleEndTime;
    private Player activatingPlayer;

    public AltarBlockEntity(BlockPos pos, String arenaType) {
        super(pos);
        loadArenaConfig(arenaType);
    }

    public void loadArenaConfig(String arenaType) {
        SkyArenaConfig.ArenaConfig config = SkyArenaConfig.configData.arenas.get(arenaType);
        if (config != null) {
            this.arenaType = arenaType;
            this.arena = GSON.fromJson(GSON.toJson(config), SkyArenaConfig.ArenaConfig.class);
            this.autoWaveRun = arena.autoWave;
        }
    }

    public String getArenaType() {
        return arenaType;
    }

    public LinkedHashMap<String, MobGroup> getMobGroups() {
        return arena.mobGroups;
    }

    public List<DifficultyLevelRange> getDifficultyLevelRanges() {
        return arena.difficultyLevelRanges;
    }

    public Map<Integer, PresetWave> getPresetWaves() {
        return arena.presetWaves;
    }

    public int getBattleLossDistance() {
        return arena.battleLossDistance;
    }

    public boolean isAutoWaveRun() {
        return autoWaveRun;
    }

    public boolean isBattlePhaseActive() {
        return battlePhaseActive;
    }

    public int getBattleDifficultyLevel() {
        return battleDifficultyLevel;
    }

    public void setBattleEndTime(long battleEndTime) {
        this.battleEndTime = battleEndTime;
    }

    public int getDifficultyLevel(Player player) {
        return difficultyLevels.getOrDefault(player.m_20148_(), 1);
    }

    public void setDifficultyLevel(Player player, int level) {
        difficultyLevels.put(player.m_20148_(), level);
    }

    public void recordAltarActivation(Player player, BlockPos pos) {
        activatingPlayer = player;
    }

    public Player getActivatingPlayer() {
        return activatingPlayer;
    }

    public void removeAltarActivationForPlayer() {
        activatingPlayer = null;
    }

    private DifficultyLevelRange range(int level) {
        return arena.difficultyLevelRanges.stream().filter(range -> range.start <= level && level <= range.end).findFirst().orElse(null);
    }

    public boolean isBattleOngoing(int level) {
        return range(level) != null;
    }

    public LootReward getRewardFromDifficultyRanges(int level) {
        DifficultyLevelRange range = range(level);
        return range == null ? null : new LootReward(range.rewardLootTable, range.rewardCount);
    }

    public boolean canSummonMobs() {
        return summonedMobs.stream().noneMatch(Entity::m_6084_);
    }

    public List<BlockPos> findValidSpawnPositions(Level level, BlockPos center, Player player) {
        List<BlockPos> positions = new ArrayList<>();
        for (int x = -8; x <= 8; x++) {
            for (int z = -8; z <= 8; z++) {
                BlockPos pos = center.m_7918_(x, 0, z);
                if (Math.max(Math.abs(x), Math.abs(z)) >= 4
                        && level.m_8055_(pos).m_60812_(level, pos).m_83281_()
                        && level.m_8055_(pos.m_7494_()).m_60812_(level, pos.m_7494_()).m_83281_()
                        && level.m_8055_(pos.m_7495_()).m_60783_(level, pos.m_7495_(), Direction.UP)) {
                    positions.add(pos);
                }
            }
        }
        return positions;
    }

    public InteractionResult use(Level level, Player player) {
        if (battlePhaseActive) {
            if (canSummonMobs()) {
                handOutReward(level, player);
            }
            return InteractionResult.SUCCESS;
        }
        int round = getDifficultyLevel(player);
        if (!isBattleOngoing(round)) {
            return InteractionResult.PASS;
        }
        startWave(level, player, round);
        return InteractionResult.SUCCESS;
    }

    private void startWave(Level level, Player player, int round) {
        PresetWave preset = arena.presetWaves.get(round);
        List<String> mobs = new ArrayList<>();
        if (preset != null) {
            preset.mobs.forEach(mob -> mobs.addAll(Collections.nCopies(mob.count, mob.type)));
        } else {
            rollMobs(level.f_46441_, range(round), mobs);
        }
        List<BlockPos> positions = findValidSpawnPositions(level, m_58899_(), player);
        for (String id : mobs) {
            EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(id));
            if (type != null && !positions.isEmpty()) {
                Mob mob = (Mob) type.create(level);
                BlockPos pos = positions.get(level.f_46441_.m_188503_(positions.size()));
                mob.m_6021_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D);
                mob.setTeam(new Team("summonedByArena"));
                mob.m_6710_(player);
                if (level.m_7967_(mob)) {
                    summonedMobs.add(mob);
                }
            }
        }
        battlePhaseActive = true;
        battleDifficultyLevel = round;
        activatingPlayer = player;
    }

    private void rollMobs(RandomSource random, DifficultyLevelRange range, List<String> mobs) {
        int points = range.points;
        for (int attempt = 0; attempt < 100 && points > 0 && !range.mobGroupsUsed.isEmpty(); attempt++) {
            MobGroup group = arena.mobGroups.get(range.mobGroupsUsed.get(random.m_188503_(range.mobGroupsUsed.size())));
            List<String> ids = new ArrayList<>(group.mobValues.keySet());
            String id = ids.get(random.m_188503_(ids.size()));
            if (group.mobValues.get(id) <= points && random.m_188500_() < group.mobSpawnChance) {
                mobs.add(id);
                points -= group.mobValues.get(id);
            }
        }
    }

    private void handOutReward(Level level, Player player) {
        PresetWave preset = arena.presetWaves.get(battleDifficultyLevel);
        LootReward reward = preset != null ? new LootReward(preset.rewardLootTable, preset.rewardCount)
                : getRewardFromDifficultyRanges(battleDifficultyLevel);
        BlockPos pos = m_58899_();
        LootParams params = new LootParams.Builder((ServerLevel) level)
                .m_287286_(LootContextParams.f_81460_, Vec3.m_82512_(pos)).m_287235_(LootContextParamSets.f_81411_);
        for (int roll = 0; roll < reward.rewardCount(); roll++) {
            for (ItemStack stack : level.getServer().m_278653_().m_278676_(new ResourceLocation(reward.rewardLootTable())).m_287195_(params)) {
                level.m_7967_(new ItemEntity(level, pos.m_123341_() + 0.5D, pos.m_123342_() + 1.0D, pos.m_123343_() + 0.5D, stack));
            }
        }
        setDifficultyLevel(player, battleDifficultyLevel + 1);
        battlePhaseActive = false;
        summonedMobs.clear();
        battleEndTime = level.m_46467_();
    }

    public void onDefeat() {
        summonedMobs.stream().filter(Entity::m_6084_).forEach(Entity::m_146870_);
        battlePhaseActive = false;
        summonedMobs.clear();
        activatingPlayer = null;
    }

    public record LootReward(String rewardLootTable, int rewardCount) {
    }
}
