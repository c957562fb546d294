/*
 * Turns widgets into drawn HUD boxes, caching each widget's parsed template and rendered lines by
 * widget id. render first calls prepare, which gathers the data ids all templates and conditions
 * depend on into one reused set and asks the registry to update just those; each widget is then
 * sized by bounds, moved and scaled through the pose stack, and drawn as background, border and
 * text lines. Text is re-rendered at most every 50 ms per widget, and a changed template string is
 * reparsed on the next lookup.
 */
package it.lansaza.fastf3.hud;

import it.lansaza.fastf3.client.PortDrawing;
import it.lansaza.fastf3.data.ProviderRegistry;
import it.lansaza.fastf3.template.TextTemplate;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

public final class WidgetRenderer {
    /**
     * Screen box in pixels; contains is half-open, so a point on the right or bottom edge is
     * outside, and intersects counts only real overlap, not shared edges.
     */
    public record Bounds(int x, int y, int width, int height) {
        public boolean contains(double px, double py) {
            return px >= x && px < x + width && py >= y && py < y + height;
        }

        public boolean intersects(double x1, double y1, double x2, double y2) {
            return x < x2 && x + width > x1 && y < y2 && y + height > y1;
        }
    }

    private static final class Cached {
        String source = "";
        TextTemplate template;
        String[] lines = new String[0];
        int[] widths = new int[0];
        int maxWidth;
        /**
         * Millisecond time after which the lines are rendered again; 0 forces a render on the next
         * lookup.
         */
        long next;
    }

    /**
     * Entries are only removed by clear, so ids of deleted widgets stay cached.
     */
    private final Map<String, Cached> cache = new HashMap<>();
    private final Set<String> required = new HashSet<>();
    private final ProviderRegistry registry;

    public WidgetRenderer(ProviderRegistry registry) {
        this.registry = registry;
    }

    public void clear() {
        cache.clear();
    }

    public void prepare(List<Widget> widgets, long now) {
        required.clear();
        for (Widget widget : widgets) {
            Cached c = cached(widget);
            required.addAll(c.template.dependencies());
            if (widget.condition != null) widget.condition.collect(required);
        }
        registry.update(required, now);
    }

    private Cached cached(Widget widget) {
        Cached c = cache.computeIfAbsent(widget.id, id -> new Cached());
        if (c.template == null || !c.source.equals(widget.template)) {
            c.source = widget.template;
            c.template = new TextTemplate(widget.template, registry.ids());
            c.next = 0;
        }
        long now = System.nanoTime() / 1_000_000;
        if (now >= c.next) {
            // The -1 limit keeps trailing empty strings, so text ending in a newline adds a blank
            // line to the height.
            c.lines = c.template.render(registry::get).split("\n", -1);
            c.next = now + 50;
            if (c.widths.length != c.lines.length) c.widths = new int[c.lines.length];
            c.maxWidth = 0;
            for (int i = 0; i < c.lines.length; i++) {
                c.widths[i] = Minecraft.getInstance().font.width(c.lines[i]);
                c.maxWidth = Math.max(c.maxWidth, c.widths[i]);
            }
        }
        return c;
    }

    public Bounds bounds(Widget w, int screenWidth, int screenHeight) {
        Cached c = cached(w);
        Font font = Minecraft.getInstance().font;
        // With two lines, a widest line of 40, line height 9, spacing 2, padding 3 and scale 1 the
        // box is 46 wide and 2 * 11 - 2 + 6 = 26 tall.
        int pw = (int) Math.ceil((c.maxWidth + w.padding * 2) * w.scale);
        int ph = (int) Math.ceil((c.lines.length * (font.lineHeight + w.spacing) - w.spacing + w.padding * 2) * w.scale);
        // The upper limit is floored at 0 because Math.clamp throws when min exceeds max, as it
        // would for a box wider or taller than the screen; such a box is pinned to the top-left.
        return new Bounds(
                (int) Math.clamp(w.left(screenWidth, pw), 0.0, Math.max(0, screenWidth - pw)),
                (int) Math.clamp(w.top(screenHeight, ph), 0.0, Math.max(0, screenHeight - ph)),
                pw,
                ph
        );
    }

    public void render(GuiGraphicsExtractor ctx, List<Widget> widgets, int width, int height, boolean editor) {
        prepare(widgets, System.nanoTime() / 1_000_000);
        for (Widget w : widgets) {
            // In editor mode every widget is drawn, even one whose condition fails.
            if (!editor && w.condition != null && !w.condition.test(registry::get)) continue;
            Bounds b = bounds(w, width, height);
            Cached c = cached(w);
            ctx.pose().pushMatrix();
            ctx.pose().translate(b.x, b.y);
            ctx.pose().scale(w.scale, w.scale);
            // Sizes are divided back by scale because drawing happens inside the scaled pose.
            int rw = (int) (b.width / w.scale), rh = (int) (b.height / w.scale);
            if (w.background) rounded(ctx, 0, 0, rw, rh, w.radius, w.backgroundColor);
            if (w.border)
                for (int i = 0; i < w.borderThickness; i++)
                    PortDrawing.border(ctx, i, i, rw - i * 2, rh - i * 2, w.borderColor);
            Font font = Minecraft.getInstance().font;
            for (int i = 0; i < c.lines.length; i++) {
                int tx = switch (w.align) {
                    case LEFT -> w.padding;
                    case CENTER -> (rw - c.widths[i]) / 2;
                    case RIGHT -> rw - w.padding - c.widths[i];
                };
                if ((w.textColor >>> 24) >= 4)
                    ctx.text(font, c.lines[i], tx, w.padding + i * (font.lineHeight + w.spacing), w.textColor, w.shadow);
            }
            ctx.pose().popMatrix();
        }
    }

    private static void rounded(GuiGraphicsExtractor c, int x, int y, int w, int h, int radius, int color) {
        // The radius is capped at half the shorter side; for r = 3 the per-row insets come out as
        // 2, 1, 1, trimming each corner along a circle through pixel centers.
        int r = Math.min(radius, Math.min(w, h) / 2);
        if (r == 0) {
            c.fill(x, y, x + w, y + h, color);
            return;
        }
        c.fill(x, y + r, x + w, y + h - r, color);
        for (int row = 0; row < r; row++) {
            int inset = (int) Math.ceil(r - Math.sqrt(r * r - (r - row - 0.5) * (r - row - 0.5)));
            c.fill(x + inset, y + row, x + w - inset, y + row + 1, color);
            c.fill(x + inset, y + h - row - 1, x + w - inset, y + h - row, color);
        }
    }
}
