/*
 * Shows the tutorial pages over the viewport and turns one page per key or click, running onDone
 * once when the last page is passed, or at once if the tutorial is not shown. The input methods
 * return whether they used the event, and return false once the tutorial is over.
 */
package teltero.cobblesafari.client.screen.warpride;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** The tutorial pages; any key or click turns a page, and onDone runs after the last (at once when not shown). */
final class WarpRideTutorial {
    private static final int PAGES = 3;
    private final Runnable onDone;
    /**
     * Page equal to PAGES means the tutorial is over.
     */
    private int page;

    WarpRideTutorial(boolean show, Runnable onDone) {
        this.onDone = onDone;
        page = show ? 0 : PAGES;
        // Runs inside the constructor, so whatever onDone needs must be ready before this is
        // built.
        if (!show) onDone.run();
    }

    private boolean next() {
        if (page >= PAGES) return false;
        // onDone runs only on the step that reaches the end, so it never runs twice.
        if (++page == PAGES) onDone.run();
        return true;
    }

    boolean onKeyPressed(int keyCode) {
        return next();
    }

    boolean onMouseClicked(int button) {
        return next();
    }

    void render(GuiGraphics graphics, Font font, long now) {
        if (page >= PAGES) return;
        WarpRideRenderer.fillViewport(graphics, 0xC0000000);
        line(graphics, font, Component.translatable("gui.cobblesafari.warpride.tutorial.title").getString(), 300, 0xFFBFA8FF);
        // Translation keys count pages from 1.
        line(graphics, font, Component.translatable("gui.cobblesafari.warpride.tutorial.page" + (page + 1)).getString(), 460, 0xFFFFFFFF);
        line(graphics, font, Component.translatable("gui.cobblesafari.warpride.tutorial.next", page + 1, PAGES).getString(), 640, 0xFFAAAAAA);
    }

    private static void line(GuiGraphics graphics, Font font, String text, int y, int color) {
        // Centered on the renderer's canvas center at a fixed y.
        graphics.drawString(font, text, WarpRideRenderer.CENTER_X - font.width(text) / 2, y, color, true);
    }
}
