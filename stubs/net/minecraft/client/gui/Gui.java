// Stand-in for Minecraft 1.21.1: the in-game HUD; its pass fires Fabric's HUD callback.
package net.minecraft.client.gui;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.client.DeltaTracker;

public class Gui {
    public void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        HudRenderCallback.EVENT.invoker().onHudRender(graphics, deltaTracker);
    }
}
