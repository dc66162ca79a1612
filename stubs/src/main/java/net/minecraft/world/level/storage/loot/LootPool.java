// Minecraft 1.20.1 stand-in (stubs/).
package net.minecraft.world.level.storage.loot;

import java.util.*;
import java.util.function.Consumer;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;

public final class LootPool {
    private final List<LootItemRandomChanceCondition> conditions = new ArrayList<>();
    private final List<LootItem> entries = new ArrayList<>();
    private ConstantValue rolls = ConstantValue.m_165692_(1.0F);

    public static LootPool m_79043_() {
        return new LootPool();
    }

    public LootPool m_165133_(ConstantValue rolls) {
        this.rolls = rolls;
        return this;
    }

    public LootPool m_79080_(LootItemRandomChanceCondition condition) {
        conditions.add(condition);
        return this;
    }

    public LootPool m_79076_(LootItem entry) {
        entries.add(entry);
        return this;
    }

    public LootPool m_79082_() {
        return this;
    }

    public void addRandomItems(Consumer<ItemStack> output, RandomSource random) {
        if (entries.isEmpty() || !conditions.stream().allMatch(condition -> condition.test(random))) {
            return;
        }
        for (int roll = 0; roll < rolls.getInt(); roll++) {
            // Each roll picks an entry uniformly, ignoring weights and quality, unlike Minecraft's
            // weighted choice.
            output.accept(entries.get(random.m_188503_(entries.size())).createItemStack());
        }
    }
}
