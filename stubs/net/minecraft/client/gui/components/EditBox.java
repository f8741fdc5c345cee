// Stand-in for Minecraft 1.21.1: a one-line text field; typed characters go to its end and
// Backspace deletes the last one.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private String value = "";

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // 259 is GLFW's Backspace key code.
        if (keyCode == 259 && !value.isEmpty()) {
            value = value.substring(0, value.length() - 1);
        }
        return keyCode == 259;
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        // Appended here with no filter or length limit; Minecraft's inserts at the cursor.
        value += codePoint;
        return true;
    }
}
