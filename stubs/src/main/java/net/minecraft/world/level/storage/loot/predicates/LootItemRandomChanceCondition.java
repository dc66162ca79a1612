// Minecraft 1.20.1 stand-in (stubs/).
package net.minecraft.world.level.storage.loot.predicates;

import net.minecraft.util.RandomSource;

public record LootItemRandomChanceCondition(float probability) {
    /**
     * Minecraft returns a condition builder here, not the condition.
     */
    public static LootItemRandomChanceCondition m_81927_(float probability) {
        return new LootItemRandomChanceCondition(probability);
    }

    public boolean test(RandomSource random) {
        return random.nextFloat() < probability;
    }
}
