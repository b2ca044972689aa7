/*
 * A single shared renderer that turns text into glyph codes through TextEncoder, using this
 * class's character string and table, and supplies the font image that glyphs are cut from.
 * getInstance creates the object on first use and re-themes it on every call. The image is loaded
 * once from a resource and shared statically. Each non-zero colour gets a tinted copy, kept in a
 * static table for reuse.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class ArabicFont extends TextRenderer {

    /**
     * Shared by all instances, loaded on first need and never released.
     */
    private static Image fontImage = null;
    /**
     * Tinted copies keyed by colour; created on the first non-zero request and never emptied, so
     * each distinct colour keeps an image alive.
     */
    private static Hashtable glyphCache;
    /**
     * Pixel offsets of each glyph in the font image, installed as the renderer's offsets; a glyph's
     * width is the difference of neighbouring entries.
     */
    private int[] glyphOffsets = {
		1, 5, 9, 14, 18, 22, 27, 32, 37, 42, 47, 51, 56, 60, 72, 82, 90, 93, 101, 110,
		116, 121, 125, 129, 133, 142, 150, 158, 164, 168, 177, 184, 192, 196, 204, 214, 223, 233, 242, 251,
		260, 269, 279, 288, 294, 299, 304, 317, 329, 335, 340, 353, 366, 372, 380, 387, 396, 404, 410, 418,
		424, 432, 438, 444, 448, 460, 471, 480, 486, 496, 504, 509, 512, 524, 535, 542, 551, 568, 583, 592,
		600, 617, 632, 639, 644, 657, 668, 675, 680, 694, 708, 714, 722, 732, 745, 752, 760, 770, 783, 794,
		805, 819, 831, 841, 852, 865, 877, 890, 902, 921, 939, 951, 962, 982, 1000, 1011, 1022, 1041, 1058, 1069,
		1079, 1098, 1116, 1123, 1129, 1137, 1143, 1151, 1157, 1167, 1174, 1184, 1191, 1202, 1212, 1224, 1238, 1249, 1260, 1270,
		1285, 1297, 1307, 1319, 1333, 1344, 1355, 1366, 1381, 1387, 1392, 1407, 1420, 1425, 1430, 1444, 1458, 1464, 1469, 1484,
		1498, 1503, 1507, 1521, 1535, 1540, 1543, 1548, 1552, 1558, 1562, 1568,
		1573};
    /**
     * Passed with charSet and the constants 39 and 49 to both TextEncoder paths, so encode and
     * bufferToGlyphs read the same table.
     */
    private short[] glyphMap = {
		171, 170, 170, 171, 169, 168, 168, 169, 167, 166, 166, 167, 165, 164, 164, 165,
		161, 160, 162, 163, 157, 156, 158, 159, 153, 152, 154, 155, 149, 148, 150, 151,
		145, 144, 146, 147, 141, 140, 142, 143, 137, 136, 138, 139, 133, 132, 134, 135,
		131, 130, 130, 131, 129, 128, 128, 129, 127, 126, 126, 127, 125, 124, 124, 125,
		123, 122, 122, 123, 119, 118, 120, 121, 115, 114, 116, 117, 111, 110, 112, 113,
		107, 106, 108, 109, 103, 102, 104, 105, 99, 98, 100, 101, 95, 94, 96, 97,
		91, 90, 92, 93, 87, 86, 88, 89, 83, 82, 84, 85, 79, 78, 80, 81,
		75, 74, 76, 77, 71, 70, 72, 73, 67, 66, 68, 69, 63, 62, 64, 65,
		61, 60, 60, 61, 59, 58, 58, 59, 55, 54, 56, 57, 55, 54, 53, 52,
		49, 48, 50, 51, 45, 44, 46, 47, 45, 44, 46, 43, 172, 172, 172, 33,
		172, 172, 172, 34, 172, 172, 172, 35, 172, 172, 172, 36, 172, 172, 172, 37,
		172, 172, 172, 38, 172, 172, 172, 39, 172, 172, 172, 40, 172, 172, 172, 41,
		172, 172, 172, 42, 172, 172, 172, 32, 172, 172, 172, 31, 172, 172, 172, 30,
		172, 172, 172, 29, 172, 172, 172, 28, 172, 172, 172, 27, 172, 172, 172, 26,
		172, 172, 172, 25, 172, 172, 172, 24, 172, 172, 172, 23, 172, 172, 172, 22,
		172, 172, 172, 21, 172, 172, 172, 20, 172, 172, 172, 19, 172, 172, 172, 18,
		172, 172, 172, 17, 172, 172, 172, 16, 172, 172, 172, 15, 172, 172, 172, 14,
		172, 172, 172, 13, 172, 172, 172, 12, 172, 172, 172, 11, 172, 172, 172, 10,
		172, 172, 172, 9, 172, 172, 172, 8, 172, 172, 172, 7, 172, 172, 172, 6,
		172, 172, 172, 5, 172, 172, 172, 4, 172, 172, 172, 3, 172, 172, 172, 2,
		172, 172, 172, 1, 172, 172, 172, 0, 172, 172, 172, -1};
    /**
     * Four joined runs form one string that is handed to TextEncoder as the set of recognised
     * characters.
     */
    private String charSet =
		"\u0622\u0623\u0625\u0627\u0628\u067e\u062a\u062b\u062c\u0686\u062d\u062e\u062f\u0630\u0631\u0632\u0698\u0633\u0634\u0635\u0636\u0637\u0638\u0639\u063a\u0641\u0642\u0643\u06af\u0644\u0645\u0646\u0648\u0624\u0647\u0629\u064a\u0626\u0621" +
		"0123456789:=-%/][{}." +
		"\u060c\u061b)(\u00ab\u00bb!\u061f'\"\u0652\u0651\u064e\u0650\u064f\u064b\u064d\u064c" +
		"abcdef";
    /**
     * Created by the first getInstance call and reused for the rest of the run.
     */
    private static ArabicFont instance = null;

    public ArabicFont() {
        super();
        // offsets is set after super() because field initialisers such as glyphOffsets only run
        // once the superclass constructor returns.
        offsets = glyphOffsets;
    }

	
	private ArabicFont(int color) {
		super(color);
        offsets = glyphOffsets;
	}
	
	/**
	 * Every call returns the same object and only changes its theme, so the last colour wins for
	 * all holders: getInstance(0xFF0000) then getInstance(0) leaves both callers' reference themed
	 * with 0.
	 */
	public static ArabicFont getInstance(int color) {
		if(instance == null) {
			instance = new ArabicFont(color);
		}
		
		instance.setTheme(color);
		
		return instance;
	}

    /**
     * If createImage throws, fontImage stays null and the next call tries the load again.
     */
    private static Image loadFontImage() throws java.io.IOException {
        if (fontImage == null)
             fontImage = Image.createImage("/a/fonts/n14.png");
        return fontImage;

    }

    /**
     * Goes through TextEncoder.encodeWords, whereas stringToGlyphs and bufferToGlyphs use
     * TextEncoder.encode with the same arguments.
     */
    public final short[] encode(String line) {
        return TextEncoder.encodeWords(charSet, glyphMap, 39, 49, new StringBuffer(line));
    }

    public final short[] bufferToGlyphs(StringBuffer line) {
        return TextEncoder.encode(charSet, glyphMap, 39, 49, line);
    }


    public final short[] stringToGlyphs(String line) {
        return bufferToGlyphs(new StringBuffer(line));
    }


    /**
     * Colour 0 gets the shared untinted image and nothing is cached. Any other colour is looked up
     * first and tinted only on a miss. Calling loadImage(0xFFFFFF) twice tints once, stores the
     * copy under 0xFFFFFF, then returns that same Image.
     */
    protected final Image loadImage(int color) throws java.io.IOException {
        if (color == 0x00)
            return loadFontImage();
        if (glyphCache == null) {
            glyphCache = new Hashtable();
        }
        // A fresh Integer works as a key because Integer compares and hashes by value; the result
        // is also left in the inherited image field.
        image = (Image) glyphCache.get(new Integer(color));
        if (image != null)
            return image;

        image = tint(loadFontImage(), color);
        glyphCache.put(new Integer(color), image);
        return image;
    }


}
