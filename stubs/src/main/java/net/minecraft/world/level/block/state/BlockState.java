// Stand-in for Minecraft 1.20.1 (stubs/).
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    public VoxelShape m_60812_(Level level, BlockPos pos) {
        return block.isSolid() ? VoxelShape.BLOCK : VoxelShape.EMPTY;
    }

    public boolean m_60783_(Level level, BlockPos pos, Direction face) {
        return block.isSolid();
    }

    public FluidState getFluidState() {
        return block.isFluid() ? FluidState.WATER : FluidState.EMPTY;
    }

    public InteractionResult m_60664_(Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return block.use(this, level, hit.m_82425_(), player, hand, hit);
    }
}
