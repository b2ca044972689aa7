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
	 * Colour 0 is set only on first creation, and a later getInstanceFor changes the colour for
	 * every holder of the shared instance.
	 */
	public static FontSet2 getInstance() {
		if (instance == null) {
			instance = new FontSet2();
			instance.setColor(0);
		}
		return instance;
	}

	public static FontSet2 getInstanceFor(int color) {
		if (instance == null) {
			instance = new FontSet2();
		}
		instance.setColor(color);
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
	 * Colour 0 uses the loaded image directly. Any other colour is tinted once and then served from
	 * a static table keyed by colour.
	 */
	protected final Image getGlyphImage(int rgb) throws java.io.IOException {
		if (rgb == 0) {
			return loadFontImage();
		}
		if (glyphCache == null) {
			glyphCache = new Hashtable();
		}
		currentImage = (Image) glyphCache.get(new Integer(rgb));
		if (currentImage != null) {
			return currentImage;
		}
		currentImage = tint(loadFontImage(), rgb);
		glyphCache.put(new Integer(rgb), currentImage);
		return currentImage;
	}
}
