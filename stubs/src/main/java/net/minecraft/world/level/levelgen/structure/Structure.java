// Stand-in for Minecraft 1.20.1 (stubs/).
package net.minecraft.world.level.levelgen.structure;

public abstract class Structure {
}
