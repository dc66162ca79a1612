package com.fenlatia.skyarenaaccesskey;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.StreamSupport;

import host.GameHost;
import net.jrdemiurge.skyarena.block.entity.AltarBlockEntity;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.io.TempDir;

/** Starts the game in a fresh folder; the tests then act as the player does. */
abstract class GameTest {
    @TempDir
    Path gameDir;
    MinecraftServer server;
    ServerPlayer player;

    /** Starts the game, with these lines as the mod's COMMON config when there are any. */
    void start(String... config) throws IOException {
        if (config.length > 0) {
            Files.createDirectories(gameDir.resolve("config"));
            Files.write(gameDir.resolve("config/skyarena_access_key-common.toml"), List.of("[arena_key]", config[0]));
        }
        player = GameHost.start(gameDir);
        server = player.m_20194_();
    }

    static Item key() {
        return ModItems.ARENA_KEY.get();
    }

    void hold(ServerPlayer user, ItemStack stack) {
        user.setItemInHand(InteractionHand.MAIN_HAND, stack);
    }

    void useNewKey(ServerPlayer user) {
        hold(user, new ItemStack(key()));
        server.useItem(user, InteractionHand.MAIN_HAND);
    }

    void click() {
        server.useBlock(player, GameHost.ALTAR);
    }

    void ticks(int count) {
        for (int tick = 0; tick < count; tick++) {
            server.tick();
        }
    }

    AltarBlockEntity altar() {
        return (AltarBlockEntity) server.m_129783_().m_7702_(GameHost.ALTAR);
    }

    static CompoundTag session(ServerPlayer user) {
        return user.getPersistentData().m_128469_("PlayerPersisted").m_128469_("SkyArenaAccessKeySession");
    }

    static long told(ServerPlayer user, String text) {
        return user.messages.stream().filter(message -> message.contains(text)).count();
    }

    static int count(ServerPlayer user, Item item) {
        int count = 0;
        for (int slot = 0; slot < user.m_150109_().m_6643_(); slot++) {
            ItemStack stack = user.m_150109_().m_8020_(slot);
            count += stack.m_150930_(item) ? stack.m_41613_() : 0;
        }
        return count;
    }

    static List<ItemEntity> itemsOnGround(ServerPlayer user) {
        return StreamSupport.stream(user.m_284548_().m_8583_().spliterator(), false)
                .filter(ItemEntity.class::isInstance).map(ItemEntity.class::cast).toList();
    }
}
