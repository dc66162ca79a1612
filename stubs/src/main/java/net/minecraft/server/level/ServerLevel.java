// Minecraft 1.20.1 stand-in (stubs/).
package net.minecraft.server.level;

import java.util.*;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.Structure;

public class ServerLevel extends Level {
    private final Map<BlockPos, TagKey<Structure>> structureStarts = new HashMap<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(server, dimension);
    }

    public void addStructureStart(BlockPos pos, TagKey<Structure> tag) {
        structureStarts.put(pos, tag);
    }

    /**
     * skipKnownStructures is ignored here, and only starts added through addStructureStart are
     * found.
     */
    public BlockPos m_215011_(TagKey<Structure> tag, BlockPos from, int radius, boolean skipKnownStructures) {
        BlockPos nearest = null;
        for (Map.Entry<BlockPos, TagKey<Structure>> start : structureStarts.entrySet()) {
            BlockPos pos = start.getKey();
            int chunks = Math.max(Math.abs((pos.m_123341_() >> 4) - (from.m_123341_() >> 4)),
                    Math.abs((pos.m_123343_() >> 4) - (from.m_123343_() >> 4)));
            if (start.getValue().equals(tag) && chunks <= radius
                    && (nearest == null || pos.m_123331_(from) < nearest.m_123331_(from))) {
                nearest = pos;
            }
        }
        return nearest;
    }

    public Iterable<Entity> m_8583_() {
        return List.copyOf(entities);
    }
}
