// Stand-in for Minecraft 1.21.1: the GUI font, six pixels per character.
package net.minecraft.client.gui;

public class Font {
    /**
     * Every character counts six here; Minecraft sums each glyph's own width.
     */
    public int width(String text) {
        return text.length() * 6;
    }
}
