// Stand-in for Minecraft's EditBox: a one-line text field that calls its responder when its text
// changes.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;
    private int textColor = 0xFFE0E0E0;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) { super(x, y, width, height, message); }

    public String getValue() { return value; }

    public int getTextColor() { return textColor; }

    public void setMaxLength(int maxLength) { this.maxLength = maxLength; }

    public void setTextColor(int textColor) { this.textColor = textColor; }

    public void setResponder(Consumer<String> responder) { this.responder = responder; }

    public void setValue(String text) {
        String next = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (next.equals(value)) return;
        value = next;
        if (responder != null) responder.accept(next);
    }
}
