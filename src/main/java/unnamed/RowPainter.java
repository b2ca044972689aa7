package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Paints the buffer from ctx.top up to ctx.width, one separator-delimited run per row.
 */
public final class RowPainter extends Component {

    public final void draw(DrawContext ctx, int x, int y) {
        int start, yPos;
        Image img = ctx.icon;
        Graphics canvas;
        start = 0;

        if (!enabled) {
           canvas = img.getGraphics();
            canvas.setColor(ctx.color);
           canvas.fillRect(0, 0, ctx.left, img.getHeight());
        } else {
            canvas = ctx.getGraphics();
        }

        ctx.font.setTheme(ctx.fontIndex);

        Theme theme_ = ctx.font;
        ReadBuffer ele = ctx.layer;

        int str = ctx.top;
        ele.cursor = str;

        start = ctx.layer.cursor;

        // Each pass paints the run [start, cursor) leftwards from y (the right edge; x is the
        // baseline) and then moves y left by the run's width plus the gap ctx.height.
        while (ctx.layer.cursor < ctx.width) {
            ctx.layer.skipForward();

            theme_.paintItem(canvas, x, y, ctx.layer, start, ctx.layer.cursor);
            yPos = y - theme_.measureText(ctx.layer, start, ctx.layer.cursor);

            y = yPos - ctx.height;
            start = ctx.layer.cursor;
        }

        ReadBuffer ele_ = ctx.layer;
        // Leaves the cursor at the start of the last painted run, not at the stop position.
        ele_.cursor = start;
    }
}
