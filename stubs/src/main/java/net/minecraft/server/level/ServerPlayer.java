// Minecraft 1.20.1 stand-in (stubs/).
package net.minecraft.server.level;

import java.util.*;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final List<String> messages = new ArrayList<>();

    public ServerPlayer(ServerLevel level, String name) {
        super(level, name);
    }

    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        if (level != m_9236_()) {
            m_9236_().removeEntity(this);
            level.m_7967_(this);
        }
        m_6021_(x, y, z);
        setRot(yRot, xRot);
    }

    /**
     * Messages are kept in this list for the caller to read, not sent to a client.
     */
    public void m_5661_(Component message, boolean actionBar) {
        messages.add((actionBar ? "[action bar] " : "[chat] ") + message.getString());
    }
}
