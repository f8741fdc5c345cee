// Stand-in for Fabric API: plugins that add extra models for the model manager to bake.
package net.fabricmc.fabric.api.client.model.loading.v1;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

@FunctionalInterface
public interface ModelLoadingPlugin {
    /** The extra models every registered plugin added. */
    Set<ResourceLocation> ADDED = new HashSet<>();

    void onInitializeModelLoader(Context context);

    static void register(ModelLoadingPlugin plugin) {
        // Runs the plugin at once, a single time; Fabric runs it on every model reload.
        plugin.onInitializeModelLoader(ids -> ADDED.addAll(List.of(ids)));
    }

    @FunctionalInterface
    interface Context {
        void addModels(ResourceLocation... ids);
    }
}
