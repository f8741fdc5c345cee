/*
 * Creates the mod's four blocks and registers each in the block registry, together with a plain
 * block item of the same id. Registration happens in the static field initializers, in field
 * order. The first block item goes through ModItems.register, which initializes ModItems, so its
 * own items are registered before that block item.
 */
package teltero.cobblesafari.init;

import teltero.cobblesafari.CobbleSafari;
import teltero.cobblesafari.block.dungeon.DungeonPortalBlock;
import teltero.cobblesafari.block.dungeon.PortalSpawnerBlock;
import teltero.cobblesafari.block.hyperspace.ShardClusterBlock;
import teltero.cobblesafari.block.misc.BelltowerBeamBlock;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class ModBlocks {
    public static final Block BELLTOWER_BEAM = register("belltower_beam",
            new BelltowerBeamBlock(BlockBehaviour.Properties.of().strength(2.0f).noOcclusion()));
    public static final Block SHARD_CLUSTER = register("shard_cluster",
            new ShardClusterBlock(BlockBehaviour.Properties.of().noOcclusion()));
    public static final Block PORTAL_SPAWNER = register("portal_spawner",
            new PortalSpawnerBlock(BlockBehaviour.Properties.of().strength(5.0f)));
    /**
     * Hardness -1 makes the block unbreakable for players, the large second value gives it
     * explosion resistance, and noLootTable means it drops nothing.
     */
    public static final Block DUNGEON_PORTAL = register("dungeon_portal",
            new DungeonPortalBlock(BlockBehaviour.Properties.of().strength(-1.0f, 3600000.0f).noOcclusion().noLootTable()));

    private ModBlocks() {
    }

    /** Registers the block and its block item under the same name. */
    static <T extends Block> T register(String name, T block) {
        Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.fromNamespaceAndPath(CobbleSafari.MOD_ID, name), block);
        // The block item gets default item properties and the block's own name, so block and item
        // share one id.
        ModItems.register(name, new BlockItem(block, new Item.Properties()));
        return block;
    }

    /** Loading the class registers its blocks. */
    public static void register() {
    }
}
