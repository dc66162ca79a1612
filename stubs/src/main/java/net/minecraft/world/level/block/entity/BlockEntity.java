// Minecraft 1.20.1 stand-in (stubs/).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;

public class BlockEntity {
    private final BlockPos pos;

    public BlockEntity(BlockPos pos) {
        this.pos = pos;
    }

    public BlockPos m_58899_() {
        return pos;
    }

    /** Marks the chunk to be saved; nothing is saved here. */
    public void m_6596_() {
    }
}
