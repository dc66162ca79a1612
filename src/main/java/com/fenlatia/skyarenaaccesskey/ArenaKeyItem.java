/*
 * Routes use of the arena key to the server side. When the level flag f_46443_ is false and the
 * user is a ServerPlayer, the use goes to ArenaSessionManager.useKey, and its result is returned
 * as is. Otherwise the stack in that hand is passed back through m_19090_ unchanged.
 */
package com.fenlatia.skyarenaaccesskey;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class ArenaKeyItem extends Item {

    public ArenaKeyItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
            return ArenaSessionManager.useKey(serverPlayer, hand);
        }
        // The client only shows the use; the server decides it.
        return InteractionResultHolder.m_19090_(player.m_21120_(hand));
    }
}
