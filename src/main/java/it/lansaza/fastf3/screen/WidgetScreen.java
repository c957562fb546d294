/*
 * Edits one Widget in place through form rows covering its template, placement, styling,
 * conditions and a style reset. Numeric and colour parsers throw on bad input instead of storing
 * it. On every frame the current template is parsed and rendered with live provider values into
 * the status line, or the status lists its variable errors. Closing validates the widget and runs
 * the caller's done callback before returning to the parent.
 */
package it.lansaza.fastf3.screen;

import it.lansaza.fastf3.FastF3;
import it.lansaza.fastf3.hud.Widget;
import it.lansaza.fastf3.hud.WidgetRenderer;
import it.lansaza.fastf3.template.TextTemplate;

import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Textual widget editor. */
public final class WidgetScreen extends FormScreen {
    private final Widget widget;
    private final Runnable done;

    public WidgetScreen(final Screen parent, final Widget widget, final Runnable done) { super(parent, "fastf3.appearance"); this.widget = widget; this.done = done; }

    @Override protected void buildRows() {
        // Real newlines appear as the two characters \n in the single-line field and are turned
        // back on commit, so typing \n stores a line break.
        field("fastf3.template", widget.template.replace("\n", "\\n"), 2048, value -> widget.template = value.replace("\\n", "\n"));
        action("fastf3.variables", () -> minecraft.setScreenAndShow(new ProviderScreen(this, id -> {
            // Adds the id plus two braces only if the result stays within the field's 2048 limit;
            // for example, 2040 + 3 + 2 = 2045 fits, and longer text is silently skipped.
            if (widget.template.length() + id.length() + 2 <= 2048) widget.template += "{" + id + "}";
        })));
        action(Component.translatable("fastf3.anchor").append(": ").append(Component.translatable("fastf3.anchor." + widget.anchor.name().toLowerCase(java.util.Locale.ROOT))), () -> {
            // Bounds are measured before the anchor changes, so the widget keeps its on-screen
            // position after re-anchoring.
            final WidgetRenderer.Bounds bounds = FastF3.INSTANCE.renderer.bounds(widget, width, height);
            widget.anchor = Widget.Anchor.values()[(widget.anchor.ordinal() + 1) % Widget.Anchor.values().length];
            // Subtracts the anchor's weighted share of free space. For example, width 400, bounds
            // width 100 at x 50 and a new anchor.x of 1 give 50 - 1 × 300 = -250.
            widget.x = bounds.x() - widget.anchor.x * (width - bounds.width());
            widget.y = bounds.y() - widget.anchor.y * (height - bounds.height());
            rebuildWidgets();
        }, null);
        field("fastf3.x", Double.toString(widget.x), 12, value -> widget.x = number(value, -8192.0, 8192.0));
        field("fastf3.y", Double.toString(widget.y), 12, value -> widget.y = number(value, -8192.0, 8192.0));
        // The scale must lie between 0.5 and 4 inclusive and is narrowed to float.
        field("fastf3.scale", Float.toString(widget.scale), 5, value -> widget.scale = (float) number(value, 0.5, 4.0));
        color("fastf3.text_color", widget.textColor, value -> widget.textColor = value);
        // The getter reads the colour at commit time, so the new alpha is merged with the current
        // RGB, not the value captured when the row was built.
        opacity("fastf3.text_opacity", widget.textColor, () -> widget.textColor, value -> widget.textColor = value);
        toggle("fastf3.shadow", () -> widget.shadow, value -> widget.shadow = value);
        toggle("fastf3.background", () -> widget.background, value -> widget.background = value);
        color("fastf3.background_color", widget.backgroundColor, value -> widget.backgroundColor = value);
        opacity("fastf3.background_opacity", widget.backgroundColor, () -> widget.backgroundColor, value -> widget.backgroundColor = value);
        // The int cast truncates, so "3.7" is stored as 3.
        field("fastf3.padding", Integer.toString(widget.padding), 2, value -> widget.padding = (int) number(value, 0.0, 16.0));
        field("fastf3.spacing", Integer.toString(widget.spacing), 2, value -> widget.spacing = (int) number(value, 0.0, 16.0));
        toggle("fastf3.border", () -> widget.border, value -> widget.border = value);
        color("fastf3.border_color", widget.borderColor, value -> widget.borderColor = value);
        opacity("fastf3.border_opacity", widget.borderColor, () -> widget.borderColor, value -> widget.borderColor = value);
        field("fastf3.thickness", Integer.toString(widget.borderThickness), 1, value -> widget.borderThickness = (int) number(value, 1.0, 4.0));
        field("fastf3.radius", Integer.toString(widget.radius), 1, value -> widget.radius = (int) number(value, 0.0, 8.0));
        action(Component.translatable("fastf3.align").append(": ").append(Component.translatable("fastf3.align." + widget.align.name().toLowerCase(java.util.Locale.ROOT))), () -> { widget.align = Widget.Align.values()[(widget.align.ordinal() + 1) % Widget.Align.values().length]; rebuildWidgets(); }, null);
        action("fastf3.conditions", () -> minecraft.setScreenAndShow(new ConditionScreen(this, () -> widget.condition, condition -> widget.condition = condition, 0)));
        action("fastf3.reset_widget", () -> minecraft.setScreenAndShow(new ConfirmScreen(accepted -> {
            if (accepted) {
                // Only style fields are copied from a fresh Widget; template, anchor, position and
                // condition are kept.
                final Widget defaults = new Widget();
                widget.scale = defaults.scale; widget.textColor = defaults.textColor; widget.backgroundColor = defaults.backgroundColor;
                widget.borderColor = defaults.borderColor; widget.background = defaults.background; widget.border = defaults.border;
                widget.shadow = defaults.shadow; widget.padding = defaults.padding; widget.spacing = defaults.spacing;
                widget.borderThickness = defaults.borderThickness; widget.radius = defaults.radius; widget.align = defaults.align;
            }
            minecraft.setScreenAndShow(this);
        }, Component.translatable("fastf3.confirm"), Component.translatable("fastf3.confirm.detail"))));
    }

    private void color(final String key, final int color, final java.util.function.IntConsumer setter) {
        // Requires exactly eight hex digits with alpha in the top byte. Parsing as a long then
        // casting lets values like FFFFFFFF wrap to -1 instead of overflowing Integer.parseInt.
        field(key, String.format("%08X", color), 8, value -> { if (!value.matches("[0-9A-Fa-f]{8}")) throw new IllegalArgumentException(); setter.accept((int) Long.parseLong(value, 16)); });
    }

    private void opacity(final String key, final int color, final java.util.function.IntSupplier getter, final java.util.function.IntConsumer setter) {
        // Alpha is shown as a rounded percentage: alpha 128 shows 128 × 100 / 255 = 50.2, which
        // rounds to 50. On commit 50 becomes 127.5, which rounds to 128 and is shifted into the
        // top byte while the low 24 colour bits are kept.
        field(key, Integer.toString(Math.round((color >>> 24) * 100.0f / 255.0f)), 3, value -> setter.accept(getter.getAsInt() & 0x00ffffff | (int) Math.round(number(value, 0, 100) * 255.0 / 100.0) << 24));
    }

    /**
     * Non-numeric text throws from parseDouble, and NaN, infinities or values outside the
     * inclusive range throw explicitly.
     */
    private static double number(final String text, final double min, final double max) { final double v = Double.parseDouble(text); if (!Double.isFinite(v) || v < min || v > max) throw new IllegalArgumentException(); return v; }

    /**
     * Only the providers that the template depends on are updated, with the current millisecond
     * time, before the preview or error list is placed in status for drawing.
     */
    @Override public void extractRenderState(final net.minecraft.client.gui.GuiGraphicsExtractor ctx, final int mouseX, final int mouseY, final float delta) {
        final TextTemplate t = new TextTemplate(widget.template, FastF3.INSTANCE.providers.ids());
        FastF3.INSTANCE.providers.update(t.dependencies(), System.nanoTime() / 1_000_000L);
        status = t.errors().isEmpty() ? t.render(FastF3.INSTANCE.providers::get) : Component.translatable("fastf3.error.variables", String.join(", ", t.errors())).getString();
        super.extractRenderState(ctx, mouseX, mouseY, delta);
    }

    /**
     * Validation runs before done so the callback sees the corrected widget.
     */
    @Override public void onClose() { widget.validate(); done.run(); super.onClose(); }
}
