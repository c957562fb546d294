// Stand-in for Minecraft's controls screen: a Done button back to its parent.
package net.minecraft.client.gui.screens.options.controls;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ControlsScreen extends Screen {
    private final Screen parent;

    public ControlsScreen(Screen parent, Minecraft.Options options) {
        super(Component.translatable("controls.title"));
        this.parent = parent;
    }

    @Override protected void init() {
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> onClose()).bounds(width / 2 - 100, height - 28, 200, 20).build());
    }

    @Override public void onClose() { minecraft.setScreenAndShow(parent); }
}
