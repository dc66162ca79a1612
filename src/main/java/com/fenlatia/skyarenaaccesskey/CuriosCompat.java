/*
 * Saves a player's Curios inventory into an NBT list and later loads a saved list back into it; if
 * the player has no Curios inventory, saveAndClear returns an empty list and restore does nothing.
 */
package com.fenlatia.skyarenaaccesskey;

import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerPlayer;

import top.theillusivec4.curios.api.CuriosApi;

final class CuriosCompat {

    private CuriosCompat() {
    }

    static ListTag saveAndClear(ServerPlayer player) {
        ListTag saved = new ListTag();
        CuriosApi.getCuriosInventory(player).ifPresent(handler ->
                saved.addAll(handler.saveInventory(true)));
        return saved;
    }

    static void restore(ServerPlayer player, ListTag saved) {
        CuriosApi.getCuriosInventory(player).ifPresent(handler -> {
            handler.saveInventory(true);
            handler.loadInventory(saved);
        });
    }
}
