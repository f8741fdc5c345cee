// Stand-in for the Accessories mod: the stacks a living entity wears in its accessory slots.
package io.wispforest.accessories.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class AccessoriesCapability {
    private static final Map<LivingEntity, AccessoriesCapability> BY_ENTITY = new WeakHashMap<>();

    /** The equipped stacks, in slot order. */
    public final List<ItemStack> equipped = new ArrayList<>();

    public static AccessoriesCapability get(LivingEntity entity) {
        // Never null here; Accessories gives null for an entity without accessory slots.
        return BY_ENTITY.computeIfAbsent(entity, e -> new AccessoriesCapability());
    }

    public ItemStack getFirstEquipped(Item item) {
        return equipped.stream().filter(s -> s.is(item)).findFirst().orElse(ItemStack.EMPTY);
    }
}
