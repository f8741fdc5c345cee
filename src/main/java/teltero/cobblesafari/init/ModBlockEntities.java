/*
 * Creates and registers the mod's three block entity types, each bound to the one block that hosts
 * it. The fields run during class initialization. Their builders read ModBlocks fields, so
 * initializing this class first initializes ModBlocks, and those blocks are registered before
 * these types.
 */
package teltero.cobblesafari.init;

import teltero.cobblesafari.CobbleSafari;
import teltero.cobblesafari.block.dungeon.DungeonPortalBlockEntity;
import teltero.cobblesafari.block.dungeon.PortalSpawnerBlockEntity;
import teltero.cobblesafari.block.hyperspace.ShardClusterBlockEntity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class ModBlockEntities {
    public static final BlockEntityType<ShardClusterBlockEntity> SHARD_CLUSTER = register("shard_cluster",
            BlockEntityType.Builder.of(ShardClusterBlockEntity::new, ModBlocks.SHARD_CLUSTER).build(null));
    public static final BlockEntityType<PortalSpawnerBlockEntity> PORTAL_SPAWNER = register("portal_spawner",
            BlockEntityType.Builder.of(PortalSpawnerBlockEntity::new, ModBlocks.PORTAL_SPAWNER).build(null));
    public static final BlockEntityType<DungeonPortalBlockEntity> DUNGEON_PORTAL = register("dungeon_portal",
            BlockEntityType.Builder.of(DungeonPortalBlockEntity::new, ModBlocks.DUNGEON_PORTAL).build(null));

    private ModBlockEntities() {
    }

    /**
     * Returns the same type it was given, so each field holds the registered instance; the id is
     * the mod namespace plus the given name.
     */
    static <T extends BlockEntityType<?>> T register(String name, T type) {
        return Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath(CobbleSafari.MOD_ID, name), type);
    }

    /**
     * Has no body; calling it is enough to trigger class initialization, and with it the
     * registrations above.
     */
    public static void register() {
    }
}
