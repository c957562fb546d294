// Stand-in for Minecraft's DebugScreenOverlay, the vanilla F3 text that DebugHudMixin hides; the
// stand-in draws no vanilla F3 text and no charts.
package net.minecraft.client.gui.components;

public class DebugScreenOverlay {
    public boolean showFpsCharts() { return false; }

    public boolean showNetworkCharts() { return false; }

    public boolean showProfilerChart() { return false; }

    public boolean showLightmapTexture() { return false; }
}
