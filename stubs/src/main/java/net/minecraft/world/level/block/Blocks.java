// Minecraft 1.20.1 stand-in (stubs/).
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block AIR = new Block(false, false);
    public static final Block STONE = new Block(true, false);
    public static final Block WATER = new Block(false, true);

    private Blocks() {
    }
}
