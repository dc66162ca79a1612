// Minecraft 1.20.1 stand-in (stubs/).
package net.minecraft.nbt;

public interface Tag {
    byte getId();

    Tag m_6426_();
}
