// Stand-in for Fabric API: called when the in-game HUD is drawn.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphics;

public interface HudRenderCallback {
    Event<HudRenderCallback> EVENT = new Event<>(ls -> (graphics, delta) -> ls.forEach(l -> l.onHudRender(graphics, delta)));

    void onHudRender(GuiGraphics drawContext, DeltaTracker tickCounter);
}
