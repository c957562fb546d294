// Stand-in for Minecraft's pause screen: one centred "Back to Game" button.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class PauseScreen extends Screen {
    public PauseScreen() { super(Component.translatable("menu.game")); }

    @Override protected void init() {
        addRenderableWidget(Button.builder(Component.translatable("menu.back_to_game"), button -> minecraft.setScreenAndShow(null)).bounds(width / 2 - 102, height / 4 + 8, 204, 20).build());
    }
}
