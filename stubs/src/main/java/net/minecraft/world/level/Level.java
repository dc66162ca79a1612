// Minecraft 1.20.1 stand-in (stubs/).
package net.minecraft.world.level;

import java.util.*;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.*;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.material.FluidState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

/**
 * Only advances the game time; no entities, blocks or chunks are ticked here, unlike a Minecraft
 * level tick.
 */
public class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_nether"));

    public final RandomSource f_46441_ = RandomSource.create();
    public final boolean f_46443_ = false;
    private final MinecraftServer server;
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, Block> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    private long gameTime;

    protected Level(MinecraftServer server, ResourceKey<Level> dimension) {
        this.server = server;
        this.dimension = dimension;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    public Difficulty m_46791_() {
        return server.getDifficulty();
    }

    public long m_46467_() {
        return gameTime;
    }

    public void tick() {
        gameTime++;
    }

    public Block m_8055_(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR);
    }

    public FluidState m_6425_(BlockPos pos) {
        return m_8055_(pos).getFluidState();
    }

    /**
     * Takes a bare block, not a block state with update flags as Minecraft's setBlock does, and
     * any block entity at the position is simply dropped.
     */
    public void setBlock(BlockPos pos, Block block) {
        blocks.put(pos, block);
        blockEntities.remove(pos);
    }

    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public Map<BlockPos, BlockEntity> getBlockEntities() {
        return blockEntities;
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        blockEntities.put(blockEntity.m_58899_(), blockEntity);
    }

    public LevelChunk m_6325_(int chunkX, int chunkZ) {
        return new LevelChunk(this, chunkX, chunkZ);
    }

    public LevelChunk m_46745_(BlockPos pos) {
        return m_6325_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    public boolean m_7967_(Entity entity) {
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) {
            return false;
        }
        entity.setLevel(this);
        entities.add(entity);
        return true;
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }
}
