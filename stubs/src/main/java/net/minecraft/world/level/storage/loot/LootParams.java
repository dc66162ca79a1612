// Minecraft 1.20.1 stand-in (stubs/).
package net.minecraft.world.level.storage.loot;

import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;

/** Only the level is kept: no loot here reads the other parameters. */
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

        public Builder(ServerLevel level) {
            this.level = level;
        }

        public <T> Builder m_287286_(LootContextParam<T> param, T value) {
            return this;
        }

        /**
         * Required parameters go unchecked here; Minecraft throws when one is missing.
         */
        public LootParams m_287235_(Set<LootContextParam<?>> required) {
            return new LootParams(level);
        }
    }
}
