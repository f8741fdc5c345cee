/*
 * Keeps the latest objectives payload on the client and draws it each frame as lines of text in
 * the top-left corner. The hidden payload is held until the first sync replaces it, so nothing is
 * drawn before then, and render reads the field fresh every frame.
 */
package teltero.cobblesafari.client.objectives;

import teltero.cobblesafari.network.ObjectivesHudSyncPayload;
import teltero.cobblesafari.objectives.DimensionalObjectivesDataLoader;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** The objectives last sent by the server, drawn on the in-game HUD while visible. */
public final class ClientObjectivesHud {
    public static ObjectivesHudSyncPayload current = ObjectivesHudSyncPayload.hidden();

    private ClientObjectivesHud() {
    }

    /** One line a task: its name with the species or type it names, progress of target, marked when complete. */
    public static void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        if (!current.visible()) {
            return;
        }
        int y = 4;
        for (ObjectivesHudSyncPayload.ObjectiveView task : current.objectives()) {
            Component name = Component.translatable("cobblesafari.objectives.task." + task.taskId());
            // A species id wins over a type. For example, "cobblemon:pikachu" becomes the key
            // "cobblemon.species.pikachu.name". With no species, a type index of 0 or more gives
            // "cobblemon.type." followed by the type's name. A negative index adds no name, and
            // the line shows the bare task name.
            String named = !task.speciesId().isEmpty() ? task.speciesId().replace(":", ".species.") + ".name"
                    : task.typeIndex() >= 0 ? "cobblemon.type." + DimensionalObjectivesDataLoader.typeName(task.typeIndex()) : null;
            if (named != null) {
                name = Component.translatable("cobblesafari.objectives.hud.named", name, Component.translatable(named));
            }
            graphics.drawString(Minecraft.getInstance().font, Component.translatable(task.complete()
                    ? "cobblesafari.objectives.hud.complete" : "cobblesafari.objectives.hud.progress",
                    name, task.progress(), task.targetCount()).getString(), 4, y, 0xFFFFFF, true);
            // Lines start 4 pixels from the top and sit 10 pixels apart.
            y += 10;
        }
    }
}
