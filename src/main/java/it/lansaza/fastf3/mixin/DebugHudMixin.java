/*
 * Suppresses the vanilla debug overlay while FAST_F3 mode is active and the overlay is toggled on.
 * The whole overlay draw is cancelled unless an FPS, network or profiler chart or the lightmap
 * view is showing, and the vanilla text lines are cancelled in every active case, so those charts
 * stay visible without the text.
 */
package it.lansaza.fastf3.mixin;

import it.lansaza.fastf3.FastF3;
import it.lansaza.fastf3.config.Configuration;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.DebugScreenOverlay;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(DebugScreenOverlay.class)
public abstract class DebugHudMixin {

    @Inject(method = "extractRenderState", at = @At("HEAD"), cancellable = true)
    private void fastf3$replaceOverlay(GuiGraphicsExtractor context, CallbackInfo ci) {
        DebugScreenOverlay hud = (DebugScreenOverlay) (Object) this;
        if (fastf3$active() && !hud.showFpsCharts() && !hud.showNetworkCharts() && !hud.showProfilerChart() && !hud.showLightmapTexture()) ci.cancel();
    }

    @Inject(method = "extractLines", at = @At("HEAD"), cancellable = true)
    private void fastf3$hideVanillaText(GuiGraphicsExtractor context, List<String> lines, boolean left, int guiWidth, CallbackInfo ci) {
        if (fastf3$active()) ci.cancel();
    }

    @Unique
    private boolean fastf3$active() {
        // Reports inactive while FastF3.INSTANCE is still null.
        return FastF3.INSTANCE != null && FastF3.INSTANCE.mode == Configuration.Mode.FAST_F3 && Minecraft.getInstance().debugEntries.isOverlayVisible();
    }
}
