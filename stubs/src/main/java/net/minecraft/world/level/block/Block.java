// Stand-in for Minecraft 1.20.1 (stubs/).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class Block {
    private final boolean solid;
    private final boolean fluid;
    private final BlockState defaultState = new BlockState(this);

    public Block(boolean solid, boolean fluid) {
        this.solid = solid;
        this.fluid = fluid;
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public boolean isSolid() {
        return solid;
    }

    public boolean isFluid() {
        return fluid;
    }

    public InteractionResult use(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }
}
