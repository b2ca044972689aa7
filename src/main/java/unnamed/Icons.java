package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Small digit font (BitmapFont2's nh12w_bo strip) that draws the date under the weekday name in
 * the screen headers. One shared instance; each caller sets its colour.
 */
public final class Icons extends BitmapFont2 {
    private static Icons instance = null;

    private Icons(final int color) {
        super(color);
    }

    public static Icons getInstance() {
        if (instance == null) {
            // The first caller creates it in white; getInstanceFor recolours it later.
            instance = new Icons(0xFFFFFF);
        }
        return instance;
    }

    /**
     * Sets the colour on the one shared instance, so every earlier holder of it also draws in this
     * colour from now on.
     */
    public static Icons getInstanceFor(final int color) {
        getInstance().setTheme(color);
        return instance;
    }

    /** Draws "year/month/day" as drawSummary does (x is not used; the left margin is 5). */
    public void drawDate(final Graphics g, final int x, final int y, final SimpleDate date) {
        drawSummary(g, x, y, date);
    }
}
