/*
 * Two-press exit: onEscape tells the screen whether this Escape should leave, and render shows the
 * prompt only while a second press would count.
 */
package teltero.cobblesafari.client.screen.warpride;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** Escape once shows the prompt; Escape again within two seconds leaves. */
final class WarpRideExitPrompt {
    private static final long WINDOW_NANOS = 2_000_000_000L;
    private long firstNanos;

    boolean onEscape(long now) {
        // A press after the window has run out starts a new window instead of leaving.
        if (firstNanos != 0L && now - firstNanos <= WINDOW_NANOS) return true;
        firstNanos = now;
        return false;
    }

    void render(GuiGraphics graphics, Font font, int canvasWidth, long now) {
        if (firstNanos == 0L || now - firstNanos > WINDOW_NANOS) return;
        String text = Component.translatable("gui.cobblesafari.warpride.exit_prompt").getString();
        // Centered on the canvas width, 40 px from the top, with a shadow.
        graphics.drawString(font, text, (canvasWidth - font.width(text)) / 2, 40, 0xFFFFFFFF, true);
    }
}
