/*
 * Draws numbers from one glyph-strip image, which is loaded lazily from a bundled PNG and
 * recolored on request. The offset table tells the inherited renderer where each glyph sits in the
 * strip. For color 16777215, loadImage returns the plain image; for any other color it returns a
 * tinted copy, built once per color and kept in a static table that every instance shares.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public class BitmapFont2 extends NumberRenderer {

	private static Image fontImage = null;

	// tinted font images by color
	private static Hashtable glyphCache ;

	/**
	 * Cumulative x offsets into the font image: glyph n spans glyphOffsets[n] to glyphOffsets[n+1].
	 */
	private int[] glyphOffsets = {1, 6, 10, 16, 24, 31, 39, 45, 53, 61, 67, 75};

	public BitmapFont2() {
		// Unlike the color constructor, this one also applies theme 0.
		this.offsets = glyphOffsets;
		setTheme(0);
	}

	public BitmapFont2(int color) {
		super(color);
		this.offsets = glyphOffsets;
	}
	
	private static Image loadFontImage() {
		if (fontImage == null) {
			try {
				fontImage = Image.createImage("/a/fonts/nh12w_bo.png");
			} catch (IOException e) {
				// Only the exception message survives the rethrow, and fontImage stays null, so
				// the next call tries the load again.
				throw new RuntimeException(e.getMessage());
			}
		}
		return fontImage;
	}

	public final short[] bufferToGlyphs(StringBuffer buffer) {
		return null;
	}

	protected final Image loadImage(int fontColor) {
		if (fontColor == 16777215) {
			return loadFontImage();
		} else {
			if (glyphCache == null ) {
				glyphCache = new Hashtable();
			}
			// The image for this color is also left in the inherited image field, whether it came
			// from the cache or was just tinted.
			image = (Image) glyphCache.get(new Integer(fontColor));
			if (image != null) {
				return image;
			} else {
				image = tint(loadFontImage(), fontColor);
				glyphCache.put(new Integer(fontColor), image);
				return image;
			}
		}
	}

	public final short[] encode(String str) {
		return null;
	}
}
