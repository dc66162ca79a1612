// Stand-in for Minecraft 1.20.1 (stubs/).
package net.minecraft.world.level.storage.loot;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;

public final class LootParams {
    private final ServerLevel level;

    private LootParams(ServerLevel level) {
        this.level = level;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public static class Builder {
        private final ServerLevel level;
        private final Set<LootContextParam<?>> given = new HashSet<>();

        public Builder(ServerLevel level) {
            this.level = level;
        }

        public <T> Builder m_287286_(LootContextParam<T> param, T value) {
            given.add(param);
            return this;
        }

        public LootParams m_287235_(Set<LootContextParam<?>> required) {
            if (!given.containsAll(required)) {
                throw new IllegalArgumentException("Missing required loot parameters: " + required);
            }
            return new LootParams(level);
        }
    }
}
