// Minecraft 1.20.1 stand-in (stubs/).
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    private final PathNavigation navigation = new PathNavigation();
    private LivingEntity target;

    public Mob(EntityType<?> type, Level level) {
        super(type, level);
    }

    public PathNavigation m_21573_() {
        return navigation;
    }

    public LivingEntity getTarget() {
        return target;
    }

    public void m_6710_(LivingEntity target) {
        this.target = target;
    }
}
