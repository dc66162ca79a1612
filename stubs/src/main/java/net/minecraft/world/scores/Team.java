// Minecraft 1.20.1 stand-in (stubs/).
package net.minecraft.world.scores;

public record Team(String m_5758_) {
}
