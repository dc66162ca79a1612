/*
 * Static rules that reshape an arena altar's wave setup. They replace its mob groups with a fixed
 * pool plus auxiliary groups and point the difficulty ranges at them, turn every fifth round into
 * a one-mob preset wave, and pull summoned mobs back near the player. The methods edit the altar's
 * own maps and lists in place, mostly followed by markAltarChanged. Optional mod content is used
 * only when its mod is loaded and its entity ids are registered.
 */
package com.fenlatia.skyarenaaccesskey;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.jrdemiurge.skyarena.block.entity.AltarBlockEntity;
import net.jrdemiurge.skyarena.config.DifficultyLevelRange;
import net.jrdemiurge.skyarena.config.MobGroup;
import net.jrdemiurge.skyarena.config.PresetWave;
import net.jrdemiurge.skyarena.config.WaveMob;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

final class ArenaWaveRules {

    /**
     * This is the one boss candidate that needs no optional mod; it forms its own category, so a
     * boss round always has at least one choice.
     */
    private static final ResourceLocation IRON_GOLEM =
            id("minecraft", "iron_golem");
    /**
     * An auxiliary group's key is the base group id plus one of these suffixes. isAuxiliaryGroup
     * spots them by suffix, so a repeated configuration drops and rebuilds them instead of adding
     * a suffix a second time.
     */
    private static final String ENDERMAN_GROUP_SUFFIX = "__access_key_enderman";
    private static final String EPIC_FOES_GROUP_SUFFIX = "__access_key_epic_foes";
    /**
     * These are the mobSpawnChance values of the auxiliary groups; the base replacement groups use
     * 1.0.
     */
    private static final double ENDERMAN_MOB_ROLL_CHANCE = 0.35D;
    private static final double EPIC_FOES_MOB_ROLL_CHANCE = 0.20D;

    /**
     * Each list below is used only when its mod is loaded, and then only for the ids present in
     * the entity registry.
     */
    private static final List<ResourceLocation> EPIC_FOES_NORMAL = List.of(
            id("epic_mobs", "frostrogue"),
            id("epic_mobs", "frostguard"),
            id("epic_mobs", "frostspear"),
            id("epic_mobs", "bronze_guard")
    );

    private static final List<ResourceLocation> EPIC_FOES_BOSSES = List.of(
            id("epic_mobs", "phoenix_fight"),
            id("epic_mobs", "infernal_fight"),
            id("epic_mobs", "the_knight"),
            id("epic_mobs", "frost_knight_reborn")
    );

    private static final List<ResourceLocation> MIRACLE_BOSSES = List.of(
            id("bosses_of_miracle", "kenji_the_blade_master"),
            id("bosses_of_miracle", "kenshin_the_overlord_shogun"),
            id("bosses_of_miracle", "azrath_the_berserk"),
            id("bosses_of_miracle", "raijin_the_storm_spear")
    );

    private static final List<ResourceLocation> CATACLYSM_MINIBOSSES = List.of(
            id("cataclysm", "ender_golem"),
            id("cataclysm", "amethyst_crab"),
            id("cataclysm", "wadjet"),
            id("cataclysm", "the_prowler"),
            id("cataclysm", "aptrgangr"),
            id("cataclysm", "kobolediator")
    );

    private ArenaWaveRules() {
    }

    private static BlockPos altarPos(AltarBlockEntity altar) {
        return altar.m_58899_();
    }

    private static void markAltarChanged(AltarBlockEntity altar) {
        altar.m_6596_();
    }

    /**
     * Every base group becomes a fixed four-mob pool followed by an enderman group and, when any
     * optional normal foe is registered, an extra foe group. Example: {a, a__access_key_enderman}
     * becomes a, a__access_key_enderman, a__access_key_epic_foes, because the old auxiliary entry
     * is skipped and rebuilt from a. A null or empty map only logs a warning.
     */
    static void configureNormalMobPool(AltarBlockEntity altar) {
        LinkedHashMap<String, MobGroup> current = altar.getMobGroups();
        if (current == null || current.isEmpty()) {
            SkyArenaAccessKey.LOGGER.warn("Arena {} has no mob groups to customize", altar.getArenaType());
            return;
        }

        List<ResourceLocation> availableEpicFoes = ModList.get().isLoaded("epic_mobs")
                ? EPIC_FOES_NORMAL.stream().filter(ArenaWaveRules::isRegistered).toList()
                : List.of();
        LinkedHashMap<String, MobGroup> replacements = new LinkedHashMap<>();
        for (Map.Entry<String, MobGroup> entry : current.entrySet()) {
            String groupId = entry.getKey();
            if (groupId == null || isAuxiliaryGroup(groupId)) {
                continue;
            }

            MobGroup original = entry.getValue();
            MobGroup replacement = new MobGroup();
            // Squad settings carry over from the original group. A null original gets chance 0.35,
            // size 3 and coefficient 1.0, and a squad size of 0 or less is raised to 1.
            replacement.squadSpawnChance = original == null ? 0.35D : original.squadSpawnChance;
            replacement.squadSpawnSize = original == null ? 3 : Math.max(1, original.squadSpawnSize);
            replacement.statMultiplierCoefficient = original == null ? 1.0D : original.statMultiplierCoefficient;
            replacement.mobSpawnChance = 1.0D;
            replacement.mobValues = new LinkedHashMap<>();
            replacement.mobValues.put("minecraft:zombie", 20);
            replacement.mobValues.put("minecraft:spider", 20);
            replacement.mobValues.put("minecraft:skeleton", 25);
            replacement.mobValues.put("minecraft:pillager", 30);
            replacements.put(groupId, replacement);

            // The enderman group never spawns squads and shares the base group's stat coefficient.
            MobGroup enderman = new MobGroup();
            enderman.squadSpawnChance = 0.0D;
            enderman.squadSpawnSize = 1;
            enderman.statMultiplierCoefficient = replacement.statMultiplierCoefficient;
            enderman.mobSpawnChance = ENDERMAN_MOB_ROLL_CHANCE;
            enderman.mobValues = new LinkedHashMap<>();
            enderman.mobValues.put("minecraft:enderman", 35);
            replacements.put(groupId + ENDERMAN_GROUP_SUFFIX, enderman);

            if (!availableEpicFoes.isEmpty()) {
                MobGroup epicFoes = new MobGroup();
                epicFoes.squadSpawnChance = 0.0D;
                epicFoes.squadSpawnSize = 1;
                epicFoes.statMultiplierCoefficient = replacement.statMultiplierCoefficient;
                epicFoes.mobSpawnChance = EPIC_FOES_MOB_ROLL_CHANCE;
                epicFoes.mobValues = new LinkedHashMap<>();
                for (ResourceLocation epicFoe : availableEpicFoes) {
                    // Costs are chosen by id path: 35 and 45 for two named paths, and 40 for all
                    // the others.
                    int cost = switch (epicFoe.m_135815_()) {
                        case "frostrogue" -> 35;
                        case "bronze_guard" -> 45;
                        default -> 40;
                    };
                    epicFoes.mobValues.put(epicFoe.toString(), cost);
                }
                replacements.put(groupId + EPIC_FOES_GROUP_SUFFIX, epicFoes);
            }
        }

        // Clearing and refilling keeps the altar's own map object, and insertion order puts each
        // base group before its auxiliaries.
        current.clear();
        current.putAll(replacements);
        updateDifficultyMobGroups(altar, replacements, !availableEpicFoes.isEmpty());
        markAltarChanged(altar);
    }

    /**
     * Each range ends up naming every base group once, with that group's auxiliaries right after
     * it. Example with foes available: [a, a__access_key_enderman, b] becomes [a,
     * a__access_key_enderman, a__access_key_epic_foes, b, b__access_key_enderman,
     * b__access_key_epic_foes] when b had a group. A base id with no replacement is kept but gains
     * no auxiliaries.
     */
    private static void updateDifficultyMobGroups(
            AltarBlockEntity altar,
            Map<String, MobGroup> replacements,
            boolean addEpicFoes) {
        List<DifficultyLevelRange> ranges = altar.getDifficultyLevelRanges();
        if (ranges == null) {
            return;
        }

        for (DifficultyLevelRange range : ranges) {
            if (range == null || range.mobGroupsUsed == null) {
                continue;
            }

            List<String> updated = new ArrayList<>();
            for (String groupId : range.mobGroupsUsed) {
                if (groupId == null || isAuxiliaryGroup(groupId)) {
                    continue;
                }
                if (!updated.contains(groupId)) {
                    updated.add(groupId);
                }
                String endermanGroup = groupId + ENDERMAN_GROUP_SUFFIX;
                if (replacements.containsKey(endermanGroup)) {
                    updated.add(endermanGroup);
                }
                String epicFoesGroup = groupId + EPIC_FOES_GROUP_SUFFIX;
                if (addEpicFoes && replacements.containsKey(epicFoesGroup)) {
                    updated.add(epicFoesGroup);
                }
            }
            range.mobGroupsUsed = updated;
        }
    }

    private static boolean isAuxiliaryGroup(String groupId) {
        return groupId.endsWith(ENDERMAN_GROUP_SUFFIX) || groupId.endsWith(EPIC_FOES_GROUP_SUFFIX);
    }

    static void clearPresetWaves(AltarBlockEntity altar) {
        Map<Integer, PresetWave> presetWaves = altar.getPresetWaves();
        if (presetWaves == null || presetWaves.isEmpty()) {
            return;
        }
        presetWaves.clear();
        markAltarChanged(altar);
    }

    /**
     * Every fifth round gets a single preset wave with one iron golem or an
     * available mini-boss; other rounds have their preset waves cleared.
     */
    static ResourceLocation prepareWave(AltarBlockEntity altar, ServerPlayer player) {
        // Round 0 also passes the round % 5 test. The method returns null when the altar has no
        // preset wave map or the round is not a boss round.
        int round = altar.getDifficultyLevel(player);
        Map<Integer, PresetWave> presetWaves = altar.getPresetWaves();
        if (presetWaves == null) {
            return null;
        }

        if (round % 5 != 0) {
            clearPresetWaves(altar);
            return null;
        }

        // A preset wave already set for this round with exactly one registered mob is reused, so
        // repeated calls keep the same boss; only the waves of other rounds are removed.
        ResourceLocation existingBoss = getExistingBoss(presetWaves.get(round));
        if (existingBoss != null) {
            presetWaves.entrySet().removeIf(entry -> entry.getKey() != round);
            return existingBoss;
        }

        List<List<ResourceLocation>> categories = new ArrayList<>();
        categories.add(List.of(IRON_GOLEM));
        addAvailableCategory(categories, "epic_mobs", EPIC_FOES_BOSSES);
        addAvailableCategory(categories, "bosses_of_miracle", MIRACLE_BOSSES);
        addAvailableCategory(categories, "cataclysm", CATACLYSM_MINIBOSSES);

        // The category is rolled first and a member within it second, so each available category
        // is one slot in the first roll however long its list is.
        List<ResourceLocation> category = categories.get(player.m_217043_().m_188503_(categories.size()));
        ResourceLocation boss = category.get(player.m_217043_().m_188503_(category.size()));

        PresetWave wave = new PresetWave();
        wave.mobStatMultiplier = 0.0D;
        // Without a reward from the difficulty ranges, a fixed fallback table and a count of 1 are
        // used; any count below 1 is raised to 1.
        AltarBlockEntity.LootReward reward = altar.getRewardFromDifficultyRanges(round);
        wave.rewardLootTable = reward == null
                ? "skyarena:battle_rewards/ice_key"
                : reward.rewardLootTable();
        wave.rewardCount = reward == null ? 1 : Math.max(1, reward.rewardCount());

        WaveMob waveMob = new WaveMob();
        waveMob.type = boss.toString();
        waveMob.count = 1;
        wave.mobs = List.of(waveMob);

        presetWaves.clear();
        presetWaves.put(round, wave);
        markAltarChanged(altar);
        return boss;
    }

    /**
     * An unregistered id falls back to a component made from its raw text.
     */
    static Component getEntityName(ResourceLocation id) {
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(id);
        return type == null ? Component.m_237113_(id.toString()) : type.m_20676_();
    }

    /**
     * Returns 0 without moving anything while canSummonMobs() is true or no spawn position is
     * found. Otherwise it returns how many live mobs in this level were moved.
     */
    static int recallRemainingMobs(ServerLevel level, AltarBlockEntity altar, ServerPlayer player) {
        if (altar.canSummonMobs()) {
            return 0;
        }

        List<BlockPos> positions = altar.findValidSpawnPositions(level, altarPos(altar), player);
        if (positions.isEmpty()) {
            return 0;
        }

        int recalled = 0;
        // Positions are handed out in turn from a random start: with 3 positions and a start of 2,
        // mobs go to positions 2, 0, 1, 2.
        int positionIndex = level.f_46441_.m_188503_(positions.size());
        for (Entity entity : List.copyOf(altar.summonedMobs)) {
            if (entity == null || entity.m_213877_() || !entity.m_6084_()
                    || entity.m_9236_() != level) {
                continue;
            }

            BlockPos target = positions.get(positionIndex++ % positions.size());
            if (entity instanceof Mob mob) {
                mob.m_21573_().m_26573_();
                mob.m_6710_(player);
            }
            entity.m_6021_(target.m_123341_() + 0.5D, target.m_123342_(), target.m_123343_() + 0.5D);
            entity.m_20256_(Vec3.f_82478_);
            entity.f_19789_ = 0.0F;
            recalled++;
        }
        ensureHostileIronGolems(altar, player);
        return recalled;
    }

    /**
     * This runs after every recall and can also be called on its own. It touches only living iron
     * golems in the summoned list.
     */
    static void ensureHostileIronGolems(AltarBlockEntity altar, ServerPlayer player) {
        for (Entity entity : List.copyOf(altar.summonedMobs)) {
            if (entity instanceof IronGolem golem && golem.m_6084_()) {
                golem.m_28887_(false);
                golem.m_6925_(player.m_20148_());
                golem.m_7870_(1200);
                golem.m_6710_(player);
            }
        }
    }

    /**
     * Finds a wave prepared earlier: it must hold exactly one mob whose type parses to a
     * registered id.
     */
    private static ResourceLocation getExistingBoss(PresetWave wave) {
        if (wave == null || wave.mobs == null || wave.mobs.size() != 1) {
            return null;
        }

        WaveMob mob = wave.mobs.get(0);
        ResourceLocation id = mob == null ? null : ResourceLocation.m_135820_(mob.type);
        return isRegistered(id) ? id : null;
    }

    /**
     * A category is added only when it is non-empty, so the index roll in prepareWave never gets
     * an empty list.
     */
    private static void addAvailableCategory(
            List<List<ResourceLocation>> categories,
            String modId,
            List<ResourceLocation> candidates) {
        if (!ModList.get().isLoaded(modId)) {
            return;
        }

        List<ResourceLocation> available = candidates.stream()
                .filter(ArenaWaveRules::isRegistered)
                .toList();
        if (!available.isEmpty()) {
            categories.add(available);
        }
    }

    private static void addIfRegistered(
            Map<String, Integer> mobs,
            ResourceLocation id,
            int cost) {
        if (isRegistered(id)) {
            mobs.put(id.toString(), cost);
        }
    }

    private static boolean isRegistered(ResourceLocation id) {
        return id != null && ForgeRegistries.ENTITY_TYPES.containsKey(id);
    }

    private static ResourceLocation id(String namespace, String path) {
        return new ResourceLocation(namespace, path);
    }
}
