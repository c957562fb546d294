// Stand-in for Minecraft's GuiEventListener: a screen's child that takes input.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
}
