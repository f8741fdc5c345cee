package teltero.cobblesafari.client.renderer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import example.StandInHost;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.block.ModelBlockRenderer.Tesselated;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import teltero.cobblesafari.block.hyperspace.ShardClusterBlockEntity;
import teltero.cobblesafari.init.ModBlockEntities;
import teltero.cobblesafari.init.ModBlocks;

class ShardClusterBlockEntityRendererTest {
    private static final BlockPos POS = new BlockPos(3, 70, -2);
    private static final VertexConsumer SOLID = new VertexConsumer() { };
    @TempDir
    static Path config;

    @BeforeAll
    static void start() {
        System.setProperty("fabric.configDir", config.toString());
        StandInHost.start();
    }

    @AfterAll
    static void stop() {
        System.clearProperty("fabric.configDir");
    }

    private static ShardClusterBlockEntity place() {
        Level level = Minecraft.getInstance().level;
        level.setBlockAndUpdate(POS, ModBlocks.SHARD_CLUSTER.defaultBlockState());
        return (ShardClusterBlockEntity) level.getBlockEntity(POS);
    }

    @SuppressWarnings("unchecked")
    private static List<Tesselated> draw(ShardClusterBlockEntity cluster) {
        BlockRenderDispatcher dispatcher = new BlockRenderDispatcher();
        ((BlockEntityRenderer<ShardClusterBlockEntity>) BlockEntityRenderers.createEntityRenderers(
                new BlockEntityRendererProvider.Context(dispatcher)).get(ModBlockEntities.SHARD_CLUSTER))
                .render(cluster, 0f, new PoseStack(), type -> type == RenderType.solid() ? SOLID : null, 15, 7);
        return dispatcher.getModelRenderer().tesselated;
    }

    @Test
    void placedClusterIsDrawnWhenEnabled() throws Exception {
        Files.deleteIfExists(config.resolve("cobblesafari/shard_clusters.json"));
        StandInHost.join(new MinecraftServer(), "Viewer");
        ShardClusterBlockEntity cluster = place();
        Tesselated drawn = draw(cluster).getFirst();
        BlockState state = ModBlocks.SHARD_CLUSTER.defaultBlockState();
        assertSame(Minecraft.getInstance().level, drawn.level());
        assertEquals(state, drawn.model().state());
        assertEquals(POS, drawn.pos());
        assertSame(SOLID, drawn.consumer());
        assertFalse(drawn.checkSides());
        assertEquals(state.getSeed(POS), drawn.seed());
        assertEquals(7, drawn.packedOverlay());
    }

    @Test
    void whenDisabledOnlyCreativePlayersSeeIt() throws Exception {
        Files.createDirectories(config.resolve("cobblesafari"));
        Files.writeString(config.resolve("cobblesafari/shard_clusters.json"), "{\"enabled\": false}");
        ServerPlayer player = StandInHost.join(new MinecraftServer(), "Builder");
        ShardClusterBlockEntity cluster = place();
        assertEquals(0, draw(cluster).size());
        player.setGameMode(GameType.CREATIVE);
        assertEquals(1, draw(cluster).size());
        assertEquals(0, draw(new ShardClusterBlockEntity(POS, cluster.getBlockState())).size());
        Minecraft.getInstance().disconnect();
        assertEquals(0, draw(cluster).size());
    }
}
