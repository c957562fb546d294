// Stand-in for Fabric API's HudElementRegistry: HUD elements drawn in order on every frame.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    private HudElementRegistry() {}

    public static void addLast(Identifier id, HudElement element) { Minecraft.getInstance().gui.elements.add(element); }

    @FunctionalInterface
    public interface HudElement { void extractRenderState(GuiGraphicsExtractor context, Object tickCounter); }
}
