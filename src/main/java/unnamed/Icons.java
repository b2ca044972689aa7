package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Small digit font (the nh12w_bo strip) that draws the date under the weekday name in the
 * screen headers. One shared instance; each caller sets its colour.
 */
public final class Icons extends NumberRenderer {
    private static Icons instance = null;
    private static Image fontImage = null;
    private static Hashtable imageCache;

    /** Digits 0-9, then the date separator. */
    private final int[] digitOffsets = {1, 6, 10, 16, 24, 31, 39, 45, 53, 61, 67, 75};

    private Icons(final int color) {
        super(color);
        palette = digitOffsets;
    }

    public static Icons getInstance() {
        if (instance == null) {
            instance = new Icons(0xFFFFFF);
        }
        return instance;
    }

    public static Icons getInstanceFor(final int color) {
        getInstance().setTheme(color);
        return instance;
    }

    public static Icons load(final int color) {
        return getInstanceFor(color);
    }

    /** Draws "year/month/day" as drawSummary does (x is not used; the left margin is 5). */
    public void paintIcon(final Graphics g, final int x, final int y, final SimpleDate date) {
        drawSummary(g, x, y, date);
    }

    public void drawDate(final Graphics g, final int x, final int y, final SimpleDate date) {
        drawSummary(g, x, y, date);
    }

    public void drawIcon(final Graphics g, final int x, final int y, final SimpleDate date) {
        drawSummary(g, x, y, date);
    }

    /** White is the strip as it is; other colours are tinted once and cached. */
    protected final Image loadImage(final int color) throws IOException {
        if (fontImage == null) {
            fontImage = Image.createImage("/a/fonts/nh12w_bo.png");
        }
        if (color == 0xFFFFFF) {
            return fontImage;
        }
        if (imageCache == null) {
            imageCache = new Hashtable();
        }
        Image tinted = (Image) imageCache.get(new Integer(color));
        if (tinted == null) {
            tinted = tint(fontImage, color);
            imageCache.put(new Integer(color), tinted);
        }
        return tinted;
    }

    public final short[] bufferToGlyphs(final StringBuffer buffer) {
        return null;
    }

    public final short[] encode(final String text) {
        return null;
    }
}
