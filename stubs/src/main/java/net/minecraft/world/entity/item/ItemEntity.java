// Minecraft 1.20.1 stand-in (stubs/).
package net.minecraft.world.entity.item;

import java.util.UUID;

import net.minecraft.world.entity.*;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private ItemStack item;
    private UUID target;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(EntityType.ITEM, level);
        m_6021_(x, y, z);
        this.item = item;
    }

    public ItemStack m_32055_() {
        return item;
    }

    public void m_32045_(ItemStack item) {
        this.item = item;
    }

    public UUID getTarget() {
        return target;
    }

    public void m_266426_(UUID target) {
        this.target = target;
    }

    /** Items neither despawn nor get picked up here, so lifetime and pick-up delay are not kept. */
    public void m_149678_() {
    }

    public void m_32060_() {
    }
}
