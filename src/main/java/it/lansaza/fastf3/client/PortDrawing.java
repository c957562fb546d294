package it.lansaza.fastf3.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/** Drawing helpers that the drawing context does not offer. */
public final class PortDrawing {
    private PortDrawing() {}

    /**
     * One-pixel outline of the rectangle, drawn as four fills: top and bottom rows, then the left
     * and right columns between them.
     */
    public static void border(GuiGraphicsExtractor ctx, int x, int y, int width, int height, int color) {
        // Side columns run from y + 1 to y + height - 1, so the four corners, already drawn by the
        // rows, are not filled twice.
        ctx.fill(x, y, x + width, y + 1, color);
        ctx.fill(x, y + height - 1, x + width, y + height, color);
        ctx.fill(x, y + 1, x + 1, y + height - 1, color);
        ctx.fill(x + width - 1, y + 1, x + width, y + height - 1, color);
    }
}
