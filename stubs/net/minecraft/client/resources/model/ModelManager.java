// Stand-in for Minecraft 1.21.1: the baked models; a model is there when its JSON is in the resources.
package net.minecraft.client.resources.model;

import net.minecraft.client.Minecraft;

public class ModelManager {
    public BakedModel getModel(ModelResourceLocation model) {
        if (Minecraft.getInstance().getResourceManager()
                .getResource(model.id().withPath("models/" + model.id().getPath() + ".json")).isEmpty()) {
            throw new IllegalStateException("No model " + model);
        }
        return new BakedModel(null);
    }
}
