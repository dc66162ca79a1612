// Minecraft 1.20.1 stand-in (stubs/).
package net.minecraft.world.level.levelgen.structure;

public abstract class Structure {
}
