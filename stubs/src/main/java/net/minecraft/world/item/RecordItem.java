// Minecraft 1.20.1 stand-in (stubs/).
package net.minecraft.world.item;

public class RecordItem extends Item {
    /**
     * Minecraft's constructor also takes a comparator value, a sound and a length.
     */
    public RecordItem(Properties properties) {
        super(properties);
    }
}
