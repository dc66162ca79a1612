// Minecraft 1.20.1 stand-in (stubs/).
package net.minecraft.server;

import java.util.*;

import net.minecraft.core.*;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.*;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.*;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootDataManager;
import net.minecraft.world.phys.*;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.player.*;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(new ArrayList<>());
    private final LootDataManager lootData;
    private Difficulty difficulty = Difficulty.NORMAL;

    public MinecraftServer() {
        // Only the overworld and the nether exist here, so m_129880_ gives null for the end, which
        // Minecraft loads.
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER));
        lootData = new LootDataManager();
    }

    public final ServerLevel m_129783_() {
        return levels.get(Level.OVERWORLD);
    }

    public ServerLevel m_129880_(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public LootDataManager m_278653_() {
        return lootData;
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public Difficulty getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(Difficulty difficulty) {
        this.difficulty = difficulty;
    }

    public ServerPlayer addPlayer(String name) {
        ServerPlayer player = new ServerPlayer(m_129783_(), name);
        player.m_6021_(0.5D, 64.0D, 0.5D);
        playerList.m_11314_().add(player);
        m_129783_().m_7967_(player);
        return player;
    }

    public void tick() {
        levels.values().forEach(Level::tick);
        for (ServerPlayer player : List.copyOf(playerList.m_11314_())) {
            player.m_36335_().tick();
            // Only the END phase is posted, unlike Forge, which also posts START for each player.
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        }
    }

    public InteractionResult useItem(ServerPlayer player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (stack.m_41619_() || player.m_36335_().isOnCooldown(stack.m_41720_())) {
            return InteractionResult.PASS;
        }
        // No RightClickItem event is posted first, unlike Forge.
        InteractionResultHolder<ItemStack> result = stack.use(player.m_9236_(), player, hand);
        player.setItemInHand(hand, result.object().m_41619_() ? ItemStack.f_41583_ : result.object());
        return result.result();
    }

    public InteractionResult useBlock(ServerPlayer player, BlockPos pos) {
        BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false);
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, hit);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return event.getCancellationResult();
        }
        return player.m_9236_().m_8055_(pos).m_60664_(player.m_9236_(), player, InteractionHand.MAIN_HAND, hit);
    }

    public void toss(ServerPlayer player) {
        ItemStack stack = player.m_21120_(InteractionHand.MAIN_HAND);
        if (stack.m_41619_()) {
            return;
        }
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        ItemEntity item = new ItemEntity(player.m_9236_(), player.m_20185_(), player.m_20186_() + 1.3D, player.m_20189_(), stack);
        if (!MinecraftForge.EVENT_BUS.post(new ItemTossEvent(item, player))) {
            player.m_9236_().m_7967_(item);
        }
    }

    public ServerPlayer respawn(ServerPlayer dead) {
        if (!dead.m_21224_()) {
            return dead;
        }
        ServerPlayer player = new ServerPlayer(m_129783_(), dead.m_6302_());
        // The respawn point is fixed here, with no world spawn or bed.
        player.m_6021_(0.5D, 64.0D, 0.5D);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(player, dead));
        dead.m_9236_().removeEntity(dead);
        playerList.m_11314_().set(playerList.m_11314_().indexOf(dead), player);
        m_129783_().m_7967_(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
        return player;
    }

    public void logout(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        playerList.m_11314_().remove(player);
        player.m_9236_().removeEntity(player);
    }
}
