// Minecraft 1.20.1 stand-in (stubs/).
package net.minecraft.core;

public record BlockPos(int m_123341_, int m_123342_, int m_123343_) {
    public static BlockPos m_274561_(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public double m_123331_(BlockPos other) {
        double x = m_123341_ - other.m_123341_;
        double y = m_123342_ - other.m_123342_;
        double z = m_123343_ - other.m_123343_;
        return x * x + y * y + z * z;
    }

    public BlockPos m_7494_() {
        return m_7918_(0, 1, 0);
    }

    public BlockPos m_7495_() {
        return m_7918_(0, -1, 0);
    }

    public BlockPos m_7918_(int x, int y, int z) {
        return new BlockPos(m_123341_ + x, m_123342_ + y, m_123343_ + z);
    }
}
