package teltero.cobblesafari.init;

import teltero.cobblesafari.CobbleSafari;
import teltero.cobblesafari.block.hyperspace.ShardClusterBlock;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class ModBlocks {
    public static final Block SHARD_CLUSTER = register("shard_cluster",
            new ShardClusterBlock(BlockBehaviour.Properties.of().noOcclusion()));

    private ModBlocks() {
    }

    /** Registers the block and its block item. */
    static <T extends Block> T register(String name, T block) {
        ModItems.register(name, new BlockItem(block, new Item.Properties()));
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.fromNamespaceAndPath(CobbleSafari.MOD_ID, name), block);
    }

    /** Loading the class registers its blocks. */
    public static void register() {
    }
}
