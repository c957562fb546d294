// Stand-in for the game's Blaze3D platform helpers: opening a link or a folder prints it.
package com.mojang.blaze3d;

import java.net.URI;

import net.minecraft.client.Minecraft;

public final class Blaze3D {
    private Blaze3D() {}

    public static void openUri(URI uri) { Minecraft.getInstance().print("open " + uri); }
}
