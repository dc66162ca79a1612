// Minecraft 1.20.1 stand-in (stubs/).
package net.minecraft.world.level.block;

import net.minecraft.core.*;
import net.minecraft.world.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A block, which is its own only state here (BlockState's members stand on it). */
public class Block {
    private final boolean solid;
    private final boolean fluid;

    public Block(boolean solid, boolean fluid) {
        this.solid = solid;
        this.fluid = fluid;
    }

    public VoxelShape m_60812_(Level level, BlockPos pos) {
        return solid ? VoxelShape.BLOCK : VoxelShape.EMPTY;
    }

    /**
     * The face is ignored here; Minecraft checks that face of the block's shape.
     */
    public boolean m_60783_(Level level, BlockPos pos, Direction face) {
        return solid;
    }

    public FluidState getFluidState() {
        return fluid ? FluidState.WATER : FluidState.EMPTY;
    }

    public InteractionResult m_60664_(Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }
}
