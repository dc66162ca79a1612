// Stand-in for Minecraft 1.20.1 (stubs/).
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;

/** Constant rolls of equally weighted item entries, when all its conditions pass. */
public final class LootPool {
    private final ConstantValue rolls;
    private final List<LootItemRandomChanceCondition> conditions;
    private final List<LootItem> entries;

    private LootPool(ConstantValue rolls, List<LootItemRandomChanceCondition> conditions, List<LootItem> entries) {
        this.rolls = rolls;
        this.conditions = conditions;
        this.entries = entries;
    }

    public static Builder m_79043_() {
        return new Builder();
    }

    public void addRandomItems(Consumer<ItemStack> output, RandomSource random) {
        if (entries.isEmpty() || !conditions.stream().allMatch(condition -> condition.test(random))) {
            return;
        }
        for (int roll = 0; roll < rolls.getInt(); roll++) {
            output.accept(entries.get(random.m_188503_(entries.size())).createItemStack());
        }
    }

    public static final class Builder {
        private ConstantValue rolls = ConstantValue.m_165692_(1.0F);
        private final List<LootItemRandomChanceCondition> conditions = new ArrayList<>();
        private final List<LootItem> entries = new ArrayList<>();

        public Builder m_165133_(ConstantValue rolls) {
            this.rolls = rolls;
            return this;
        }

        public Builder m_79080_(LootItemRandomChanceCondition condition) {
            conditions.add(condition);
            return this;
        }

        public Builder m_79076_(LootItem entry) {
            entries.add(entry);
            return this;
        }

        public LootPool m_79082_() {
            return new LootPool(rolls, conditions, entries);
        }
    }
}
