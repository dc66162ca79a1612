// Minecraft 1.20.1 stand-in (stubs/).
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Team;

public class Entity {
    private final EntityType<?> type;
    private final UUID uuid;
    private final CompoundTag persistentData = new CompoundTag();
    private Level level;
    private Vec3 position = Vec3.f_82478_;
    private float yRot;
    private float xRot;
    private boolean removed;
    private Team team;
    public float f_19789_;

    public Entity(EntityType<?> type, Level level) {
        this(type, level, UUID.randomUUID());
    }

    protected Entity(EntityType<?> type, Level level, UUID uuid) {
        this.type = type;
        this.level = level;
        this.uuid = uuid;
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public Level m_9236_() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public MinecraftServer m_20194_() {
        return level.getServer();
    }

    public UUID m_20148_() {
        return uuid;
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    public double m_20185_() {
        return position.x();
    }

    public double m_20186_() {
        return position.y();
    }

    public double m_20189_() {
        return position.z();
    }

    public Vec3 m_20182_() {
        return position;
    }

    public BlockPos m_20183_() {
        return BlockPos.m_274561_(position.x(), position.y(), position.z());
    }

    public float m_146908_() {
        return yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public void setRot(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public void m_6021_(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    public double m_20238_(Vec3 point) {
        double x = position.x() - point.x();
        double y = position.y() - point.y();
        double z = position.z() - point.z();
        return x * x + y * y + z * z;
    }

    /** Nothing moves by itself here. */
    public void m_20256_(Vec3 deltaMovement) {
    }

    /** Nothing rides here. */
    public void m_8127_() {
    }

    /**
     * The team is a plain field set by setTeam here; Minecraft looks it up on the level's
     * scoreboard.
     */
    public Team m_5647_() {
        return team;
    }

    public void setTeam(Team team) {
        this.team = team;
    }

    public boolean m_213877_() {
        return removed;
    }

    public boolean m_6084_() {
        return !removed;
    }

    public void m_146870_() {
        removed = true;
        level.removeEntity(this);
    }
}
