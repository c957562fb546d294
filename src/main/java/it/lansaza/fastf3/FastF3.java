/*
 * Client entry point that loads the settings, fills the provider registry and wires key presses, a
 * HUD layer and a pause-menu button into the game. Each client tick compares the current level
 * with the last one seen; on a change it resets frame statistics, provider state and renderer
 * state, then builds a profile key that `layout()` passes to `config.resolve` to pick the active
 * layout. The HUD layer reads `mode` and that layout to choose what to draw, and also paints the
 * timed message set by `notify`. Other classes reach this shared state through `INSTANCE`.
 */
package it.lansaza.fastf3;

import com.mojang.blaze3d.platform.InputConstants;

import it.lansaza.fastf3.client.MinecraftProviders;
import it.lansaza.fastf3.config.ConfigStore;
import it.lansaza.fastf3.config.Configuration;
import it.lansaza.fastf3.data.FrameStatistics;
import it.lansaza.fastf3.data.ProviderRegistry;
import it.lansaza.fastf3.hud.WidgetRenderer;
import it.lansaza.fastf3.profile.ProfileKey;
import it.lansaza.fastf3.screen.EditorScreen;
import it.lansaza.fastf3.screen.SettingsScreen;

import java.util.Locale;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.storage.LevelResource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class FastF3 implements ClientModInitializer {
    public static final Logger LOG = LoggerFactory.getLogger("fastf3");
    /**
     * Assigned at the start of `onInitializeClient`, so it stays null until the loader runs that
     * method.
     */
    public static FastF3 INSTANCE;
    public Configuration config;
    public ConfigStore store;
    public final ProviderRegistry providers = new ProviderRegistry();
    public final FrameStatistics frames = new FrameStatistics(4096);
    public final WidgetRenderer renderer = new WidgetRenderer(providers);
    /**
     * Starts from `config.startupMode` and is flipped by the toggle key; the flip only changes
     * this field and is not written into `config`.
     */
    public Configuration.Mode mode;
    /**
     * Kept as a plain `Object` because it is only compared by identity to spot a level change.
     */
    private Object world;
    /**
     * Remains null with no level, or when neither an integrated server nor a current server entry
     * is found; `layout()` then resolves with null.
     */
    private String profileKey;
    private KeyMapping settings;
    private KeyMapping toggle;
    private long notificationUntil;
    private Component notification = Component.empty();

    @Override public void onInitializeClient() {
        INSTANCE = this;
        store = new ConfigStore(FabricLoader.getInstance().getConfigDir().resolve("fastf3"));
        config = store.load();
        mode = config.startupMode;
        Minecraft client = Minecraft.getInstance();
        // The constructor registers every provider into `providers`; the instance itself is not
        // kept.
        new MinecraftProviders(client, providers, frames);
        settings = KeyMappingHelper.registerKeyMapping(new KeyMapping("fastf3.key.settings", InputConstants.Type.KEYBOARD, 344, KeyMapping.Category.MISC));
        toggle = KeyMappingHelper.registerKeyMapping(new KeyMapping("fastf3.key.toggle", InputConstants.Type.KEYBOARD, 44, KeyMapping.Category.MISC));
        ClientTickEvents.END_CLIENT_TICK.register(this::tick);
        HudElementRegistry.addLast(Identifier.fromNamespaceAndPath("fastf3", "overlay"), (context, tickCounter) -> {
            if (client.level == null || client.gui.hud.isHidden()) return;
            // The fast layout needs both the fast mode and the vanilla debug overlay being shown;
            // otherwise the HUD layout is drawn if enabled. While an `EditorScreen` is open
            // neither is drawn, but the notification still is.
            boolean fastVisible = mode == Configuration.Mode.FAST_F3 && client.debugEntries.isOverlayVisible();
            if (!(client.gui.screen() instanceof EditorScreen)) {
                if (fastVisible) renderer.render(context, layout().f3, context.guiWidth(), context.guiHeight(), false);
                else if (layout().hudEnabled) renderer.render(context, layout().hud, context.guiWidth(), context.guiHeight(), false);
            }
            if (System.nanoTime() < notificationUntil) {
                // Adds 8 pixels of padding on each side and centres the box; text 100 wide on a
                // 400-wide screen gives w = 116 and x = 142.
                int w = client.font.width(notification) + 16, x = (context.guiWidth() - w) / 2;
                context.fill(x, 12, x + w, 33, 0xC0202020);
                context.centeredText(client.font, notification, context.guiWidth() / 2, 18, 0xFFFFFFFF);
            }
        });
        ScreenEvents.AFTER_INIT.register((mc, screen, width, height) -> {
            if (!(screen instanceof PauseScreen)) return;
            int buttonWidth = Math.min(150, width - 8);
            // Place the settings button in the lowest free slot along the right edge
            for (int y = height - 24; y >= 4; y -= 24) {
                int py = y, px = width - buttonWidth - 4;
                // Axis-aligned overlap test between each existing widget and a 20-high candidate
                // slot at (px, py).
                boolean free = Screens.getWidgets(screen).stream().noneMatch(button -> button.getX() < px + buttonWidth && button.getX() + button.getWidth() > px && button.getY() < py + 20 && button.getY() + button.getHeight() > py);
                // Stops at the first free slot found scanning upward from the bottom; if every
                // slot overlaps a widget, no button is added.
                if (free) { Screens.getWidgets(screen).add(Button.builder(Component.translatable("fastf3.settings"), button -> mc.setScreenAndShow(new SettingsScreen(screen))).bounds(px, py, buttonWidth, 20).build()); break; }
            }
        });
        LOG.info("Fast F3 initialized for Minecraft 26.3");
    }

    private void tick(Minecraft client) {
        // Runs when a level appears, when it is replaced, and when it becomes null on leaving, so
        // stale statistics never carry across worlds.
        if (world != client.level) {
            world = client.level; profileKey = null; frames.reset(); providers.invalidate(); renderer.clear();
            if (world != null) {
                // A singleplayer world is keyed by its normalized absolute folder path; a server
                // by its address trimmed and lower-cased, so case or spacing variants share one
                // profile.
                if (client.hasSingleplayerServer() && client.getSingleplayerServer() != null) profileKey = ProfileKey.of("world", client.getSingleplayerServer().getWorldPath(LevelResource.ROOT).toAbsolutePath().normalize().toString());
                else if (client.getCurrentServer() != null) profileKey = ProfileKey.of("server", client.getCurrentServer().ip.trim().toLowerCase(Locale.ROOT));
            }
        }
        while (settings.consumeClick()) if (client.gui.screen() == null) client.setScreenAndShow(new SettingsScreen(null));
        // The loops drain every queued press; presses made while a screen is open are consumed and
        // dropped.
        while (toggle.consumeClick()) if (config.toggleEnabled && client.gui.screen() == null && client.level != null) {
            mode = mode == Configuration.Mode.FAST_F3 ? Configuration.Mode.VANILLA : Configuration.Mode.FAST_F3;
            notify(Component.translatable(mode == Configuration.Mode.FAST_F3 ? "fastf3.enabled" : "fastf3.vanilla_enabled"));
        }
    }

    public String profileKey() { return profileKey; }
    public Configuration.Layout layout() { return config.resolve(profileKey); }
    /**
     * The message stays visible for 1.8 seconds after this call.
     */
    public void notify(Component text) { notification = text; notificationUntil = System.nanoTime() + 1_800_000_000L; }
    /**
     * On failure the error is logged, a notification is shown and `renderer.clear()` is skipped.
     */
    public boolean save() { try { store.save(config); renderer.clear(); return true; } catch (Exception e) { LOG.warn("Could not save Fast F3 settings", e); notify(Component.translatable("fastf3.error.save")); return false; } }
}
