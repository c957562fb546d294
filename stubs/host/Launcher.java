// Stand-in for the host's start: what Fabric Loader, the game, Fabric API and Mod Menu do for the
// mod. It weaves the mixins and loads every fabric.mod.json on the class path, beside the mods it
// stands in for, then performs typed commands, one a line, each followed by one client tick.
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public final class Launcher {
    public final Minecraft minecraft;
    private final List<ModMenuApi> modMenu = new ArrayList<>();

    /** Starts the game in the given game directory and initialises every mod found. */
    public Launcher(Path gameDirectory) throws Exception {
        List<JsonObject> metadata = metadata();
        weave(metadata);
        // Fabric Loader also lists java as a built-in mod and each Fabric API module as a mod of
        // its own; here only these four hosted mods stand beside the loaded ones.
        ClientTickEvents.END_CLIENT_TICK.listeners.clear();
        ScreenEvents.AFTER_INIT.listeners.clear();
        minecraft = new Minecraft(gameDirectory);
        ClassLoader loader = Launcher.class.getClassLoader();
        List<FabricLoader.ModContainer> mods = new ArrayList<>();
        for (String[] hosted : new String[][] {{"minecraft", "Minecraft"}, {"fabricloader", "Fabric Loader"}, {"fabric-api", "Fabric API"}, {"modmenu", "Mod Menu"}})
            mods.add(new FabricLoader.ModContainer(new FabricLoader.ModMetadata(hosted[0], hosted[1])));
        for (JsonObject json : metadata)
            mods.add(new FabricLoader.ModContainer(new FabricLoader.ModMetadata(json.get("id").getAsString(), json.has("name") ? json.get("name").getAsString() : json.get("id").getAsString())));
        new FabricLoader(gameDirectory.resolve("config"), mods);
        Component.TRANSLATIONS.clear();
        // Only assets/<mod id>/lang/en_us.json of the listed mods is read. The game instead loads
        // the language files of every namespace through its resource packs, for the chosen
        // language.
        for (FabricLoader.ModContainer mod : mods)
            for (URL url : Collections.list(loader.getResources("assets/" + mod.getMetadata().getId() + "/lang/en_us.json")))
                for (Map.Entry<String, JsonElement> entry : read(url).getAsJsonObject().entrySet()) Component.TRANSLATIONS.put(entry.getKey(), entry.getValue().getAsString());
        List<ClientModInitializer> clients = new ArrayList<>();
        // Only client and modmenu entrypoints are created here; main entrypoints, which Fabric
        // Loader runs before client ones, are skipped.
        for (JsonObject json : metadata) {
            if (!json.has("entrypoints")) continue;
            JsonObject entrypoints = json.getAsJsonObject("entrypoints");
            for (String name : entries(entrypoints, "client")) clients.add((ClientModInitializer) create(name));
            for (String name : entries(entrypoints, "modmenu")) modMenu.add((ModMenuApi) create(name));
        }
        for (ClientModInitializer client : clients) client.onInitializeClient();
    }

    /** Fabric Loader's part before any game class loads: the mixin configs that the mods name are woven. */
    public static void weave() throws Exception { weave(metadata()); }

    private static void weave(List<JsonObject> metadata) throws Exception {
        List<String> configs = new ArrayList<>();
        for (JsonObject json : metadata) if (json.has("mixins")) json.getAsJsonArray("mixins").forEach(config -> configs.add(config.getAsString()));
        MixinService.weave(configs);
    }

    /** Every fabric.mod.json on the class path. */
    private static List<JsonObject> metadata() throws Exception {
        List<JsonObject> metadata = new ArrayList<>();
        for (URL url : Collections.list(Launcher.class.getClassLoader().getResources("fabric.mod.json"))) metadata.add(read(url).getAsJsonObject());
        return metadata;
    }

    private static JsonElement read(URL url) throws Exception {
        try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) { return JsonParser.parseReader(reader); }
    }

    private static List<String> entries(JsonObject entrypoints, String key) {
        List<String> names = new ArrayList<>();
        // An object entry's adapter is ignored, and its value is read as a plain class name.
        if (entrypoints.has(key)) entrypoints.getAsJsonArray(key).forEach(entry -> names.add(entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString()));
        return names;
    }

    /**
     * Each entrypoint must name a class with a no-argument constructor. Fabric's default language
     * adapter also accepts Class::field and Class::method references.
     */
    private static Object create(String className) throws Exception { return Class.forName(className).getDeclaredConstructor().newInstance(); }

    /** Performs one command line, then runs one client tick; returns what the host printed. */
    public String perform(String line) throws Exception {
        String command = line.strip();
        String[] words = command.split("\\s+");
        String rest = command.contains(" ") ? command.substring(command.indexOf(' ') + 1) : "";
        Screen screen = minecraft.gui.screen();
        switch (words[0]) {
            case "join" -> {
                if (words[1].equals("world")) minecraft.joinWorld(words[2]);
                else minecraft.joinServer(words[2]);
            }
            case "leave" -> minecraft.leave();
            case "tp" -> minecraft.player.moveTo(Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]),
                    words.length > 5 ? Float.parseFloat(words[4]) : minecraft.player.getYRot(), words.length > 5 ? Float.parseFloat(words[5]) : minecraft.player.getXRot());
            case "key" -> key(words[1]);
            case "click" -> {
                if (screen == null) break;
                MouseButtonEvent event = mouse(words[1], words[2], words.length > 3);
                screen.mouseClicked(event, false);
                release(event);
            }
            case "drag" -> {
                if (screen == null) break;
                MouseButtonEvent from = mouse(words[1], words[2], words.length > 5), to = mouse(words[3], words[4], words.length > 5);
                screen.mouseClicked(from, false);
                minecraft.gui.screen().mouseDragged(to, to.x() - from.x(), to.y() - from.y());
                release(to);
            }
            case "type" -> {
                if (screen != null && screen.getFocused() instanceof EditBox box) box.setValue(rest);
                else minecraft.print("no edit box is focused");
            }
            case "clipboard" -> {
                if (words.length == 1) minecraft.print(minecraft.keyboardHandler.getClipboard());
                else minecraft.keyboardHandler.setClipboard(rest);
            }
            case "modmenu" -> {
                // Mod Menu opens one mod's config screen when that mod is chosen; here every
                // registered factory's screen opens in turn, so only the last one stays open.
                for (ModMenuApi api : modMenu) minecraft.setScreenAndShow(api.getModConfigScreenFactory().create(screen));
            }
            case "wait" -> {
                for (int i = 0; i < Integer.parseInt(words[1]) / 50; i++) {
                    Thread.sleep(50);
                    minecraft.tick();
                    minecraft.renderFrame(true);
                }
            }
            case "show" -> show();
            default -> minecraft.print("unknown command: " + words[0]);
        }
        minecraft.tick();
        return minecraft.takeOutput();
    }

    /** [ctrl+][shift+]NAME: a–z, a named key or a GLFW key code, as the game's key events carry. */
    private void key(String spec) {
        int modifiers = 0;
        if (spec.startsWith("ctrl+")) { modifiers |= 2; spec = spec.substring(5); }
        if (spec.startsWith("shift+")) { modifiers |= 1; spec = spec.substring(6); }
        int code = switch (spec) {
            case "enter" -> 257;
            case "escape" -> 256;
            case "tab" -> 258;
            case "comma" -> 44;
            case "f1" -> 290;
            case "f3" -> 292;
            case "delete" -> 261;
            case "right" -> 262;
            case "left" -> 263;
            case "down" -> 264;
            case "up" -> 265;
            case "rshift" -> 344;
            default -> spec.matches("[a-z]") ? Character.toUpperCase(spec.charAt(0)) : Integer.parseInt(spec);
        };
        minecraft.keyPress(code, modifiers);
    }

    private static MouseButtonEvent mouse(String x, String y, boolean shift) { return new MouseButtonEvent(Double.parseDouble(x), Double.parseDouble(y), 0, shift ? 1 : 0); }

    private void release(MouseButtonEvent event) { if (minecraft.gui.screen() != null) minecraft.gui.screen().mouseReleased(event); }

    /** Draws one frame and prints each text drawn, then the open screen's title and widgets. */
    private void show() {
        minecraft.renderFrame(false);
        for (GuiGraphicsExtractor.Text text : minecraft.lastFrame().texts()) minecraft.print("text \"" + text.text() + "\" at " + text.x() + "," + text.y());
        Screen screen = minecraft.gui.screen();
        if (screen == null) return;
        minecraft.print("screen \"" + screen.getTitle().getString() + "\"");
        for (GuiEventListener child : screen.children()) if (child instanceof AbstractWidget widget) {
            String label = widget instanceof EditBox box ? "edit \"" + box.getValue() + "\" color " + String.format("%06X", box.getTextColor()) : "button \"" + widget.getMessage().getString() + "\"";
            minecraft.print(label + " at " + widget.getX() + "," + widget.getY() + " size " + widget.getWidth() + "x" + widget.getHeight() + (widget.active ? "" : " inactive")
                    + (widget.getTooltip() == null ? "" : " tooltip \"" + widget.getTooltip().message().getString() + "\""));
        }
    }

    public static void main(String[] args) throws Exception {
        Launcher launcher = new Launcher(Path.of(System.getProperty("host.gameDir", "run")));
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = input.readLine()) != null && !line.strip().equals("quit"); ) {
            if (line.isBlank()) continue;
            try {
                System.out.print(launcher.perform(line));
            } catch (Exception | AssertionError e) {
                System.out.println("error: " + e);
            }
            System.out.flush();
        }
    }
}
