/*
 * Sets up the client side. It registers the network payload receivers and attaches the shard
 * cluster renderer to its block entity type. It draws the objectives HUD each frame through the
 * HUD callback, and has the model loader load the warp dive's extra models.
 */
package teltero.cobblesafari.fabric;

import teltero.cobblesafari.client.objectives.ClientObjectivesHud;
import teltero.cobblesafari.client.renderer.ShardClusterBlockEntityRenderer;
import teltero.cobblesafari.client.renderer.UltraWarpDiveModels;
import teltero.cobblesafari.init.ModBlockEntities;
import teltero.cobblesafari.network.ModNetworking;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;

/** Fabric's client entrypoint: payload receivers, renderers, the objectives HUD and models. */
public class CobbleSafariFabricClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        ModNetworking.registerClientReceivers();
        BlockEntityRenderers.register(ModBlockEntities.SHARD_CLUSTER, ShardClusterBlockEntityRenderer::new);
        HudRenderCallback.EVENT.register(ClientObjectivesHud::render);
        // addModels loads these models even though no block or item refers to them, so they are
        // ready for rendering.
        ModelLoadingPlugin.register(context -> context.addModels(UltraWarpDiveModels.MODELS));
    }
}
