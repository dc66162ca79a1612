// Minecraft 1.20.1 stand-in (stubs/).
package net.minecraft;

public enum ChatFormatting {
    DARK_RED, GOLD, GREEN, AQUA, RED, LIGHT_PURPLE, YELLOW
}
