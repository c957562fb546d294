/*
 * Checks Widget.validate's ranges and where WidgetRenderer places a widget for each anchor on a
 * given screen size.
 */
package it.lansaza.fastf3.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import it.lansaza.fastf3.data.ProviderRegistry;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;

class WidgetTest {
    /**
     * Out-of-range values are clamped: x 1e6 to 8192, scale 10 to 4, padding -1 to 0, border
     * thickness 0 to 1. A NaN y throws instead.
     */
    @Test void validateClampsRangesAndRefusesNonFiniteNumbers() {
        Widget widget = new Widget();
        widget.x = 1e6;
        widget.scale = 10;
        widget.padding = -1;
        widget.borderThickness = 0;
        widget.validate();
        assertEquals(8192, widget.x);
        assertEquals(4, widget.scale);
        assertEquals(0, widget.padding);
        assertEquals(1, widget.borderThickness);
        widget.y = Double.NaN;
        assertThrows(IllegalArgumentException.class, widget::validate);
    }

    /**
     * The five-character widget is 36 x 15. Anchored bottom right with x and y -4 it sits at 640 -
     * 36 - 4 = 600 and 360 - 15 - 4 = 341. x 100 would give 704, so it is held at 604 to stay on
     * screen; centred it is at (640 - 36) / 2 = 302. At scale 4 it is taller than the 30-pixel
     * screen, and y stays 0.
     */
    @Test void anchorsSpreadTheFreeSpaceAndBoundsStayOnScreen() {
        new Minecraft(Path.of("."));
        WidgetRenderer renderer = new WidgetRenderer(new ProviderRegistry());
        Widget widget = new Widget("abcde", -4);
        widget.anchor = Widget.Anchor.BOTTOM_RIGHT;
        widget.x = -4;
        // 5 characters of 6 pixels plus 3 padding a side: 36 x 15.
        assertEquals(new WidgetRenderer.Bounds(600, 341, 36, 15), renderer.bounds(widget, 640, 360));
        widget.x = 100;
        assertEquals(604, renderer.bounds(widget, 640, 360).x());
        widget.anchor = Widget.Anchor.CENTER;
        widget.x = 0;
        assertEquals(302, renderer.bounds(widget, 640, 360).x());
        widget.scale = 4;
        assertEquals(0, renderer.bounds(widget, 100, 30).y());
    }
}
