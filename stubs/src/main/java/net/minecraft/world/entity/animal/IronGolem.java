// Minecraft 1.20.1 stand-in (stubs/).
package net.minecraft.world.entity.animal;

import java.util.UUID;

import net.minecraft.world.entity.*;
import net.minecraft.world.level.Level;

public class IronGolem extends Mob {
    private boolean playerCreated;
    private UUID persistentAngerTarget;
    private int remainingPersistentAngerTime;

    public IronGolem(EntityType<?> type, Level level) {
        super(type, level);
    }

    public boolean isPlayerCreated() {
        return playerCreated;
    }

    public void m_28887_(boolean playerCreated) {
        this.playerCreated = playerCreated;
    }

    public UUID getPersistentAngerTarget() {
        // Null once the time is 0 here, where Minecraft returns the stored target; nothing here
        // counts the time down.
        return remainingPersistentAngerTime > 0 ? persistentAngerTarget : null;
    }

    public void m_6925_(UUID target) {
        this.persistentAngerTarget = target;
    }

    public void m_7870_(int ticks) {
        this.remainingPersistentAngerTime = ticks;
    }
}
