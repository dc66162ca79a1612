// Stand-in for Minecraft 1.20.1 (stubs/).
package net.minecraft;

public enum ChatFormatting {
    DARK_RED, GOLD, GREEN, AQUA, RED, LIGHT_PURPLE, YELLOW
}
