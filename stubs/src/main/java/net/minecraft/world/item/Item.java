// Minecraft 1.20.1 stand-in (stubs/).
package net.minecraft.world.item;

import net.minecraft.world.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.*;
import net.minecraftforge.registries.ForgeRegistries;

public class Item implements ItemLike {
    private final int maxStackSize;
    private final Rarity rarity;
    private final boolean fireResistant;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.rarity = properties.rarity;
        this.fireResistant = properties.fireResistant;
    }

    @Override
    public Item m_5456_() {
        return this;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    public Rarity getRarity() {
        return rarity;
    }

    public boolean isFireResistant() {
        return fireResistant;
    }

    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.pass(player.m_21120_(hand));
    }

    @Override
    public String toString() {
        // Minecraft gives only the key's path; this gives the whole key, or "null" when the item
        // is unregistered.
        return String.valueOf(ForgeRegistries.ITEMS.getKey(this));
    }

    public static class Properties {
        private int maxStackSize = 64;
        private Rarity rarity = Rarity.COMMON;
        private boolean fireResistant;

        public Properties m_41487_(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }

        public Properties m_41497_(Rarity rarity) {
            this.rarity = rarity;
            return this;
        }

        public Properties m_41486_() {
            this.fireResistant = true;
            return this;
        }
    }
}
