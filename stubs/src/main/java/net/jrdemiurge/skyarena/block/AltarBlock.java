// Sky Arena stand-in (stubs/).
package net.jrdemiurge.skyarena.block;

import net.jrdemiurge.skyarena.block.entity.AltarBlockEntity;
import net.minecraft.world.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;

public class AltarBlock extends Block {
    public AltarBlock() {
        super(true, false);
    }

    @Override
    public InteractionResult m_60664_(Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return level.m_7702_(hit.m_82425_()) instanceof AltarBlockEntity altar ? altar.use(level, player) : InteractionResult.PASS;
    }
}
