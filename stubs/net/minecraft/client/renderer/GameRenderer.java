// Stand-in for Minecraft 1.21.1: the game renderer; it records the item activations it was asked to show.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.world.item.ItemStack;

public class GameRenderer {
    public final List<ItemStack> itemActivations = new ArrayList<>();

    private final Camera mainCamera = new Camera();

    public Camera getMainCamera() {
        return mainCamera;
    }

    public void displayItemActivation(ItemStack stack) {
        itemActivations.add(stack);
    }
}
