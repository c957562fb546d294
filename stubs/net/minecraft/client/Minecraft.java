// Stand-in for Minecraft's client (the game itself): one plain world with a player, the open
// screen, the keyboard, ticks and frames. Nothing is rendered; frames record the text drawn.
package net.minecraft.client;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.DebugScreenOverlay;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.HitResult;

public final class Minecraft {
    private static Minecraft instance;
    public final Path gameDirectory;
    public final Font font = new Font();
    public final Gui gui = new Gui();
    public final DebugEntries debugEntries = new DebugEntries();
    public final Options options = new Options();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler();
    private final Window window = new Window();
    public ClientLevel level;
    public LocalPlayer player;
    /**
     * Nothing here sets hitResult, so it stays null; the game updates it every frame with what the
     * crosshair targets.
     */
    public HitResult hitResult;
    private IntegratedServer singleplayerServer;
    private ServerData currentServer;
    private ClientPacketListener connection;
    private final Deque<Long> frames = new ArrayDeque<>();
    private GuiGraphicsExtractor lastFrame;
    private final StringBuilder output = new StringBuilder();

    public Minecraft(Path gameDirectory) {
        this.gameDirectory = gameDirectory;
        instance = this;
    }

    public static Minecraft getInstance() { return instance; }

    public void joinWorld(String name) throws IOException {
        enter(new IntegratedServer(Files.createDirectories(gameDirectory.resolve("saves").resolve(name))), null);
    }

    public void joinServer(String address) { enter(null, new ServerData(address)); }

    private void enter(IntegratedServer server, ServerData data) {
        singleplayerServer = server;
        currentServer = data;
        level = new ClientLevel();
        player = new LocalPlayer();
        connection = new ClientPacketListener();
    }

    public void leave() {
        level = null;
        player = null;
        singleplayerServer = null;
        currentServer = null;
        connection = null;
    }

    public boolean hasSingleplayerServer() { return singleplayerServer != null; }

    public IntegratedServer getSingleplayerServer() { return singleplayerServer; }

    public ServerData getCurrentServer() { return currentServer; }

    public ClientPacketListener getConnection() { return connection; }

    public Window getWindow() { return window; }

    public boolean isPaused() { return gui.screen != null && gui.screen.isPauseScreen() && hasSingleplayerServer(); }

    /** Closes the open screen and initialises the new one at the GUI size; null closes it. */
    public void setScreenAndShow(Screen screen) {
        // Unlike the game's setScreen, the closed screen is not told it is removed, and null opens
        // no title screen.
        gui.screen = screen;
        if (screen != null) screen.init(this, window.guiWidth(), window.guiHeight());
    }

    /** A key press: to the open screen, else the game's own keys, and it clicks every mapping bound to it. */
    public void keyPress(int key, int modifiers) {
        if (gui.screen != null) {
            gui.screen.keyPressed(new KeyEvent(key, modifiers));
            return;
        }
        if (key == 292) debugEntries.overlayVisible = !debugEntries.overlayVisible;
        if (key == 290) gui.hud.hidden = !gui.hud.hidden;
        if (key == 256) setScreenAndShow(new PauseScreen());
        for (KeyMapping mapping : options.keyMappings) mapping.press(key);
    }

    /** One client tick: the world advances, then the END_CLIENT_TICK listeners run. */
    public void tick() {
        if (level != null) {
            level.time++;
            player.tick();
        }
        for (ClientTickEvents.EndTick listener : List.copyOf(ClientTickEvents.END_CLIENT_TICK.listeners)) listener.onEndTick(this);
    }

    /** Draws one frame: the HUD elements, the F3 screen while it is open, then the open screen. */
    public void renderFrame(boolean tick) {
        frames.addLast(System.nanoTime());
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(window.guiWidth(), window.guiHeight());
        for (HudElementRegistry.HudElement element : gui.elements) element.extractRenderState(graphics, null);
        if (debugEntries.isOverlayVisible()) gui.debugOverlay.extractRenderState(graphics);
        if (gui.screen != null) gui.screen.extractRenderState(graphics, 0, 0, 0);
        lastFrame = graphics;
    }

    /** What the last frame drew. */
    public GuiGraphicsExtractor lastFrame() { return lastFrame; }

    /** Frames drawn over the last second. */
    public int getFps() {
        // This is a rolling count of the frames stamped within the past second, where the game's
        // counter is refreshed once per second.
        long since = System.nanoTime() - 1_000_000_000L;
        while (!frames.isEmpty() && frames.peekFirst() < since) frames.removeFirst();
        return frames.size();
    }

    /** What the host prints, taken by the launcher after each command. */
    public void print(String line) { output.append(line).append('\n'); }

    public String takeOutput() {
        String text = output.toString();
        output.setLength(0);
        return text;
    }

    public static final class Gui {
        public final Hud hud = new Hud();
        public final List<HudElementRegistry.HudElement> elements = new ArrayList<>();
        public final DebugScreenOverlay debugOverlay = new DebugScreenOverlay();
        private Screen screen;

        public Screen screen() { return screen; }
    }

    public static final class Hud {
        private boolean hidden;

        public boolean isHidden() { return hidden; }
    }

    public static final class DebugEntries {
        private boolean overlayVisible;

        public boolean isOverlayVisible() { return overlayVisible; }
    }

    public static final class Options {
        public final List<KeyMapping> keyMappings = new ArrayList<>();
        /**
         * Both distances stay fixed at 12 chunks, whatever the player sets in the game.
         */
        private final OptionInstance<Integer> renderDistance = new OptionInstance<>(12);
        private final OptionInstance<Integer> simulationDistance = new OptionInstance<>(12);

        public OptionInstance<Integer> renderDistance() { return renderDistance; }

        public OptionInstance<Integer> simulationDistance() { return simulationDistance; }
    }

    public record OptionInstance<T>(T get) {}

    public static final class Window {
        static final int GUI_SCALE = 2;

        /**
         * The window is always 1280 by 720 at GUI scale 2, so the GUI is 640 by 360; in the game,
         * size and scale follow the real window and the options.
         */
        public int getWidth() { return 1280; }

        public int getHeight() { return 720; }

        int guiWidth() { return getWidth() / GUI_SCALE; }

        int guiHeight() { return getHeight() / GUI_SCALE; }
    }

    public static final class KeyboardHandler {
        /**
         * An in-memory clipboard that starts empty takes the place of the system clipboard that
         * the game reads and writes.
         */
        private String clipboard = "";

        public String getClipboard() { return clipboard; }

        public void setClipboard(String text) { clipboard = text; }
    }

    public static final class ServerData {
        public final String ip;

        ServerData(String ip) { this.ip = ip; }
    }

    public record IntegratedServer(Path directory) {
        public Path getWorldPath(LevelResource resource) { return directory.resolve(resource.id()); }
    }

    public final class ClientPacketListener {
        /**
         * Only the local player has player info here, where the game keeps an entry for each
         * listed player; the brand is a fixed string.
         */
        public PlayerInfo getPlayerInfo(UUID id) { return player != null && player.uuid.equals(id) ? new PlayerInfo(0) : null; }

        public String serverBrand() { return "stand-in"; }
    }

    /** A plains overworld with full sky light, no block light, the player as its one entity. */
    public static final class ClientLevel {
        private long time;

        public ResourceKey dimension() { return new ResourceKey(Identifier.fromNamespaceAndPath("minecraft", "overworld")); }

        public Holder getBiome(BlockPos pos) { return new Holder(new ResourceKey(Identifier.fromNamespaceAndPath("minecraft", "plains"))); }

        public int getBrightness(LightLayer layer, BlockPos pos) { return layer == LightLayer.SKY ? 15 : 0; }

        public int getRawBrightness(BlockPos pos, int darkening) { return Math.max(getBrightness(LightLayer.SKY, pos) - darkening, getBrightness(LightLayer.BLOCK, pos)); }

        public long getOverworldClockTime() { return time; }

        public long getGameTime() { return time; }

        public int getEntityCount() { return 1; }

        /**
         * Every position reads as air, whatever blocks the game would hold there.
         */
        public BlockState getBlockState(BlockPos pos) { return new BlockState(new BuiltInRegistries.Block(Identifier.fromNamespaceAndPath("minecraft", "air"))); }
    }

    public record ResourceKey(Identifier identifier) {}

    public record Holder(ResourceKey key) {
        public Optional<ResourceKey> unwrapKey() { return Optional.of(key); }
    }

    public record BlockState(BuiltInRegistries.Block getBlock) {}

    public static final class LocalPlayer {
        public double xo, zo;
        private double x, y = 64, z, lastX, lastZ;
        private float yRot, xRot;
        private final UUID uuid = UUID.randomUUID();

        public double getX() { return x; }

        public double getY() { return y; }

        public double getZ() { return z; }

        public float getYRot() { return yRot; }

        public float getXRot() { return xRot; }

        public UUID getUUID() { return uuid; }

        public BlockPos blockPosition() { return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }

        /** Yaw 0 faces south, 90 west, 180 north, 270 east. */
        public Direction getDirection() { return Direction.values()[Math.floorMod(Math.round(yRot / 90f), 4)]; }

        public void moveTo(double x, double y, double z, float yRot, float xRot) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.yRot = yRot;
            this.xRot = xRot;
        }

        /** The position of the previous tick becomes xo and zo. */
        void tick() {
            xo = lastX;
            zo = lastZ;
            lastX = x;
            lastZ = z;
        }
    }

    /**
     * Only the four horizontal directions exist here, in the order of the game's 2D data values;
     * the game's Direction also has DOWN and UP.
     */
    public enum Direction {
        SOUTH, WEST, NORTH, EAST;

        public String getSerializedName() { return name().toLowerCase(java.util.Locale.ROOT); }
    }
}
