// Stand-in for the game's RenderSystem: there is no GPU, and the device answers a plain name.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private static final GpuDevice DEVICE = new GpuDevice();

    private RenderSystem() {}

    public static GpuDevice getDevice() { return DEVICE; }

    public static final class GpuDevice {
        public DeviceInfo getDeviceInfo() { return new DeviceInfo("Stand-in GPU", "Stand-in"); }
    }

    public record DeviceInfo(String name, String vendorName) {}
}
