// Minecraft 1.20.1 stand-in (stubs/).
package net.minecraft.world.level.storage.loot.parameters;

public record LootContextParam<T>(String name) {
}
