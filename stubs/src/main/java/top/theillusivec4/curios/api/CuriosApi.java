// Curios 5 stand-in (stubs/).
package top.theillusivec4.curios.api;

import java.util.*;

import net.minecraft.nbt.*;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public final class CuriosApi {
    private static final Map<LivingEntity, CuriosItemHandler> HANDLERS = new WeakHashMap<>();

    private CuriosApi() {
    }

    public static Optional<CuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        // Any entity gets a handler here; Curios gives none to entities without curio slots.
        return Optional.of(HANDLERS.computeIfAbsent(entity, key -> new CuriosItemHandler()));
    }

    public static final class CuriosItemHandler {
        public final List<ItemStack> curios = new ArrayList<>();

        public ListTag saveInventory(boolean clear) {
            ListTag saved = new ListTag();
            curios.forEach(stack -> saved.add(stack.save(new CompoundTag())));
            if (clear) {
                curios.clear();
            }
            return saved;
        }

        public void loadInventory(ListTag data) {
            data.forEach(tag -> curios.add(ItemStack.of((CompoundTag) tag)));
        }
    }
}
