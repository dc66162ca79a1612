// Minecraft 1.20.1 stand-in (stubs/).
package net.minecraft.world.level.chunk;

import java.util.*;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/** A view over the block entities of one chunk of a level. */
public record LevelChunk(Level level, int x, int z) {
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
