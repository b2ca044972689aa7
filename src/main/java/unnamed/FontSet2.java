package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class FontSet2 extends BaseFont {

	private static Image fontImage = null;
	/**
	 * One entry more than glyphChars has characters (88 and 87). Both must change together when a
	 * glyph is added.
	 */
	private int[] glyphOffsets = { 1, 10, 19, 29, 39, 49, 57, 69, 79, 82, 90,
			99, 106, 118, 129, 139, 149, 160, 170, 179, 189, 197, 207, 221,
			230, 239, 247, 255, 263, 270, 278, 285, 290, 297, 305, 309, 314,
			320, 323, 335, 343, 350, 359, 366, 371, 378, 382, 389, 397, 407,
			414, 420, 428, 434, 443, 451, 459, 466, 474, 482, 490, 498, 506,
			510, 514, 517, 531, 539, 547, 560, 569, 574, 579, 583, 588, 596,
			602, 607, 611, 615, 620, 623, 627, 630, 634, 639, 646, 655 };
	private String glyphChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890[]!@#$%&*()-+\\{}\u0092\u0094:;.,/?=";
	private static FontSet2 instance = null;
	private static Hashtable glyphCache;

	/**
	 * Size 0 is set only on first creation, and a later getInstanceWithSize changes the size for
	 * every holder of the shared instance.
	 */
	public static FontSet2 getInstance() {
		if (instance == null) {
			instance = new FontSet2();
			instance.setSize(0);
		}
		return instance;
	}

	public static FontSet2 getInstanceWithSize(int size) {
		if (instance == null) {
			instance = new FontSet2();
		}
		instance.setSize(size);
		return instance;
	}

	public FontSet2() {
		offsets = glyphOffsets;
		charSet = glyphChars;
	}

	private static Image loadFontImage() throws java.io.IOException {
		if (fontImage == null) {
			fontImage = Image.createImage("/a/fonts/en14.png");
		}
		return fontImage;
	}

	/**
	 * Size 0 uses the loaded image directly. Any other size is scaled once and then served from a
	 * static table keyed by size.
	 */
	protected final Image getGlyphImage(int size) throws java.io.IOException {
		if (size == 0) {
			return loadFontImage();
		}
		if (glyphCache == null) {
			glyphCache = new Hashtable();
		}
		currentImage = (Image) glyphCache.get(new Integer(size));
		if (currentImage != null) {
			return currentImage;
		}
		currentImage = scaleImage(loadFontImage(), size);
		glyphCache.put(new Integer(size), currentImage);
		return currentImage;
	}
}
