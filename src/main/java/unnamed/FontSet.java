/*
 * Supplies a text renderer for one bitmap font: it hands its glyph offset table to the renderer,
 * turns text into glyph codes through TextEncoder with its character string and index table, and
 * loads the glyph image for a colour. Colour 0 draws from the base font image, loaded once for the
 * whole class; other colours get a tinted copy of it kept in a class-wide cache. One lazily made
 * instance is shared through the two static getters.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class FontSet extends TextRenderer {
	// Font image
	private static Image fontImage = null;

	// Tinted font images, keyed by colour
	private static Hashtable glyphCache;

	// Offset of each glyph
	private int[] glyphOffsets = { 3, 7, 16, 23, 30, 37, 43, 49, 57, 65, 71,
			78, 84, 90, 97, 104, 111, 115, 120, 126, 130, 134, 137, 140, 144,
			150, 157, 161, 165, 171, 179, 186, 193, 197, 202, 207, 213, 223,
			232, 240, 248, 257, 267, 273, 277, 281, 286, 294, 302, 307, 311,
			320, 328, 334, 340, 346, 353, 360, 365, 372, 377, 383, 389, 392,
			396, 405, 414, 422, 429, 439, 446, 449, 452, 462, 470, 477, 483,
			495, 506, 513, 519, 531, 542, 548, 554, 563, 572, 578, 584, 597,
			608, 616, 622, 631, 637, 646, 652, 661, 667, 676, 683, 692, 699,
			707, 715, 723, 730, 740, 749, 763, 777, 786, 795, 810, 823, 833,
			842, 858, 871, 881, 890, 906, 919, 925, 929, 933, 937, 941, 945,
			952, 957, 963, 968, 975, 981, 990, 996, 1003, 1010, 1018, 1025,
			1031, 1038, 1046, 1053, 1060, 1066, 1074, 1081, 1085, 1090, 1102,
			1113, 1118, 1123, 1135, 1146, 1151, 1156, 1168, 1179, 1184, 1187,
			1199, 1211, 1215, 1219, 1223, 1227, 1232, 1235, 1240, 1246 };

	// Glyph index table used by the encoder
	private short[] glyphMap = { 171, 170, 170, 171, 169, 168, 168, 169,
			167, 166, 166, 167, 165, 164, 164, 165, 161, 160, 162, 163, 157,
			156, 158, 159, 153, 152, 154, 155, 149, 148, 150, 151, 145, 144,
			146, 147, 141, 140, 142, 143, 137, 136, 138, 139, 133, 132, 134,
			135, 131, 130, 130, 131, 129, 128, 128, 129, 127, 126, 126, 127,
			125, 124, 124, 125, 123, 122, 122, 123, 119, 118, 120, 121, 115,
			114, 116, 117, 111, 110, 112, 113, 107, 106, 108, 109, 103, 102,
			104, 105, 99, 98, 100, 101, 95, 94, 96, 97, 91, 90, 92, 93, 87, 86,
			88, 89, 83, 82, 84, 85, 79, 78, 80, 81, 75, 74, 76, 77, 71, 70, 72,
			73, 67, 66, 68, 69, 63, 62, 64, 65, 61, 60, 60, 61, 59, 58, 58, 59,
			55, 54, 56, 57, 55, 54, 53, 52, 49, 48, 50, 51, 45, 44, 46, 47, 45,
			44, 46, 43, 172, 172, 172, 33, 172, 172, 172, 34, 172, 172, 172,
			35, 172, 172, 172, 36, 172, 172, 172, 37, 172, 172, 172, 38, 172,
			172, 172, 39, 172, 172, 172, 40, 172, 172, 172, 41, 172, 172, 172,
			42, 172, 172, 172, 32, 172, 172, 172, 31, 172, 172, 172, 30, 172,
			172, 172, 29, 172, 172, 172, 28, 172, 172, 172, 27, 172, 172, 172,
			26, 172, 172, 172, 25, 172, 172, 172, 24, 172, 172, 172, 23, 172,
			172, 172, 22, 172, 172, 172, 21, 172, 172, 172, 20, 172, 172, 172,
			19, 172, 172, 172, 18, 172, 172, 172, 17, 172, 172, 172, 16, 172,
			172, 172, 15, 172, 172, 172, 14, 172, 172, 172, 13, 172, 172, 172,
			12, 172, 172, 172, 11, 172, 172, 172, 10, 172, 172, 172, 9, 172,
			172, 172, 8, 172, 172, 172, 7, 172, 172, 172, 6, 172, 172, 172, 5,
			172, 172, 172, 4, 172, 172, 172, 3, 172, 172, 172, 2, 172, 172,
			172, 1, 172, 172, 172, 0, 172, 172, 172, -1 };
	// Characters represented by the glyphs
	private String glyphChars = "\u0622\u0623\u0625\u0627\u0628\u067e\u062a\u062b\u062c\u0686\u062d\u062e\u062f\u0630\u0631\u0632\u0698\u0633\u0634\u0635\u0636\u0637\u0638\u0639\u063a\u0641\u0642\u0643\u06af\u0644\u0645\u0646\u0648\u0624\u0647\u0629\u064a\u0626\u06210123456789:=-%/][{}.\u060c\u061b)(\u00ab\u00bb!\u061f'\"\u0652\u0651\u064e\u0650\u064f\u064b\u064d\u064c"
			+ "abcdef";

	/**
	 * Created by whichever static getter runs first; neither getter replaces it afterwards.
	 */
	static private FontSet instance = null;

	public FontSet() {
		// The table is an instance field initialised before this body runs, so the renderer
		// receives this object's own array.
		offsets = glyphOffsets;
	}

	public FontSet(int color) {
		super(color);
		offsets = glyphOffsets;
	}

	/**
	 * Creates the instance with colour 0 only when none exists; an existing one comes back with
	 * whatever colour it last had.
	 */
	public static FontSet getInstance() {
		if (instance == null)
			instance = new FontSet(0);
		return instance;
	}

	/**
	 * There is one shared instance. Each call switches its colour, so callers holding the
	 * result see the last colour anyone set.
	 */
	public static FontSet getInstanceFor(int color) {
		// A newly created instance still goes through setTheme with the same colour just below.
		if (instance == null)
			instance = new FontSet(color);
		instance.setTheme(color);
		return instance;
	}

	/**
	 * If createImage throws, the field stays null and the exception propagates, so the next call
	 * tries the load again.
	 */
	private static Image loadFontImage() throws java.io.IOException {
		if (fontImage == null)
			fontImage = Image.createImage("/a/fonts/h14b.png");
		return fontImage;
	}

	// Encode text with this font's glyph table
	public final short[] encode(String text) {
		// All four encoders pass the same character string, index table and the constants 39 and
		// 49; they differ in the TextEncoder method called and the arguments around the text.
		return TextEncoder.encodeWords(glyphChars, glyphMap, 39, 49,
				new StringBuffer(text));
	}

	public final short[] bufferToGlyphs(StringBuffer text) {
		return TextEncoder.encode(glyphChars, glyphMap, 39, 49, text);
	}

	public final short[] stringToGlyphs(String text) {
		return bufferToGlyphs(new StringBuffer(text));
	}

	public final short[] encodeText(StringBuffer text, boolean isBold) {
		return TextEncoder.encodeText(glyphChars, glyphMap, 39,
				49, text, false);
	}

	protected final Image loadImage(int color) throws java.io.IOException {

		// Colour 0 uses the base image directly. Other colours get a tinted copy of it.
		if (color == 0) {
			// This is the one class-wide image, so every instance drawing in colour 0 uses the
			// same object.
			return loadFontImage();
		}

		if (glyphCache == null)
			glyphCache = new Hashtable();

		// Tinted images are cached per colour and never evicted, so each distinct colour costs one
		// extra image for good.
		image = (Image) glyphCache.get(new Integer(color));

		// A hit returns the stored tint; a miss tints the shared base image once and stores the
		// result under the colour.
		if (image != null)
			return image;
		image = tint(loadFontImage(), color);
		// Hashtable matches keys with equals, so a later new Integer of the same value finds this
		// entry.
		glyphCache.put(new Integer(color), image);

		return image;
	}
}
