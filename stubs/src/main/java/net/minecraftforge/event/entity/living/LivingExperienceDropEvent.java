// Forge 47 stand-in (stubs/).
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;

/**
 * Forge's event also has the attacking player and the original amount.
 */
public class LivingExperienceDropEvent extends LivingEvent {
    private int droppedExperience;

    public LivingExperienceDropEvent(LivingEntity entity, int droppedExperience) {
        super(entity);
        this.droppedExperience = droppedExperience;
    }

    public int getDroppedExperience() {
        return droppedExperience;
    }

    public void setDroppedExperience(int droppedExperience) {
        this.droppedExperience = droppedExperience;
    }
}
