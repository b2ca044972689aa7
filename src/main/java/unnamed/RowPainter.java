package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Paints the buffer from ctx.start up to ctx.end, one separator-delimited run per row.
 */
public final class RowPainter extends Component {

    public final void draw(DrawContext ctx, int y, int right) {
        int start, runLeft;
        Image img = ctx.icon;
        Graphics graphics;
        start = 0;

        if (!enabled) {
           graphics = img.getGraphics();
            graphics.setColor(ctx.color);
           graphics.fillRect(0, 0, ctx.lineWidth, img.getHeight());
        } else {
            graphics = ctx.getGraphics();
        }

        ctx.font.setTheme(ctx.fontTheme);

        Theme font = ctx.font;

        ctx.layer.cursor = ctx.start;

        start = ctx.layer.cursor;

        // Each pass paints the run [start, cursor) leftwards from right, at baseline y, and then
        // moves that right edge left by the run's width plus the gap ctx.wordGap.
        while (ctx.layer.cursor < ctx.end) {
            ctx.layer.skipForward();

            font.paintItem(graphics, y, right, ctx.layer, start, ctx.layer.cursor);
            runLeft = right - font.measureText(ctx.layer, start, ctx.layer.cursor);

            right = runLeft - ctx.wordGap;
            start = ctx.layer.cursor;
        }

        // Leaves the cursor at the start of the last painted run, not at the stop position.
        ctx.layer.cursor = start;
    }
}
