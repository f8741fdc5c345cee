/*
 * Checks the shard cluster renderer against a config file under target/cfg; draw builds the
 * renderer from the registry and returns what the model renderer recorded. With no file, a placed
 * cluster is drawn once with its model, seed and the overlay that was passed in. With "enabled":
 * false it is drawn only for a creative player in a connected client world, and never for an
 * entity that isn't in a level.
 */
package teltero.cobblesafari.client.renderer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import example.StandInHost;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.block.ModelBlockRenderer.Tesselated;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.GameType;
import org.junit.jupiter.api.Test;
import teltero.cobblesafari.block.hyperspace.ShardClusterBlockEntity;
import teltero.cobblesafari.init.ModBlockEntities;
import teltero.cobblesafari.init.ModBlocks;

class ShardClusterBlockEntityRendererTest {
    static BlockPos POS = new BlockPos(3, 70, -2);
    static Path FILE = Path.of("target/cfg/cobblesafari/shard_clusters.json");

    static {
        // The config directory has to be set before StandInHost.start so the config is read from
        // target/cfg, where the tests write the file.
        System.setProperty("fabric.configDir", "target/cfg");
        StandInHost.start();
    }

    static ShardClusterBlockEntity place() {
        Minecraft.getInstance().level.setBlockAndUpdate(POS, ModBlocks.SHARD_CLUSTER.defaultBlockState());
        return (ShardClusterBlockEntity) Minecraft.getInstance().level.getBlockEntity(POS);
    }

    static List<Tesselated> draw(ShardClusterBlockEntity cluster) {
        BlockRenderDispatcher dispatcher = new BlockRenderDispatcher();
        ((BlockEntityRenderer) BlockEntityRenderers.createEntityRenderers(new BlockEntityRendererProvider.Context(dispatcher))
                .get(ModBlockEntities.SHARD_CLUSTER)).render(cluster, 0f, new PoseStack(), type -> null, 15, 7);
        return dispatcher.getModelRenderer().tesselated;
    }

    @Test
    void placedClusterIsDrawnWhenEnabled() throws Exception {
        // Without a file the renderer uses its defaults, which draw the cluster.
        Files.deleteIfExists(FILE);
        StandInHost.join(new MinecraftServer(), "Viewer");
        var cluster = place();
        var state = cluster.getBlockState();
        // The single expected record carries the state's seed at POS and the overlay 7 given to
        // render.
        assertEquals(List.of(new Tesselated(cluster.getLevel(), new BakedModel(state), POS, null, false,
                state.getSeed(POS), 7)), draw(cluster));
    }

    @Test
    void whenDisabledOnlyCreativePlayersSeeIt() throws Exception {
        Files.createDirectories(FILE.getParent());
        Files.writeString(FILE, "{\"enabled\": false}");
        var player = StandInHost.join(new MinecraftServer(), "Builder");
        var cluster = place();
        assertEquals(0, draw(cluster).size());
        player.setGameMode(GameType.CREATIVE);
        assertEquals(1, draw(cluster).size());
        // A new entity that was never placed in the level draws nothing, even in creative.
        assertEquals(0, draw(new ShardClusterBlockEntity(POS, cluster.getBlockState())).size());
        // After disconnecting, even the placed cluster draws nothing.
        Minecraft.getInstance().disconnect();
        assertEquals(0, draw(cluster).size());
    }
}
