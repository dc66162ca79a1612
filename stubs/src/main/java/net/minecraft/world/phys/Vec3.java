// Minecraft 1.20.1 stand-in (stubs/).
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

public record Vec3(double x, double y, double z) {
    public static final Vec3 f_82478_ = new Vec3(0.0D, 0.0D, 0.0D);

    public static Vec3 m_82512_(BlockPos pos) {
        return new Vec3(pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D);
    }
}
