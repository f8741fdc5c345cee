// Stand-in for Minecraft 1.21.1: the built-in registries the mod registers into.
package net.minecraft.core.registries;

import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BuiltInRegistries {
    /**
     * These start empty, unlike Minecraft's, which already hold the game's own entries.
     */
    public static final Registry<Item> ITEM = create("item");
    public static final Registry<Block> BLOCK = create("block");
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = create("block_entity_type");
    public static final Registry<SoundEvent> SOUND_EVENT = create("sound_event");
    public static final Registry<ResourceLocation> CUSTOM_STAT = create("custom_stat");
    public static final Registry<CriterionTrigger<?>> TRIGGER_TYPES = create("trigger_type");

    private BuiltInRegistries() {
    }

    private static <T> Registry<T> create(String name) {
        return new Registry<>(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace(name)));
    }
}
