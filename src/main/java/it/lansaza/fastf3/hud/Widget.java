/*
 * Holds one HUD widget's settings: text template, screen anchor and offset, scale, colors, box
 * styling, text alignment and an optional display condition. left and top place a box of a given
 * size by spreading the free screen space by the anchor fraction and adding the offset, while
 * validate rejects unusable values and clamps the numeric ones into fixed ranges.
 */
package it.lansaza.fastf3.hud;

import it.lansaza.fastf3.condition.Condition;

import java.util.UUID;

public final class Widget {
    /**
     * Each constant gives the fraction of free space, from 0 to 1 on each axis, that is placed
     * before the widget.
     */
    public enum Anchor {
        TOP_LEFT(0, 0),
        TOP_CENTER(0.5, 0),
        TOP_RIGHT(1, 0),
        CENTER_LEFT(0, 0.5),
        CENTER(0.5, 0.5),
        CENTER_RIGHT(1, 0.5),
        BOTTOM_LEFT(0, 1),
        BOTTOM_CENTER(0.5, 1),
        BOTTOM_RIGHT(1, 1);

        public final double x;
        public final double y;

        Anchor(double x, double y) {
            this.x = x;
            this.y = y;
        }
    }

    public enum Align {LEFT, CENTER, RIGHT}

    public String id = UUID.randomUUID().toString();
    public String template = "{fps} FPS";
    public Anchor anchor = Anchor.TOP_LEFT;
    public double x = 6;
    public double y = 6;
    public float scale = 1;
    public int textColor = 0xffffffff;
    public int backgroundColor = 0x90000000;
    public int borderColor = 0xffaaaaaa;
    public boolean background = true;
    public boolean border = false;
    public boolean shadow = true;
    public int padding = 3;
    public int spacing = 2;
    public int borderThickness = 1;
    public int radius = 0;
    public Align align = Align.LEFT;
    public Condition condition;

    public Widget() {
    }

    public Widget(String template, double y) {
        this.template = template;
        this.y = y;
    }

    /**
     * With TOP_RIGHT, a 320 wide screen, a 100 wide box and x of 6 this gives 1 * 220 + 6 = 226,
     * past the right edge; WidgetRenderer.bounds clamps it back to 220.
     */
    public double left(int width, double widgetWidth) {
        return anchor.x * (width - widgetWidth) + x;
    }

    public double top(int height, double widgetHeight) {
        return anchor.y * (height - widgetHeight) + y;
    }

    public void validate() {
        if (id == null || id.length() > 64 || template == null || template.length() > 2048 || anchor == null || align == null)
            throw new IllegalArgumentException("Invalid widget");
        // Non-finite numbers are refused because clamping cannot repair them; the remaining fields
        // are clamped rather than refused.
        if (!Double.isFinite(x) || !Double.isFinite(y) || !Float.isFinite(scale))
            throw new IllegalArgumentException("Invalid position");
        x = Math.clamp(x, -8192.0, 8192.0);
        y = Math.clamp(y, -8192.0, 8192.0);
        scale = Math.clamp(scale, 0.5f, 4.0f);
        padding = Math.clamp(padding, 0, 16);
        spacing = Math.clamp(spacing, 0, 16);
        borderThickness = Math.clamp(borderThickness, 1, 4);
        radius = Math.clamp(radius, 0, 8);
        if (condition != null) condition.validate(0);
    }
}
