// Stand-in for Minecraft's KeyEvent: a key's GLFW key code and its modifiers (1 shift, 2 control).
package net.minecraft.client.input;

public record KeyEvent(int key, int modifiers) {
    public boolean hasShiftDown() { return (modifiers & 1) != 0; }

    public boolean hasControlDownWithQuirk() { return (modifiers & 2) != 0; }
}
