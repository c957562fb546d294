// Stand-in for Minecraft's MouseButtonEvent: the pointer's position, the button and the modifiers
// (1 shift).
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button, int modifiers) {
    public boolean hasShiftDown() { return (modifiers & 1) != 0; }
}
