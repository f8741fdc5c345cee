// Stand-in for Minecraft 1.21.1: the baked models; an extra model is there when a plugin added it and its
// JSON is in the resources.
package net.minecraft.client.resources.model;

import net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin;
import net.minecraft.client.Minecraft;

public class ModelManager {
    public BakedModel getModel(ModelResourceLocation model) {
        if (!ModelLoadingPlugin.ADDED.contains(model.id()) || Minecraft.getInstance().getResourceManager()
                .getResource(model.id().withPath("models/" + model.id().getPath() + ".json")).isEmpty()) {
            // Minecraft returns the missing model for an unknown id instead of throwing.
            throw new IllegalStateException("No model " + model);
        }
        return new BakedModel(null);
    }
}
