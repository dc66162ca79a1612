// Minecraft 1.20.1 stand-in (stubs/).
package net.minecraft.world;

public enum Difficulty {
    PEACEFUL, EASY, NORMAL, HARD
}
