/*
 * Registers named value suppliers into a `ProviderRegistry`, each with a category and an interval
 * that the registry receives. Values come from the game client, the shared frame statistics, the
 * Java runtime, the OSHI hardware library and the render device. The `player` and `world` helpers
 * wrap a supplier so it yields `Value.UNAVAILABLE` whenever the player or level is null. All
 * registration happens in the constructor.
 */
package it.lansaza.fastf3.client;

import com.mojang.blaze3d.systems.RenderSystem;

import it.lansaza.fastf3.data.FrameStatistics;
import it.lansaza.fastf3.data.ProviderRegistry;
import it.lansaza.fastf3.data.Value;

import java.util.Locale;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.Mth;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

import oshi.SystemInfo;

public final class MinecraftProviders {
    /**
     * `sessionStart` is taken at construction, so the session value measures time since this
     * object was built.
     */
    private final Minecraft client; private final ProviderRegistry registry; private final long sessionStart = System.nanoTime();

    public MinecraftProviders(Minecraft client, ProviderRegistry registry, FrameStatistics frames) {
        this.client = client; this.registry = registry;
        add("fps", "performance", 250, () -> Value.of(client.getFps()));
        // Frame-based values report UNAVAILABLE until samples exist.
        add("fps_average", "performance", 500, () -> frames.count() == 0 ? Value.UNAVAILABLE : Value.decimal(frames.averageFps(), 1));
        // The low figure waits for at least 100 recorded frames.
        add("fps_low", "performance", 500, () -> frames.count() < 100 ? Value.UNAVAILABLE : Value.decimal(frames.lowFps(), 1));
        add("frametime", "performance", 100, () -> frames.count() == 0 ? Value.UNAVAILABLE : Value.decimal(frames.latestMillis(), 2));
        add("frametime_average", "performance", 500, () -> frames.count() == 0 ? Value.UNAVAILABLE : Value.decimal(frames.meanMillis(), 2));
        // Integer division converts bytes to whole mebibytes, e.g. 536870912 bytes gives 512.
        add("memory_used", "performance", 1000, () -> Value.of((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1048576));
        add("memory_allocated", "performance", 1000, () -> Value.of(Runtime.getRuntime().totalMemory() / 1048576));
        add("memory_max", "performance", 10_000, () -> Value.of(Runtime.getRuntime().maxMemory() / 1048576));

        player("x", 50, () -> Value.decimal(client.player.getX(), 2));
        player("y", 50, () -> Value.decimal(client.player.getY(), 2));
        player("z", 50, () -> Value.decimal(client.player.getZ(), 2));
        player("block", 50, () -> Value.of(client.player.blockPosition().toShortString()));
        // Shifting right by 4 floors toward negative infinity, so block x = -1 lies in chunk -1,
        // not 0.
        player("chunk", 50, () -> { BlockPos p = client.player.blockPosition(); return Value.of((p.getX() >> 4) + " " + (p.getY() >> 4) + " " + (p.getZ() >> 4)); });
        // Masking with 15 keeps the offset in 0..15 even for negative coordinates; x = -1 gives
        // 15.
        player("in_chunk", 50, () -> { BlockPos p = client.player.blockPosition(); return Value.of((p.getX() & 15) + " " + (p.getY() & 15) + " " + (p.getZ() & 15)); });
        // A shift of 9 is floor division by 512; x = -513 gives region -2.
        player("region", 100, () -> { BlockPos p = client.player.blockPosition(); return Value.of((p.getX() >> 9) + " " + (p.getZ() >> 9)); });
        player("facing", 50, () -> Value.of(client.player.getDirection().getSerializedName()));
        // Wraps the accumulated yaw into -180..180, e.g. 270 becomes -90.
        player("yaw", 50, () -> Value.decimal(Mth.wrapDegrees(client.player.getYRot()), 1));
        player("pitch", 50, () -> Value.decimal(client.player.getXRot(), 1));
        // Horizontal distance moved since the last tick, scaled to blocks per second
        player("speed", 50, () -> Value.decimal(Math.hypot(client.player.getX() - client.player.xo, client.player.getZ() - client.player.zo) * 20.0, 2));
        player("dimension", 250, () -> Value.of(client.level.dimension().identifier()));

        world("biome", () -> Value.of(client.level.getBiome(client.player.blockPosition()).unwrapKey().map(k -> k.identifier().toString()).orElse("N/A")));
        world("block_light", () -> Value.of(client.level.getBrightness(LightLayer.BLOCK, client.player.blockPosition())));
        world("sky_light", () -> Value.of(client.level.getBrightness(LightLayer.SKY, client.player.blockPosition())));
        world("light", () -> Value.of(client.level.getRawBrightness(client.player.blockPosition(), 0)));
        // Splits the overworld clock into whole days and the tick within the day; 50000 gives day
        // 2 and time 2000.
        world("day", () -> Value.of(client.level.getOverworldClockTime() / 24000));
        world("time", () -> Value.of(client.level.getOverworldClockTime() % 24000));
        world("game_time", () -> Value.of(client.level.getGameTime()));
        // Registered with a constant UNAVAILABLE so the id still exists in the registry.
        world("local_difficulty", () -> Value.UNAVAILABLE);
        add("render_distance", "world", 1000, () -> Value.of(client.options.renderDistance().get()));
        // Reported only with an integrated server; otherwise UNAVAILABLE.
        add("simulation_distance", "world", 1000, () -> client.hasSingleplayerServer() ? Value.of(client.options.simulationDistance().get()) : Value.UNAVAILABLE);

        // Looks up the local player's own tab-list entry; UNAVAILABLE when there is no connection,
        // player or entry.
        add("ping", "network", 1000, () -> { PlayerInfo info = client.getConnection() != null && client.player != null ? client.getConnection().getPlayerInfo(client.player.getUUID()) : null; return info == null ? Value.UNAVAILABLE : Value.of(info.getLatency()); });
        // Registered directly because it passes true where `add` always passes false.
        registry.register("server", "network", 1000, "", true, () -> client.getCurrentServer() == null ? Value.UNAVAILABLE : Value.of(client.getCurrentServer().ip));
        add("server_brand", "network", 2000, () -> client.getConnection() == null ? Value.UNAVAILABLE : Value.of(client.getConnection().serverBrand()));
        add("multiplayer", "network", 500, () -> client.level == null ? Value.UNAVAILABLE : Value.of(!client.hasSingleplayerServer()));
        add("singleplayer", "network", 500, () -> client.level == null ? Value.UNAVAILABLE : Value.of(client.hasSingleplayerServer()));
        add("tps", "network", 1000, () -> Value.UNAVAILABLE);

        // Elapsed whole seconds split into hours, minutes and seconds; 3725 seconds prints
        // 01:02:05.
        add("session", "session", 1000, () -> { long s = (System.nanoTime() - sessionStart) / 1_000_000_000L; return Value.of(String.format(Locale.ROOT, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)); });
        world("entities", () -> Value.of(client.level.getEntityCount()));
        // A block result of type BLOCK is required, so a hit result reporting a miss shows
        // UNAVAILABLE.
        world("target_block", () -> client.hitResult instanceof BlockHitResult hit && hit.getType() == HitResult.Type.BLOCK ? Value.of(BuiltInRegistries.BLOCK.getKey(client.level.getBlockState(hit.getBlockPos()).getBlock())) : Value.UNAVAILABLE);
        world("target_entity", () -> client.hitResult instanceof EntityHitResult hit ? Value.of(BuiltInRegistries.ENTITY_TYPE.getKey(hit.getEntity().getType())) : Value.UNAVAILABLE);

        // A new `SystemInfo` is built on every refresh, which the long interval keeps infrequent.
        add("cpu", "system", 60_000, () -> Value.of(new SystemInfo().getHardware().getProcessor().getProcessorIdentifier().getName()));
        add("gpu", "system", 60_000, () -> Value.of(RenderSystem.getDevice().getDeviceInfo().name()));
        add("gpu_vendor", "system", 60_000, () -> Value.of(RenderSystem.getDevice().getDeviceInfo().vendorName()));
        add("java", "system", 60_000, () -> Value.of(System.getProperty("java.version")));
        add("resolution", "system", 1000, () -> Value.of(client.getWindow().getWidth() + " x " + client.getWindow().getHeight()));
    }
    /**
     * Fills in an empty string and false for the registry's extra arguments.
     */
    private void add(String id, String category, long interval, Supplier<Value> supplier) { registry.register(id, category, interval, "", false, supplier); }
    /**
     * Both player and level must be non-null before the wrapped supplier runs.
     */
    private void player(String id, long interval, Supplier<Value> provider) { add(id, "player", interval, () -> client.player != null && client.level != null ? provider.get() : Value.UNAVAILABLE); }
    /**
     * World values share a fixed interval of 250 and the same null guard as player values.
     */
    private void world(String id, Supplier<Value> provider) { add(id, "world", 250, () -> client.player != null && client.level != null ? provider.get() : Value.UNAVAILABLE); }
}
