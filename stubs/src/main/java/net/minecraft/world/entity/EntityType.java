// Minecraft 1.20.1 stand-in (stubs/).
package net.minecraft.world.entity;

import java.util.function.BiFunction;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public final class EntityType<T extends Entity> {
    /**
     * Each monster here is a plain Mob, not its own class as in Minecraft.
     */
    public static final EntityType<Mob> ZOMBIE = register("zombie", Mob::new, MobCategory.MONSTER);
    public static final EntityType<Mob> SPIDER = register("spider", Mob::new, MobCategory.MONSTER);
    public static final EntityType<Mob> SKELETON = register("skeleton", Mob::new, MobCategory.MONSTER);
    public static final EntityType<Mob> PILLAGER = register("pillager", Mob::new, MobCategory.MONSTER);
    public static final EntityType<Mob> ENDERMAN = register("enderman", Mob::new, MobCategory.MONSTER);
    public static final EntityType<IronGolem> IRON_GOLEM = register("iron_golem", IronGolem::new, MobCategory.MISC);
    public static final EntityType<Mob> PIG = register("pig", Mob::new, MobCategory.CREATURE);
    /**
     * ITEM and PLAYER have no factory, so create throws for them; Minecraft builds an item entity
     * and returns null for a player.
     */
    public static final EntityType<ItemEntity> ITEM = register("item", null, MobCategory.MISC);
    public static final EntityType<Player> PLAYER = register("player", null, MobCategory.MISC);

    private final BiFunction<EntityType<T>, Level, T> factory;
    private final MobCategory category;

    public EntityType(BiFunction<EntityType<T>, Level, T> factory, MobCategory category) {
        this.factory = factory;
        this.category = category;
    }

    private static <T extends Entity> EntityType<T> register(String name, BiFunction<EntityType<T>, Level, T> factory, MobCategory category) {
        EntityType<T> type = new EntityType<>(factory, category);
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation(name), type);
        return type;
    }

    public T create(Level level) {
        return factory.apply(this, level);
    }

    public MobCategory m_20674_() {
        return category;
    }

    public Component m_20676_() {
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(this);
        return Component.m_237115_("entity." + id.namespace() + "." + id.m_135815_());
    }
}
