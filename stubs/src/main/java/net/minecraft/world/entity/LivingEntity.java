// Minecraft 1.20.1 stand-in (stubs/).
package net.minecraft.world.entity;

import java.util.*;

import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.*;

public class LivingEntity extends Entity {
    private final RandomSource random = RandomSource.create();
    private boolean dead;

    public LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    protected LivingEntity(EntityType<?> type, Level level, UUID uuid) {
        super(type, level, uuid);
    }

    public RandomSource m_217043_() {
        return random;
    }

    public boolean m_21224_() {
        return dead;
    }

    @Override
    public boolean m_6084_() {
        return super.m_6084_() && !dead;
    }

    /** Nothing sleeps here. */
    public boolean m_5803_() {
        return false;
    }

    /** Forge's order: LivingDeathEvent (canceled, it lives), the drops through LivingDropsEvent, then the experience. */
    public void m_6667_(DamageSource source) {
        if (dead || MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) {
            return;
        }
        dead = true;
        List<ItemEntity> drops = new ArrayList<>();
        dropAllDeathLoot(drops);
        if (!MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops))) {
            drops.forEach(m_9236_()::m_7967_);
        }
        MinecraftForge.EVENT_BUS.post(new LivingExperienceDropEvent(this, getExperienceReward()));
        // A mob is removed at once here; Minecraft keeps it through the death animation and
        // removes it about 20 ticks later.
        if (!(this instanceof Player)) {
            m_146870_();
        }
    }

    /** A mob's own loot is not modelled; a player drops the inventory. */
    protected void dropAllDeathLoot(List<ItemEntity> drops) {
    }

    protected int getExperienceReward() {
        // Every non-player gives 5 here; in Minecraft each mob type sets its own reward.
        return 5;
    }
}
