package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Large digit font (the nh14w strip) for the zikr counter's count. One shared instance; forColor
 * sets its colour.
 */
public final class ColorFactory extends NumberRenderer {
    private static ColorFactory instance = null;
    private static Image fontImage = null;
    private static Hashtable imageCache;

    /** Digits 0-9, then a separator. */
    private final int[] digitOffsets = {1, 7, 12, 18, 27, 36, 45, 52, 62, 71, 78, 85};

    private ColorFactory(final int color) {
        super(color);
        palette = digitOffsets;
    }

    public static ColorFactory forColor(final int color) {
        if (instance == null) {
            instance = new ColorFactory(color);
        }
        instance.setTheme(color);
        return instance;
    }

    /** White is the strip as it is; other colours are tinted once and cached. */
    protected final Image loadImage(final int color) throws IOException {
        if (fontImage == null) {
            fontImage = Image.createImage("/a/fonts/nh14w.png");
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
