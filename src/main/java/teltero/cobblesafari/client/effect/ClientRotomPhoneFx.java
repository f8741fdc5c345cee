package teltero.cobblesafari.client.effect;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;

/** Client helper that plays the item activation effect for a Rotom Phone. */
public final class ClientRotomPhoneFx {

    private ClientRotomPhoneFx() {
    }

    /**
     * An empty stack plays nothing. Otherwise this shows the full-screen item pop-up animation.
     */
    public static void accept(ItemStack device) {
        if (device.isEmpty()) {
            return;
        }
        Minecraft.getInstance().gameRenderer.displayItemActivation(device);
    }
}
