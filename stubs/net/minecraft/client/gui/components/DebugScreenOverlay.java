// Stand-in for Minecraft's DebugScreenOverlay, the vanilla F3 screen that DebugHudMixin hides: a
// few plain lines of text on each side, and no charts.
package net.minecraft.client.gui.components;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

public class DebugScreenOverlay {
    /** Drawn each frame while F3 is open. */
    public void extractRenderState(GuiGraphicsExtractor graphics) {
        extractLines(graphics, List.of("Minecraft 26.3 (stand-in)", Minecraft.getInstance().getFps() + " fps"), true, graphics.guiWidth());
        extractLines(graphics, List.of("Java " + Runtime.version().feature()), false, graphics.guiWidth());
    }

    private void extractLines(GuiGraphicsExtractor graphics, List<String> lines, boolean left, int guiWidth) {
        Font font = Minecraft.getInstance().font;
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            graphics.text(font, line, left ? 2 : guiWidth - 2 - font.width(line), 2 + font.lineHeight * i, 0xFFE0E0E0, false);
        }
    }

    public boolean showFpsCharts() { return false; }

    public boolean showNetworkCharts() { return false; }

    public boolean showProfilerChart() { return false; }

    public boolean showLightmapTexture() { return false; }
}
