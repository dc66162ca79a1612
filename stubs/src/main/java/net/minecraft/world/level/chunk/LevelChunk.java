// Stand-in for Minecraft 1.20.1 (stubs/).
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class LevelChunk {
    private final Level level;
    private final int x;
    private final int z;

    public LevelChunk(Level level, int x, int z) {
        this.level = level;
        this.x = x;
        this.z = z;
    }

    public Map<BlockPos, BlockEntity> m_62954_() {
        Map<BlockPos, BlockEntity> inChunk = new HashMap<>();
        level.getBlockEntities().forEach((pos, blockEntity) -> {
            if (pos.m_123341_() >> 4 == x && pos.m_123343_() >> 4 == z) {
                inChunk.put(pos, blockEntity);
            }
        });
        return inChunk;
    }
}
