/*
 * At the start of every rendered frame, passes the nanosecond time to the frame sampler, flagged
 * true only when a level is loaded, no screen is open and the game is not paused; nothing is
 * sampled while FastF3.INSTANCE is null.
 */
package it.lansaza.fastf3.mixin;

import it.lansaza.fastf3.FastF3;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Minecraft.class)
public abstract class MinecraftClientMixin {

    @Inject(method = "renderFrame", at = @At("HEAD"))
    private void fastf3$sampleFrame(boolean tick, CallbackInfo ci) {
        if (FastF3.INSTANCE == null) return;
        Minecraft client = (Minecraft) (Object) this;
        FastF3.INSTANCE.frames.frame(
                System.nanoTime(),
                client.level != null && client.gui.screen() == null && !client.isPaused()
        );
    }
}
