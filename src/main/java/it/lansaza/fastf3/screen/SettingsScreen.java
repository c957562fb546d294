/*
 * Top-level settings menu whose buttons open nested screens, each with this screen as its parent.
 * Section builds one of five pages (general, hud, profiles, sharing, about), chosen by a string.
 * PresetScreen overwrites either the F3 or the HUD layout with a named preset. All pages edit the
 * shared FastF3 instance's config and layout in place and clear its renderer after larger changes.
 * Changes are saved through mod.save() when this screen closes. Destructive actions pass through a
 * confirmation screen that returns to the page afterwards.
 */
package it.lansaza.fastf3.screen;

import com.mojang.blaze3d.Blaze3D;

import it.lansaza.fastf3.FastF3;
import it.lansaza.fastf3.config.ConfigStore;
import it.lansaza.fastf3.config.Configuration;
import it.lansaza.fastf3.preset.Presets;
import it.lansaza.fastf3.sharing.ShareCodec;

import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.controls.ControlsScreen;
import net.minecraft.network.chat.Component;

/** Client configuration graph with independent F3, HUD, profiles, sharing and mods sections. */
public final class SettingsScreen extends FormScreen {
    /**
     * Only the FastF3 instance is kept; mod.config is read anew on each use because reset-all and
     * config import replace it.
     */
    private final FastF3 mod = FastF3.INSTANCE;

    public SettingsScreen(final Screen parent) { super(parent, "fastf3.settings"); }

    @Override protected void buildRows() {
        action("fastf3.general", () -> minecraft.setScreenAndShow(new Section(this, "general")));
        action("fastf3.f3", () -> minecraft.setScreenAndShow(new EditorScreen(this, false)));
        action("fastf3.hud", () -> minecraft.setScreenAndShow(new Section(this, "hud")));
        action("fastf3.editor", () -> minecraft.setScreenAndShow(new EditorScreen(this, true)));
        action("fastf3.presets", () -> minecraft.setScreenAndShow(new PresetScreen(this)));
        action("fastf3.profiles", () -> minecraft.setScreenAndShow(new Section(this, "profiles")));
        action("fastf3.sharing", () -> minecraft.setScreenAndShow(new Section(this, "sharing")));
        action("fastf3.mods", () -> minecraft.setScreenAndShow(new ModsScreen(this)));
        action("fastf3.about", () -> minecraft.setScreenAndShow(new Section(this, "about")));
    }

    /**
     * If save returns false the screen stays open with an error status, so the user can retry
     * instead of losing the edits.
     */
    @Override public void onClose() { if (mod.save()) super.onClose(); else status = Component.translatable("fastf3.error.save").getString(); }

    /**
     * The section string picks both the page contents and the title key "fastf3." + section; an
     * unrecognised string gives an empty page.
     */
    private final class Section extends FormScreen {
        private final String section;
        Section(final Screen parent, final String section) { super(parent, "fastf3." + section); this.section = section; }

        @Override protected void buildRows() {
            switch (section) {
                case "general" -> {
                    action(Component.translatable("fastf3.startup").append(": " + mod.config.startupMode), () -> {
                        // VANILLA becomes FAST_F3 and every other mode becomes VANILLA. The
                        // rebuild refreshes the label, which is built from the mode's current
                        // value.
                        mod.config.startupMode = mod.config.startupMode == Configuration.Mode.VANILLA ? Configuration.Mode.FAST_F3 : Configuration.Mode.VANILLA;
                        rebuildWidgets();
                    }, "fastf3.startup.tip");
                    toggle("fastf3.toggle_enabled", () -> mod.config.toggleEnabled, value -> mod.config.toggleEnabled = value);
                    action("fastf3.controls", () -> minecraft.setScreenAndShow(new ControlsScreen(this, minecraft.options)));
                    // Resets only the two general fields and leaves layouts and profiles
                    // untouched.
                    action("fastf3.reset_page", () -> confirm(() -> { mod.config.startupMode = Configuration.Mode.FAST_F3; mod.config.toggleEnabled = true; }));
                    // After the config is replaced, the running mode is set to the new startup
                    // mode so the live state matches the defaults.
                    action("fastf3.reset_all", () -> confirm(() -> { mod.config = new Configuration(); mod.mode = mod.config.startupMode; mod.renderer.clear(); }));
                }
                case "hud" -> {
                    // Goes through mod.layout() on every read and write instead of holding a
                    // layout reference.
                    toggle("fastf3.hud_enabled", () -> mod.layout().hudEnabled, value -> mod.layout().hudEnabled = value);
                    action("fastf3.editor", () -> minecraft.setScreenAndShow(new EditorScreen(this, true)));
                    action("fastf3.reset_hud", () -> confirm(() -> { mod.layout().hud = Presets.create(Presets.Name.MINIMAL); mod.renderer.clear(); }));
                    // Unlike reset_hud, this also turns the HUD off.
                    action("fastf3.reset_page", () -> confirm(() -> { mod.layout().hudEnabled = false; mod.layout().hud = Presets.create(Presets.Name.MINIMAL); mod.renderer.clear(); }));
                }
                case "profiles" -> {
                    toggle("fastf3.profiles_enabled", () -> mod.config.profilesEnabled, value -> mod.config.profilesEnabled = value);
                    // Shows the specific label only when a profile key exists and a profile is
                    // stored under it; a null key always shows global.
                    action(Component.translatable(mod.profileKey() != null && mod.config.profiles.containsKey(mod.profileKey()) ? "fastf3.profile.specific" : "fastf3.profile.global"), () -> {}, "fastf3.profile.tip");
                    action("fastf3.profile.create", () -> {
                        // With no profile key there is nothing to store under, so the action ends
                        // with an error status.
                        if (mod.profileKey() == null) { status = Component.translatable("fastf3.error.world").getString(); return; }
                        // putIfAbsent leaves an existing profile for this key unchanged; creating
                        // one also switches profiles on.
                        mod.config.profiles.putIfAbsent(mod.profileKey(), ConfigStore.copy(mod.layout(), Configuration.Layout.class));
                        mod.config.profilesEnabled = true; mod.renderer.clear(); rebuildWidgets();
                    });
                    action("fastf3.profile.delete", () -> confirm(() -> { mod.config.profiles.remove(mod.profileKey()); mod.renderer.clear(); }));
                    action("fastf3.reset_page", () -> confirm(() -> { mod.config.profiles.clear(); mod.config.profilesEnabled = false; mod.renderer.clear(); }));
                }
                case "sharing" -> {
                    action(Component.translatable("fastf3.share.copy"), () -> attempt(() -> minecraft.keyboardHandler.setClipboard(ShareCodec.encode(mod.layout()))), "fastf3.share.privacy");
                    action("fastf3.share.import", () -> attempt(() -> {
                        // Decoding runs before the confirmation, so a malformed clipboard fails
                        // inside attempt with an error status and no confirm screen appears.
                        final Configuration.Layout imported = ShareCodec.decode(minecraft.keyboardHandler.getClipboard().trim());
                        confirm(() -> {
                            final Configuration.Layout layout = mod.layout();
                            // Only the f3 layout, the hud layout and hudEnabled are taken from the
                            // import.
                            layout.f3 = imported.f3;
                            layout.hud = imported.hud;
                            layout.hudEnabled = imported.hudEnabled;
                            mod.renderer.clear();
                        });
                    }));
                    action("fastf3.config.export", () -> attempt(() -> ConfigStore.write(mod.store.directory().resolve("export.json"), ShareCodec.exportConfig(mod.config, false))));
                    // The private export asks for confirmation before writing, while the plain
                    // export writes immediately.
                    action("fastf3.config.export_private", () -> confirm(() -> attempt(() -> ConfigStore.write(mod.store.directory().resolve("export-private.json"), ShareCodec.exportConfig(mod.config, true)))));
                    action(Component.translatable("fastf3.config.import"), () -> attempt(() -> {
                        // Reads import.json from the config directory and decodes it first, so
                        // file or format errors are reported before any confirmation. Accepting
                        // replaces the whole config.
                        final Configuration imported = ConfigStore.decode(ConfigStore.read(mod.store.directory().resolve("import.json")));
                        confirm(() -> { mod.config = imported; mod.renderer.clear(); });
                    }), "fastf3.config.import.tip");
                    action("fastf3.config.folder", () -> Blaze3D.openUri(mod.store.directory().toUri()));
                }
                case "about" -> {
                    action(Component.literal("Fast F3 • Example Author"), () -> {}, null);
                    action(Component.literal("Minecraft 26.3 • Fabric • Java 25"), () -> {}, null);
                    action(Component.translatable("fastf3.about.statistics"), () -> {}, "fastf3.statistics.tip");
                    action(Component.translatable("fastf3.about.tps"), () -> {}, "fastf3.tps.tip");
                }
            }
        }

        /**
         * Any exception gives one shared error message, exports included, with details only in the
         * debug log; otherwise the success message is set.
         */
        private void attempt(final Operation action) { try { action.run(); status = Component.translatable("fastf3.success").getString(); } catch (final Exception exception) { status = Component.translatable("fastf3.error.import").getString(); FastF3.LOG.debug("Sharing operation failed", exception); } }
        /**
         * The callback runs only on acceptance, but either answer returns to this page.
         */
        private void confirm(final Runnable action) { minecraft.setScreenAndShow(new ConfirmScreen(accepted -> { if (accepted) action.run(); minecraft.setScreenAndShow(this); }, Component.translatable("fastf3.confirm"), Component.translatable("fastf3.confirm.detail"))); }
        /**
         * Unlike Runnable, this may throw checked exceptions such as file errors, which attempt
         * then catches.
         */
        private interface Operation { void run() throws Exception; }
    }

    /** Explicit preset selector; destructive presets always require confirmation. */
    private final class PresetScreen extends FormScreen {
        /**
         * Selects the target of a preset: false writes the F3 layout, true writes the HUD layout;
         * it starts false for each new PresetScreen.
         */
        private boolean hud;
        PresetScreen(final Screen parent) { super(parent, "fastf3.presets"); }
        @Override protected void buildRows() {
            toggle("fastf3.preset.hud", () -> hud, value -> hud = value);
            for (final Presets.Name name : Presets.Name.values()) {
                action(Component.translatable("fastf3.preset." + name.name().toLowerCase(java.util.Locale.ROOT)), () -> {
                    // CUSTOM replaces nothing and opens the editor for the chosen target without
                    // confirmation.
                    if (name == Presets.Name.CUSTOM) { minecraft.setScreenAndShow(new EditorScreen(this, hud)); return; }
                    // The hud flag is read when the user accepts, not when the button was built.
                    minecraft.setScreenAndShow(new ConfirmScreen(accepted -> { if (accepted) { if (hud) mod.layout().hud = Presets.create(name); else mod.layout().f3 = Presets.create(name); mod.renderer.clear(); } minecraft.setScreenAndShow(this); }, Component.translatable("fastf3.confirm"), Component.translatable("fastf3.confirm.detail")));
                }, "fastf3.preset." + name.name().toLowerCase(java.util.Locale.ROOT) + ".tip");
            }
        }
    }
}
