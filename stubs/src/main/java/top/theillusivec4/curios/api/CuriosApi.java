// Stand-in for Curios 5 (stubs/).
package top.theillusivec4.curios.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public final class CuriosApi {
    private static final Map<LivingEntity, CuriosItemHandler> HANDLERS = new WeakHashMap<>();

    private CuriosApi() {
    }

    public static Optional<CuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        return Optional.of(HANDLERS.computeIfAbsent(entity, key -> new CuriosItemHandler()));
    }

    /** An entity's curio stacks (Curios' ICuriosItemHandler). */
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
