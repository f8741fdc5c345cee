package teltero.cobblesafari.init;

import teltero.cobblesafari.CobbleSafari;
import teltero.cobblesafari.block.hyperspace.ShardClusterBlockEntity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class ModBlockEntities {
    public static final BlockEntityType<ShardClusterBlockEntity> SHARD_CLUSTER = Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE,
            ResourceLocation.fromNamespaceAndPath(CobbleSafari.MOD_ID, "shard_cluster"),
            BlockEntityType.Builder.of(ShardClusterBlockEntity::new, ModBlocks.SHARD_CLUSTER).build(null));

    private ModBlockEntities() {
    }

    public static void register() {
    }
}
