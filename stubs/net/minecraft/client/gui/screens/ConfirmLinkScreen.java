// Stand-in for Minecraft's ConfirmLinkScreen: asks before opening a link; Yes opens it, and either
// answer returns to the parent screen.
package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.Blaze3D;

import java.net.URI;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public class ConfirmLinkScreen extends ConfirmScreen {
    private ConfirmLinkScreen(Screen parent, URI uri) {
        super(accepted -> {
            if (accepted) Blaze3D.openUri(uri);
            Minecraft.getInstance().setScreenAndShow(parent);
        }, Component.translatable("link.confirm"), Component.literal(uri.toString()));
    }

    public static void confirmLinkNow(Screen parent, URI uri) { Minecraft.getInstance().setScreenAndShow(new ConfirmLinkScreen(parent, uri)); }
}
