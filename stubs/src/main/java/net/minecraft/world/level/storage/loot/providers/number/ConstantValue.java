// Minecraft 1.20.1 stand-in (stubs/).
package net.minecraft.world.level.storage.loot.providers.number;

public record ConstantValue(float value) {
    public static ConstantValue m_165692_(float value) {
        return new ConstantValue(value);
    }

    public int getInt() {
        return Math.round(value);
    }
}
