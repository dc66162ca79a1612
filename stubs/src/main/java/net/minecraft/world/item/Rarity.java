// Minecraft 1.20.1 stand-in (stubs/).
package net.minecraft.world.item;

public enum Rarity {
    COMMON, UNCOMMON, RARE, EPIC
}
