/*
 * Drives the whole mod through the host's text commands: each test calls run with key presses,
 * clicks, drags, waits and "show", then checks the printed draw output, the live objects reached
 * through mod(), or the files under the config directory. HostTest starts a fresh Launcher on a
 * temporary directory before each test, and tests that need a config read at load write the file
 * and then build a new Launcher on the same directory. Clicks are screen coordinates where each
 * screen is expected to place its controls, so moving a button on a screen means changing the
 * matching string here.
 */
package it.lansaza.fastf3;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Launcher;

import it.lansaza.fastf3.config.ConfigStore;
import it.lansaza.fastf3.config.Configuration;
import it.lansaza.fastf3.hud.Widget;
import it.lansaza.fastf3.preset.Presets;
import it.lansaza.fastf3.screen.EditorScreen;
import it.lansaza.fastf3.screen.SettingsScreen;
import it.lansaza.fastf3.sharing.ShareCodec;

import java.nio.file.Files;
import java.util.List;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.client.gui.screens.PauseScreen;

import org.junit.jupiter.api.Test;

/** One test a job of the mod, driven through the stand-in host's commands. */
class JobsTest extends HostTest {
    /**
     * Click commands for the layout editor's toolbar, in order: add widget, delete selection,
     * undo, redo and grid snap toggle.
     */
    static final String ADD = "click 40 270", DELETE = "click 270 270", UNDO = "click 200 294", REDO = "click 270 294", SNAP = "click 120 294";
    /**
     * Click commands for the editor's bottom row: enter preview, reset the layout (it asks for
     * confirmation) and done, which saves and returns to the settings screen.
     */
    static final String PREVIEW = "click 50 345", RESET = "click 300 345", DONE = "click 600 345";

    /**
     * With no config file the mode is FAST_F3; after a config with startupMode VANILLA is written
     * and a new Launcher loads it, mode follows the file. The counts then pin what load registers:
     * two key mappings, one HUD element, one end-of-tick listener, one screen-init listener and 45
     * providers.
     */
    @Test void loadReadsTheConfigAndRegistersEverything() throws Exception {
        assertEquals(Configuration.Mode.FAST_F3, mod().mode);
        Files.createDirectories(config().getParent());
        Files.writeString(config(), "{\"schemaVersion\": 2, \"startupMode\": \"VANILLA\"}");
        host = new Launcher(dir);
        assertEquals(Configuration.Mode.VANILLA, mod().mode);
        assertEquals(2, host.minecraft.options.keyMappings.size());
        assertEquals(1, host.minecraft.gui.elements.size());
        assertEquals(1, ClientTickEvents.END_CLIENT_TICK.listeners.size());
        assertEquals(1, ScreenEvents.AFTER_INIT.listeners.size());
        assertEquals(45, mod().providers.ids().size());
    }

    /**
     * Nothing is drawn before F3 is pressed. After F3 and a 100 ms wait the two default widgets
     * print at 9,9 and 9,29, with the teleported coordinates shown to two decimals (1.5 becomes
     * 1.50). The comma key then switches to VANILLA mode, which draws the vanilla F3 text instead.
     */
    @Test void overlayDrawsTheF3LayoutWithLiveValues() throws Exception {
        assertEquals("", run("join world A", "tp 1.5 2 -3", "show"));
        String out = run("key f3", "wait 100", "show");
        assertTrue(out.matches("(?s)text \"\\d+ FPS\" at 9,9\ntext \"XYZ 1.50 2.00 -3.00\" at 9,29\n"), out);
        assertTrue(run("key comma", "show").contains("text \"Minecraft 26.3"), "VANILLA mode draws the vanilla F3 text");
    }

    /**
     * Row 2 opens the HUD section and row 0 turns hudEnabled on; two escapes return to the game,
     * where the HUD draws the spawn coordinates with F3 off.
     */
    @Test void hudIsDrawnWithoutF3UntilF1OrLeaving() throws Exception {
        run("join world A", "key rshift", row(2), row(0));
        assertTrue(mod().layout().hudEnabled);
        run("key escape", "key escape");
        assertTrue(run("wait 100", "show").contains("XYZ 0.00 64.00 0.00"));
        assertEquals("", run("key f1", "show"));
        // F1 first shows the HUD again, so the empty output here comes from leaving the world.
        assertEquals("", run("key f1", "leave", "show"));
    }

    /**
     * The comma key only toggles the mode in a world with no screen open: once in game it switches
     * to VANILLA and shows the banner without the XYZ widget.
     */
    @Test void toggleKeySwitchesModeAndShowsTheBanner() throws Exception {
        String out = run("join world A", "key f3", "key comma", "show");
        assertEquals(Configuration.Mode.VANILLA, mod().mode);
        assertTrue(out.contains("\"Vanilla F3 enabled\"") && !out.contains("XYZ"), out);
        // With the settings screen open, comma does not change the mode.
        run("key rshift", "key comma", "key escape");
        assertEquals(Configuration.Mode.VANILLA, mod().mode);
        // Outside any world, comma does not change the mode either.
        run("leave", "key comma");
        assertEquals(Configuration.Mode.VANILLA, mod().mode);
        out = run("join world A", "key comma", "show");
        assertTrue(out.contains("\"Fast F3 enabled\"") && out.contains("XYZ"), out);
        // The banner is gone once 1900 ms have passed.
        assertFalse(run("wait 1900", "show").contains("Fast F3 enabled"));
    }

    /**
     * The settings screen opens from the right-shift key, from the pause screen's button and from
     * the mod list command; when opened from the pause screen or the mod list, escape returns to
     * the pause screen. The first escape closes the settings opened by the key and the second
     * opens the pause screen.
     */
    @Test void settingsOpenFromTheKeyThePauseScreenAndModMenu() throws Exception {
        assertTrue(run("join world A", "key rshift", "show").contains("screen \"Fast F3 Settings\""));
        String pause = run("key escape", "key escape", "show");
        assertTrue(pause.contains("button \"Fast F3 Settings\" at 486,336 size 150x20"), pause);
        // 500,340 lies inside the button printed at 486,336 with size 150x20.
        run("click 500 340");
        assertInstanceOf(SettingsScreen.class, screen());
        run("key escape");
        assertInstanceOf(PauseScreen.class, screen());
        run("modmenu");
        assertInstanceOf(SettingsScreen.class, screen());
        run("key escape");
        assertInstanceOf(PauseScreen.class, screen());
    }

    /**
     * Teleports to -1 70 -17 facing yaw 90, which reads as west. Chunk -1 4 -2 and in-chunk 15 6
     * 15 follow from floor division by 16 and the remainder: -1 gives chunk -1 at 15, 70 gives 4
     * at 6, -17 gives -2 at 15. In singleplayer server and tps read N/A, while cpu must give some
     * other text.
     */
    @Test void providersGiveTheirValues() throws Exception {
        run("join world A", "key f3", "tp -1 70 -17 90 0");
        mod().layout().f3.get(0).template = "{chunk}|{in_chunk}|{region}|{biome}|{facing}|{light}|{session}|{singleplayer}|{server}|{tps}|{cpu}";
        String out = run("wait 100", "show");
        assertTrue(out.matches("(?s)text \"-1 4 -2\\|15 6 15\\|-1 -1\\|minecraft:plains\\|west\\|15\\|00:00:0\\d\\|true\\|N/A\\|N/A\\|(?!N/A)[^|\"]+\" at .*"), out);
    }

    /**
     * After a second of drawn frames the average FPS prints with one decimal and both frame times
     * with two.
     */
    @Test void frameStatisticsComeFromTheFramesDrawn() throws Exception {
        run("join world A", "key f3");
        mod().layout().f3.get(0).template = "{fps_average}|{frametime}|{frametime_average}";
        String out = run("wait 1000", "show");
        assertTrue(out.matches("(?s)text \"\\d+\\.\\d\\|\\d+\\.\\d\\d\\|\\d+\\.\\d\\d\" at .*"), out);
    }

    @Test void editorMovesSelectsAndUndoes() throws Exception {
        List<Widget> f3 = mod().layout().f3;
        // No frame is drawn first, so the widgets read "N/A FPS" (48 x 15 at 6,6) and "XYZ N/A N/A N/A" (96 x 15 at 6,26).
        run("join world A", "key rshift", row(1), "drag 10 10 10 21");
        assertEquals(11, f3.get(0).y, "11 rounds to 8 on the grid, then its bottom is pulled 3 up to the other's top");
        // Undo and redo are reached four ways, ctrl+z, ctrl+shift+z, the toolbar undo and ctrl+y,
        // each moving the widget between y 6 and 11.
        run("key ctrl+z");
        assertEquals(6, f3.get(0).y);
        run("key ctrl+shift+z");
        assertEquals(11, f3.get(0).y);
        run(UNDO);
        assertEquals(6, f3.get(0).y);
        run("key ctrl+y");
        assertEquals(11, f3.get(0).y);
        // Undo then redo leaves y at 11; the click at 10,21 selects widget 0, which spans y 11 to
        // 26. Right moves x from 6 to 7, and shift+up moves y from 11 to 3, a step of 8.
        run(UNDO, REDO, "click 10 21", "key right", "key shift+up");
        assertEquals(7, f3.get(0).x);
        assertEquals(3, f3.get(0).y);
        // After SNAP the 13-pixel drag lands exactly on 7 + 13 = 20, not on a multiple of 8, so
        // snapping is now off.
        run(SNAP, "drag 10 15 23 15");
        assertEquals(20, f3.get(0).x);
        // Shift-clicking 20,35 adds widget 1 (y 26 to 41) to the selection, so delete removes
        // both.
        run("click 20 35 shift", "key delete");
        assertEquals(0, f3.size());
        // After undo brings both back, both lie across the rectangle dragged from 300,200 to 8,8,
        // so the toolbar delete empties the list again.
        run("key ctrl+z", "drag 300 200 8 8", DELETE);
        assertEquals(0, f3.size());
        // Undo restores the two widgets and ADD appends a third, placed at y 48.
        run("key ctrl+z", ADD);
        assertEquals(3, f3.size());
        assertEquals(48, f3.get(2).y);
        // DONE writes the file; reading it back with ConfigStore.decode gives the three widgets.
        run(DONE);
        assertInstanceOf(SettingsScreen.class, screen());
        assertEquals(3, ConfigStore.decode(Files.readString(config())).global.f3.size());
    }

    /**
     * ctrl+a and ctrl+c put a share code on the clipboard whose hud list holds both widgets. Paste
     * adds two copies, the first offset to x 14 from 6, and ctrl+d duplicates the pasted pair for
     * six. The first escape clears the selection instead of leaving the editor.
     */
    @Test void editorCopiesPastesDuplicatesPreviewsAndResets() throws Exception {
        List<Widget> f3 = mod().layout().f3;
        run("join world A", "key rshift", row(1), "key ctrl+a", "key ctrl+c");
        assertEquals(2, ShareCodec.decode(host.minecraft.keyboardHandler.getClipboard()).hud.size());
        run("key ctrl+v");
        assertEquals(4, f3.size());
        assertEquals(14, f3.get(2).x);
        run("key ctrl+d", "key escape");
        assertEquals(6, f3.size());
        assertInstanceOf(EditorScreen.class, screen(), "escape first clears the selection");
        // Preview hides every button and prints a hint; escape leaves it, and tab enters and
        // leaves preview as well.
        String preview = run(PREVIEW, "show");
        assertTrue(preview.contains("Press Escape to leave the preview") && !preview.contains("button"), preview);
        assertTrue(run("key escape", "show").contains("button \"Done\""));
        assertFalse(run("key tab", "show").contains("button"));
        // RESET with YES brings the layout back to its two widgets while staying in the editor.
        run("key tab", RESET, YES);
        assertEquals(2, f3.size());
        assertInstanceOf(EditorScreen.class, screen());
    }

    /**
     * Opens widget 0's editor by selecting it and pressing enter, then walks its pages. The
     * template field takes "\n" as a line break, and an unknown variable is listed below the
     * field.
     */
    @Test void widgetEditorEditsEveryField() throws Exception {
        Widget widget = mod().layout().f3.get(0);
        run("join world A", "key rshift", row(1), "click 10 10", "key enter", "click 320 45", "type {y} m\\n{nope}");
        assertEquals("{y} m\n{nope}", widget.template);
        assertTrue(run("show").contains("text \"Unknown variables: nope\""));
        // Typing again leaves the template as "{y} m", which renders y 64 as 64.00.
        assertTrue(run("type {y} m", "show").contains("text \"64.00 m\""));
        // Row 2 sets the anchor to TOP_CENTER; the widget's left edge on a 640x360 screen is the
        // same before and after, so changing the anchor keeps it in place.
        int left = mod().renderer.bounds(widget, 640, 360).x();
        run(row(2));
        assertEquals(Widget.Anchor.TOP_CENTER, widget.anchor);
        assertEquals(left, mod().renderer.bounds(widget, 640, 360).x());
        // A non-number typed into the y field turns the field red and leaves y at 6; "40" turns it
        // white and is stored.
        String bad = run("click 320 149", "type far", "show");
        assertTrue(bad.contains("edit \"far\" color FFFF6666"), bad);
        assertEquals(6, widget.y);
        assertTrue(run("type 40", "show").contains("edit \"40\" color FFFFFFFF"));
        // Sets the colour field to 80FF0000 and types 25 into the field below; row 8 turns the
        // shadow off. The stored alpha ends as 0x40, not the typed 0x80.
        run("click 320 201", "type 80FF0000", "click 320 227", "type 25", row(8));
        assertEquals(40, widget.y);
        assertEquals(0x40FF0000, widget.textColor);
        assertFalse(widget.shadow);
        // On the next page row 4 turns the border on, the field at y 227 sets its thickness to 3,
        // and row 9 sets the alignment to CENTER.
        run(NEXT, row(4), "click 320 227", "type 3", row(9));
        assertTrue(widget.border);
        assertEquals(3, widget.borderThickness);
        assertEquals(Widget.Align.CENTER, widget.align);
        // Row 1 on the last page with YES resets the style to white text with a shadow and keeps
        // the template.
        run(NEXT, row(1), YES);
        assertEquals(0xFFFFFFFF, widget.textColor);
        assertTrue(widget.shadow);
        assertEquals("{y} m", widget.template);
        run(BACK);
        assertInstanceOf(EditorScreen.class, screen());
    }

    @Test void conditionsHideAWidgetUntilTheyHold() throws Exception {
        // Widget 0 gets an OR group holding one rule, y greater than 100.
        run("join world A", "key rshift", row(1), "click 10 10", "key enter", NEXT, NEXT, row(0), row(0));
        // Row 1 is pressed seven times on the rule page before the rule is toggled off and on.
        for (int i = 0; i < 7; i++) run(row(1));
        run(row(2), row(3), row(3), row(0));
        assertTrue(run("show").contains("button \"Condition: OFF\""), "turning the last rule off removes it and its editor shows it off");
        run(BACK, row(2), row(1), row(1), row(1), row(1), row(1), row(2), "click 200 279", "click 320 123", "type 100");
        // The operator's lower-cased name is compared in the form of its translation key.
        assertEquals("fastf3.operator.or", "fastf3.operator." + mod().layout().f3.get(0).condition.operator.name().toLowerCase());
        // Back in game with F3 on, the widget is hidden at y 64, and shows once a teleport to y
        // 120 makes y greater than 100.
        run(BACK, BACK, BACK, DONE, "key escape", "key f3");
        assertFalse(run("show").contains("FPS"));
        assertTrue(run("tp 0 120 0", "wait 100", "show").contains("FPS"));
    }

    /**
     * Walks five pages of the variable picker and counts buttons labelled with a name then "{id}";
     * splitting with limit -1 gives one more part than matches, so 45 matches means one button per
     * provider. Row 4 on the page reached appends "{resolution}" straight after "{fps} FPS" with
     * no space.
     */
    @Test void variablePickerListsEveryProviderAndAppendsIt() throws Exception {
        run("join world A", "key rshift", row(1), "click 10 10", "key enter", row(1));
        StringBuilder pages = new StringBuilder();
        for (int i = 0; i < 5; i++) pages.append(run("show", NEXT));
        assertEquals(45, pages.toString().split("button \"[A-Za-z0-9% ]+ \\{[a-z_]+\\}\"", -1).length - 1, pages.toString());
        run(row(4));
        assertEquals("{fps} FPS{resolution}", mod().layout().f3.get(0).template);
    }

    /**
     * Row 4 opens presets, row 2 with YES replaces the F3 layout so its third widget is "{biome}".
     * Answering NO leaves the HUD at two widgets, YES gives it the SMP preset's size, and ADD in
     * the HUD editor then makes five.
     */
    @Test void presetsReplaceALayoutAfterConfirmation() throws Exception {
        run("key rshift", row(4), row(2), YES);
        assertEquals("{biome}", mod().layout().f3.get(2).template);
        run(row(0), row(6), NO);
        assertEquals(2, mod().layout().hud.size());
        run(row(6), YES);
        assertEquals(Presets.create(Presets.Name.SMP).size(), mod().layout().hud.size());
        run(row(7), ADD);
        assertEquals(5, mod().layout().hud.size());
    }

    /**
     * In General, row 0 cycles the startup mode to VANILLA and row 1 turns the toggle key off. Row
     * 2 opens Controls and the click at the back button's place returns. Row 3 with YES resets
     * these two settings; row 4 with YES replaces the whole Configuration object, checked by
     * identity.
     */
    @Test void generalSettingsChangeAndReset() throws Exception {
        assertTrue(run("key rshift", row(0), row(0), row(1), "show").contains("button \"Startup mode: VANILLA\""));
        assertFalse(mod().config.toggleEnabled);
        assertTrue(run(row(2), "show").contains("screen \"Controls\""));
        assertTrue(run("click 300 340", "show").contains("screen \"General\""));
        run(row(3), YES);
        assertEquals(Configuration.Mode.FAST_F3, mod().config.startupMode);
        assertTrue(mod().config.toggleEnabled);
        Configuration before = mod().config;
        run(row(4), YES);
        assertNotSame(before, mod().config);
    }

    /**
     * Row 0 turns the HUD on, ADD then DONE in its editor makes three widgets, row 2 with YES
     * resets to two, and row 3 with YES turns the HUD off again.
     */
    @Test void hudSectionTogglesEditsAndResets() throws Exception {
        run("key rshift", row(2), row(0));
        assertTrue(mod().layout().hudEnabled);
        run(row(1), ADD, DONE);
        assertEquals(3, mod().layout().hud.size());
        run(row(2), YES);
        assertEquals(2, mod().layout().hud.size());
        run(row(3), YES);
        assertFalse(mod().layout().hudEnabled);
    }

    /**
     * Without a world, creating a profile only reports that one must join first. In world A row 2
     * creates a layout separate from the global one; world B falls back to global, and rejoining A
     * gives back the same object.
     */
    @Test void profilesKeepALayoutPerWorldAndServer() throws Exception {
        assertTrue(run("key rshift", row(5), row(2), "show").contains("Join a world or server first"));
        run("join world A", row(2));
        Configuration.Layout profile = mod().layout();
        assertNotSame(mod().config.global, profile);
        assertTrue(run("show").contains("button \"This world has its own layout\""));
        run("join world B");
        assertSame(mod().config.global, mod().layout());
        run("join world A");
        assertSame(profile, mod().layout());
        // A server profile is added, making two; row 3 with YES deletes one, and row 4 with YES
        // clears them all and turns profiles off.
        run("join server Play.Example.org ", row(2), "join server play.example.org");
        assertEquals(2, mod().config.profiles.size());
        run(row(3), YES);
        assertEquals(1, mod().config.profiles.size());
        run(row(4), YES);
        assertTrue(mod().config.profiles.isEmpty() && !mod().config.profilesEnabled);
    }

    /**
     * Row 0 copies the current layout as a share code holding the two F3 widgets, and an import of
     * a code the codec refuses shows "Import failed". Importing an encoded layout with the PVP
     * preset and YES replaces the F3 list.
     */
    @Test void sharingCopiesImportsAndExports() throws Exception {
        run("key rshift", row(6), row(0));
        assertEquals(2, ShareCodec.decode(host.minecraft.keyboardHandler.getClipboard()).f3.size());
        assertTrue(run("clipboard FF3:1:0:e30", row(1), "show").contains("text \"Import failed\""));
        Configuration.Layout shared = new Configuration.Layout();
        shared.f3 = Presets.create(Presets.Name.PVP);
        run("clipboard " + ShareCodec.encode(shared), row(1), YES);
        assertEquals("{facing} | {speed} m/s", mod().layout().f3.get(2).template);
        mod().config.profiles.put("world:a", new Configuration.Layout());
        // Exporting writes export.json without profiles and export-private.json with them.
        run(row(2), row(3), YES);
        assertTrue(ConfigStore.decode(Files.readString(config().resolveSibling("export.json"))).profiles.isEmpty());
        assertTrue(ConfigStore.decode(Files.readString(config().resolveSibling("export-private.json"))).profiles.containsKey("world:a"));
        // An import file with only the key defaultMode still sets startupMode to VANILLA.
        Files.writeString(config().resolveSibling("import.json"), "{\"defaultMode\": \"VANILLA\"}");
        run(row(4), YES);
        assertEquals(Configuration.Mode.VANILLA, mod().config.startupMode);
        // Row 5 opens the config directory, which the host prints as "open" followed by its URI.
        assertEquals("open " + config().getParent().toUri() + "\n", run(row(5)));
    }

    /**
     * The mods screen lists each catalog entry with its install state; clicking one asks before
     * opening its link, YES prints the open command, and the Mods screen stays open afterwards.
     */
    @Test void modsScreenListsTheCatalogWithLinks() throws Exception {
        String out = run("key rshift", row(7), "show");
        assertTrue(out.contains("button \"Fabric API — installed\"") && out.contains("button \"Mod Menu — installed\""), out);
        assertTrue(run(row(1), "show").contains("screen \"Open this link?\""));
        assertEquals("open https://modrinth.com/mod/fabric-api\n", run(YES));
        assertEquals("open https://www.curseforge.com/minecraft/mc-mods/modmenu\n", run(row(5), YES));
        assertTrue(run("show").contains("screen \"Mods\""));
    }

    /**
     * The about screen shows a row naming the mod and its author, and each data row carries an
     * explaining tooltip.
     */
    @Test void aboutShowsItsRowsAndTooltips() throws Exception {
        String out = run("key rshift", row(8), "show");
        assertTrue(out.contains("button \"Fast F3 • Example Author\""), out);
        assertTrue(out.contains("button \"Server TPS\" at 170,113 size 300x20 tooltip \"TPS is not known on the client and shows as N/A.\""), out);
    }

    /**
     * Turning the toggle off and escaping out saves, and the directory then holds only
     * config.json. A broken file loads as defaults and leaves a config.recovery- copy; a newer
     * schemaVersion makes saving fail with a message, keeps the settings screen open and leaves
     * the file unchanged.
     */
    @Test void savingWritesRecoversAndRefusesNewerSchemas() throws Exception {
        run("key rshift", row(0), row(1), "key escape", "key escape");
        assertTrue(Files.readString(config()).contains("\"toggleEnabled\": false"));
        try (var files = Files.list(config().getParent())) { assertEquals(1, files.count()); }
        Files.writeString(config(), "{ broken");
        host = new Launcher(dir);
        assertTrue(mod().config.toggleEnabled);
        try (var files = Files.list(config().getParent())) { assertTrue(files.anyMatch(f -> f.getFileName().toString().startsWith("config.recovery-"))); }
        Files.writeString(config(), "{\"schemaVersion\": 3}");
        host = new Launcher(dir);
        assertTrue(run("key rshift", "key escape", "show").contains("text \"Could not save Fast F3 settings\""));
        assertInstanceOf(SettingsScreen.class, screen());
        assertEquals("{\"schemaVersion\": 3}", Files.readString(config()));
    }
}
