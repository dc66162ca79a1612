/*
 * Static Forge handlers that put the access key into chest loot and hostile mob drops, and pass
 * arena-related game events to ArenaSessionManager. Death is handled in priority order: capture at
 * highest priority, undo at lowest if another listener cancelled the death, zero the experience
 * drop while recovering, copy the session onto the cloned player, then restore on respawn. The
 * other handlers send wave rewards, altar clicks, logouts, ticks and key tosses to the manager.
 */
package com.fenlatia.skyarenaaccesskey;

import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.scores.Team;
import net.minecraftforge.event.LootTableLoadEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingExperienceDropEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

public final class ArenaEvents {

    /**
     * This set is compared with the full id, namespace included, while the prefix checks look only
     * at the path, so a table from another namespace with one of these paths still qualifies.
     */
    private static final Set<String> EASY_CHEST_LOOT_TABLES = Set.of(
            "minecraft:chests/spawn_bonus_chest",
            "minecraft:chests/igloo_chest",
            "minecraft:chests/shipwreck_map",
            "minecraft:chests/shipwreck_supply",
            "minecraft:chests/underwater_ruin_small",
            "minecraft:chests/ruined_portal"
    );

    private ArenaEvents() {
    }

    @SubscribeEvent
    public static void addKeyToChestLoot(LootTableLoadEvent event) {
        ResourceLocation id = event.getName();
        if (!isEligibleChestLootTable(id)) {
            return;
        }

        // Adds a separate pool and leaves the existing pools untouched. CHEST_CHANCE is read when
        // the table loads, so a changed value affects only tables loaded afterwards.
        event.getTable().addPool(LootPool.m_79043_()
                .m_165133_(ConstantValue.m_165692_(1.0F))
                .m_79080_(LootItemRandomChanceCondition.m_81927_(
                        SkyArenaKeyConfig.CHEST_CHANCE.get().floatValue()))
                .m_79076_(LootItem.m_79579_(ModItems.ARENA_KEY.get()))
                .m_79082_());
    }

    /**
     * Example: minecraft:chests/simple_dungeon passes,
     * minecraft:chests/village/village_weaponsmith fails the village test,
     * minecraft:chests/igloo_chest is in the easy set, and a null id or entities/zombie fails the
     * first test.
     */
    private static boolean isEligibleChestLootTable(ResourceLocation id) {
        if (id == null || !id.m_135815_().startsWith("chests/")) {
            return false;
        }
        if (id.m_135815_().startsWith("chests/village/")) {
            return false;
        }
        return !EASY_CHEST_LOOT_TABLES.contains(id.toString());
    }

    @SubscribeEvent
    public static void addHostileMobDrop(LivingDropsEvent event) {
        if (!event.getEntity().m_9236_().f_46443_
                && event.getEntity().m_6095_().m_20674_() == MobCategory.MONSTER
                && event.getSource().m_7639_() instanceof Player) {
            Team team = event.getEntity().m_5647_();
            // Mobs on a team whose name starts with summonedByArena are skipped; mobs without a
            // team pass this check.
            if (team != null && team.m_5758_().startsWith("summonedByArena")) {
                return;
            }

            ResourceLocation entityId = ForgeRegistries.ENTITY_TYPES.getKey(event.getEntity().m_6095_());
            // One entity type is excluded by its exact id.
            if (entityId != null && entityId.toString().equals("born_in_chaos_v1:spiritof_chaos")) {
                return;
            }

            // A key drops only when the roll is below HOSTILE_MOB_CHANCE: with 0.05, a roll of
            // 0.03 drops a key and a roll of 0.05 or more does not.
            if (event.getEntity().m_217043_().m_188500_() >= SkyArenaKeyConfig.HOSTILE_MOB_CHANCE.get()) {
                return;
            }

            // The key goes into the drop list rather than being spawned directly, so later drop
            // handlers still see it.
            ItemEntity drop = new ItemEntity(event.getEntity().m_9236_(), event.getEntity().m_20185_(),
                    event.getEntity().m_20186_(), event.getEntity().m_20189_(), new ItemStack(ModItems.ARENA_KEY.get()));
            event.getDrops().add(drop);
        }
    }

    /**
     * Highest priority claims the reward before other listeners act on it; once
     * ArenaSessionManager has taken the item, cancelling keeps the item entity out of the level.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void routeWaveRewardToInventory(EntityJoinLevelEvent event) {
        if (!event.getLevel().f_46443_
                && event.getEntity() instanceof ItemEntity itemEntity
                && ArenaSessionManager.routeWaveReward(itemEntity)) {
            event.setCanceled(true);
        }
    }

    /**
     * Lowest priority lets other handlers see the click first; only a click that the manager
     * consumes is cancelled and reported as SUCCESS.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void handleActiveSessionAltarUse(PlayerInteractEvent.RightClickBlock event) {
        if (event.getLevel().f_46443_
                || !(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        if (ArenaSessionManager.handleAltarInteraction(player, event.getHand(), event.getHitVec())) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
        }
    }

    /**
     * Highest priority runs the capture before other death listeners.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void preserveArenaDeathInventory(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            ArenaSessionManager.captureDeath(player);
        }
    }

    /**
     * receiveCanceled is needed because this handler acts only on deaths that another listener
     * cancelled; at lowest priority it sees the final state and undoes the capture.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void restoreInventoryWhenDeathIsCanceled(LivingDeathEvent event) {
        if (event.isCanceled() && event.getEntity() instanceof ServerPlayer player) {
            ArenaSessionManager.cancelDeathRecovery(player);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void cancelArenaDeathExperience(LivingExperienceDropEvent event) {
        // Other deaths keep their experience drop.
        if (event.getEntity() instanceof ServerPlayer player
                && ArenaSessionManager.isRecoveringFromDeath(player)) {
            event.setDroppedExperience(0);
        }
    }

    @SubscribeEvent
    public static void copyArenaSessionOnClone(PlayerEvent.Clone event) {
        ArenaSessionManager.copySessionToClone(event.getOriginal(), event.getEntity());
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void restoreAfterArenaDeath(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            ArenaSessionManager.restoreAfterDeath(player);
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void pauseArenaOnLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            ArenaSessionManager.pauseForLogout(player);
        }
    }

    @SubscribeEvent
    public static void tickArenaPlayer(TickEvent.PlayerTickEvent event) {
        if (event.phase == TickEvent.Phase.END && event.player instanceof ServerPlayer player) {
            ArenaSessionManager.tick(player);
        }
    }

    @SubscribeEvent
    public static void keepActiveKeyWithPlayer(ItemTossEvent event) {
        // This applies only to the key and only during an active session: the tossed stack goes
        // back into the inventory, the toss is cancelled and the cannot_toss message is shown.
        if (event.getPlayer() instanceof ServerPlayer player
                && ArenaSessionManager.hasActiveSession(player)
                && event.getEntity().m_32055_().m_150930_(ModItems.ARENA_KEY.get())) {
            player.m_150109_().m_150079_(event.getEntity().m_32055_().m_41777_());
            event.setCanceled(true);
            player.m_5661_(Component.m_237115_("message.skyarena_access_key.cannot_toss"), true);
        }
    }
}
