package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Bitmap-font renderer that hands charOffsets to NumberRenderer. All instances share one source
 * image and one cache of tinted copies.
 */
public class CompactLabel extends NumberRenderer {
    /**
	 * source font image, loaded on first use
	 */
	private static Image fontImage = null;

	/**
	 * shared cache of tinted font images, keyed by RGB color
	 */
    private static Hashtable imageCache;

	/**
	 * offsets handed to NumberRenderer
	 */
    private int[] charOffsets = {1, 7, 12, 18, 27, 36, 45, 52, 62, 71, 78, 85};

	public CompactLabel() {
		super();
		offsets = charOffsets;
		setTheme(0);
	}

	public CompactLabel(int color) {
		super(color);
		offsets = charOffsets;
	}

	/**
	 * lazily loads the source font image
	 */
	private static Image loadFont() throws IOException {
		// If createImage throws, fontImage stays null, so the next call tries the load again.
		if (fontImage == null) {
			fontImage = Image.createImage("/a/fonts/nh14w.png");
		}
		return fontImage;
	} // loadFont()

	public final short[] bufferToGlyphs(StringBuffer buffer) {
        return null;
    }

	/**
	 * returns the font image tinted to the given color
	 */
	protected final Image loadImage(int color) throws IOException {
    	// white renders as-is, no tinting
    	if (color == 0xFFFFFF) {
    		return loadFont();
    	}

    	// check cache for a previously created tinted version
    	if (imageCache == null) {
    		imageCache = new Hashtable();
    	}
    	// Each requested color keeps its tinted image for the life of the class; nothing is ever
    	// removed from the cache.
    	image = (Image) imageCache.get(new Integer(color));
    	if (image != null) {
    		return image;
    	}

    	// build tinted copy
    	image = tint(loadFont(), color);

    	// store in cache
    	imageCache.put(new Integer(color), image);
    	return image;
	} // loadImage(int)

	public final short[] encode(String text) {
        return null;
    }
}
