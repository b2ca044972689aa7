/*
 * Provides one shared Persian text renderer whose glyph strip is loaded once from a resource image
 * and, for non-zero colours, tinted and cached per colour. Text becomes glyph codes through
 * TextEncoder using charMap and glyphIndexes, while both constructors install glyphOffsets as the
 * inherited offsets. getInstance and getWhiteInstance return the same object and each resets its
 * theme, so the colour in effect is set by whichever was called last.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class PersianFont extends TextRenderer {
    /**
     * Uncoloured strip, loaded lazily by loadFont and shared by every instance; colour 0 uses this
     * image directly.
     */
    private static Image fontImage;
    /**
     * Tinted copies of fontImage keyed by colour, created on the first request for each non-zero
     * colour and kept in this static table for reuse by any instance.
     */
    private static Hashtable imageCache;

    /**
     * Ascending pixel boundaries in the strip image, assigned to the inherited offsets field by
     * each constructor.
     */
    private int[] glyphOffsets;
    /**
     * Lookup table handed to TextEncoder together with charMap; this class never reads its entries
     * itself.
     */
    private short[] glyphIndexes;
    /**
     * Characters this font can map; passed to TextEncoder alongside glyphIndexes.
     */
    private String charMap;

    /**
     * Lazily created object handed out by both factory methods.
     */
    private static PersianFont instance;

    /**
     * Uses TextRenderer's constructor without a colour; getInstance calls it only when no shared
     * instance exists yet.
     */
    public PersianFont() {
        this.glyphOffsets = new int[] { 0, 5, 9, 14, 19, 25, 29, 35, 41, 46, 50, 56, 60, 65, 72, 77, 82, 84, 89, 94, 98, 102, 105, 107,
                110, 115, 120, 124, 128, 133, 138, 144, 150, 153, 156, 161, 166, 173, 179, 186, 191, 198, 205, 211, 215,
                219, 222, 230, 238, 242, 245, 254, 262, 266, 272, 277, 283, 288, 293, 299, 303, 309, 313, 317, 319, 327,
                335, 340, 344, 351, 357, 360, 363, 370, 377, 383, 388, 400, 410, 416, 421, 433, 443, 447, 452, 460, 467,
                472, 476, 486, 494, 499, 504, 512, 520, 525, 531, 538, 547, 554, 561, 569, 576, 583, 589, 597, 605, 613,
                621, 633, 644, 652, 659, 671, 682, 691, 698, 711, 721, 730, 737, 750, 761, 766, 771, 776, 781, 786, 791,
                797, 803, 809, 814, 821, 828, 836, 845, 858, 860, 868, 877, 885, 892, 900, 909, 917, 924, 932, 941, 945,
                949, 959, 968, 971, 975, 985, 994, 998, 1001, 1012, 1020, 1024, 1027, 1037, 1046, 1049, 1052, 1055, 1058,
                1061, 1064, 1068, 1072
        };
        this.glyphIndexes = new short[] { 171, 170, 170, 171, 169, 168, 168, 169, 167, 166, 166, 167, 165, 164, 164, 165, 161, 160,
                162, 163, 157, 156, 158, 159, 153, 152, 154, 155, 149, 148, 150, 151, 145, 144, 146, 147, 141, 140, 142,
                143, 137, 136, 138, 139, 133, 132, 134, 135, 131, 130, 130, 131, 129, 128, 128, 129, 127, 126, 126, 127,
                125, 124, 124, 125, 123, 122, 122, 123, 119, 118, 120, 121, 115, 114, 116, 117, 111, 110, 112, 113, 107,
                106, 108, 109, 103, 102, 104, 105, 99, 98, 100, 101, 95, 94, 96, 97, 91, 90, 92, 93, 87, 86, 88, 89, 83, 82,
                84, 85, 79, 78, 80, 81, 75, 74, 76, 77, 71, 70, 72, 73, 67, 66, 68, 69, 63, 62, 64, 65, 61, 60, 60, 61, 59,
                58, 58, 59, 55, 54, 56, 57, 55, 54, 53, 52, 49, 48, 50, 51, 45, 44, 46, 47, 45, 44, 46, 43, 172, 172, 172,
                33, 172, 172, 172, 34, 172, 172, 172, 35, 172, 172, 172, 36, 172, 172, 172, 37, 172, 172, 172, 38, 172, 172,
                172, 39, 172, 172, 172, 40, 172, 172, 172, 41, 172, 172, 172, 42, 172, 172, 172, 32, 172, 172, 172, 31, 172,
                172, 172, 30, 172, 172, 172, 29, 172, 172, 172, 28, 172, 172, 172, 27, 172, 172, 172, 26, 172, 172, 172, 25,
                172, 172, 172, 24, 172, 172, 172, 23, 172, 172, 172, 22, 172, 172, 172, 21, 172, 172, 172, 20, 172, 172,
                172, 19, 172, 172, 172, 18, 172, 172, 172, 17, 172, 172, 172, 16, 172, 172, 172, 15, 172, 172, 172, 14, 172,
                172, 172, 13, 172, 172, 172, 12, 172, 172, 172, 11, 172, 172, 172, 10, 172, 172, 172, 9, 172, 172, 172, 8,
                172, 172, 172, 7, 172, 172, 172, 6, 172, 172, 172, 5, 172, 172, 172, 4, 172, 172, 172, 3, 172, 172, 172, 2,
                172, 172, 172, 1, 172, 172, 172, 0, 172, 172, 172, -1
        };
        this.charMap = "\u0622\u0623\u0625\u0627\u0628\u067e\u062a\u062b\u062c\u0686\u062d\u062e\u062f\u0630\u0631\u0632\u0698\u0633\u0634\u0635\u0636\u0637\u0638\u0639\u063a\u0641\u0642\u0643\u06af\u0644\u0645\u0646\u0648\u0624\u0647\u0629\u064a\u0626\u06210123456789:=-%/][{}.\u060c\u061b)(\u00ab\u00bb!\u061f'\"\u0652\u0651\u064e\u0650\u064f\u064b\u064d\u064cabcdef";
        // Installs this font's boundaries in the inherited offsets field that the renderer reads.
        this.offsets = this.glyphOffsets;
    }

    /**
     * Same tables as the public constructor, but passes a colour to TextRenderer. Only
     * getWhiteInstance calls it, and only if it runs before getInstance has created the instance.
     */
    private PersianFont(final int color) {
        super(color);
        this.glyphOffsets = new int[] { 0, 5, 9, 14, 19, 25, 29, 35, 41, 46, 50, 56, 60, 65, 72, 77, 82, 84, 89, 94, 98, 102, 105, 107,
                110, 115, 120, 124, 128, 133, 138, 144, 150, 153, 156, 161, 166, 173, 179, 186, 191, 198, 205, 211, 215,
                219, 222, 230, 238, 242, 245, 254, 262, 266, 272, 277, 283, 288, 293, 299, 303, 309, 313, 317, 319, 327,
                335, 340, 344, 351, 357, 360, 363, 370, 377, 383, 388, 400, 410, 416, 421, 433, 443, 447, 452, 460, 467,
                472, 476, 486, 494, 499, 504, 512, 520, 525, 531, 538, 547, 554, 561, 569, 576, 583, 589, 597, 605, 613,
                621, 633, 644, 652, 659, 671, 682, 691, 698, 711, 721, 730, 737, 750, 761, 766, 771, 776, 781, 786, 791,
                797, 803, 809, 814, 821, 828, 836, 845, 858, 860, 868, 877, 885, 892, 900, 909, 917, 924, 932, 941, 945,
                949, 959, 968, 971, 975, 985, 994, 998, 1001, 1012, 1020, 1024, 1027, 1037, 1046, 1049, 1052, 1055, 1058,
                1061, 1064, 1068, 1072
        };
        this.glyphIndexes = new short[] { 171, 170, 170, 171, 169, 168, 168, 169, 167, 166, 166, 167, 165, 164, 164, 165, 161, 160,
                162, 163, 157, 156, 158, 159, 153, 152, 154, 155, 149, 148, 150, 151, 145, 144, 146, 147, 141, 140, 142,
                143, 137, 136, 138, 139, 133, 132, 134, 135, 131, 130, 130, 131, 129, 128, 128, 129, 127, 126, 126, 127,
                125, 124, 124, 125, 123, 122, 122, 123, 119, 118, 120, 121, 115, 114, 116, 117, 111, 110, 112, 113, 107,
                106, 108, 109, 103, 102, 104, 105, 99, 98, 100, 101, 95, 94, 96, 97, 91, 90, 92, 93, 87, 86, 88, 89, 83, 82,
                84, 85, 79, 78, 80, 81, 75, 74, 76, 77, 71, 70, 72, 73, 67, 66, 68, 69, 63, 62, 64, 65, 61, 60, 60, 61, 59,
                58, 58, 59, 55, 54, 56, 57, 55, 54, 53, 52, 49, 48, 50, 51, 45, 44, 46, 47, 45, 44, 46, 43, 172, 172, 172,
                33, 172, 172, 172, 34, 172, 172, 172, 35, 172, 172, 172, 36, 172, 172, 172, 37, 172, 172, 172, 38, 172, 172,
                172, 39, 172, 172, 172, 40, 172, 172, 172, 41, 172, 172, 172, 42, 172, 172, 172, 32, 172, 172, 172, 31, 172,
                172, 172, 30, 172, 172, 172, 29, 172, 172, 172, 28, 172, 172, 172, 27, 172, 172, 172, 26, 172, 172, 172, 25,
                172, 172, 172, 24, 172, 172, 172, 23, 172, 172, 172, 22, 172, 172, 172, 21, 172, 172, 172, 20, 172, 172,
                172, 19, 172, 172, 172, 18, 172, 172, 172, 17, 172, 172, 172, 16, 172, 172, 172, 15, 172, 172, 172, 14, 172,
                172, 172, 13, 172, 172, 172, 12, 172, 172, 172, 11, 172, 172, 172, 10, 172, 172, 172, 9, 172, 172, 172, 8,
                172, 172, 172, 7, 172, 172, 172, 6, 172, 172, 172, 5, 172, 172, 172, 4, 172, 172, 172, 3, 172, 172, 172, 2,
                172, 172, 172, 1, 172, 172, 172, 0, 172, 172, 172, -1
        };
        this.charMap = "\u0622\u0623\u0625\u0627\u0628\u067e\u062a\u062b\u062c\u0686\u062d\u062e\u062f\u0630\u0631\u0632\u0698\u0633\u0634\u0635\u0636\u0637\u0638\u0639\u063a\u0641\u0642\u0643\u06af\u0644\u0645\u0646\u0648\u0624\u0647\u0629\u064a\u0626\u06210123456789:=-%/][{}.\u060c\u061b)(\u00ab\u00bb!\u061f'\"\u0652\u0651\u064e\u0650\u064f\u064b\u064d\u064cabcdef";
        this.offsets = this.glyphOffsets;
    }

    /**
     * The colour argument is ignored; always colour code 1 (white). Shares the single instance with
     * getInstance, so the last call sets the colour for every holder.
     */
    public static PersianFont getWhiteInstance(final int color) {
        // Creates the instance with colour 1 only if none exists; an instance made earlier by
        // getInstance is reused as it is.
        if(PersianFont.instance == null) {
            PersianFont.instance = new PersianFont(1);
        }

        // Re-applied on every call because getInstance may have switched the shared instance back
        // to colour 0 since.
        PersianFont.instance.setTheme(1);
        return PersianFont.instance;
    }

    /**
     * Resets the shared instance to colour 0, undoing any earlier getWhiteInstance request.
     */
    public static PersianFont getInstance() {
        // If getWhiteInstance ran first, its instance is reused here and switched to colour 0.
        if(PersianFont.instance == null) {
            PersianFont.instance = new PersianFont();
        }

        PersianFont.instance.setTheme(0);
        return PersianFont.instance;
    }

    private static Image loadFont() throws IOException {
        // Image.createImage throws IOException if the resource cannot be read; the field then
        // stays null and the next call tries again.
        if(PersianFont.fontImage == null) {
            PersianFont.fontImage = Image.createImage("/a/fonts/n12b.png");
        }

        return PersianFont.fontImage;
    }

    public final short[] encode(final String text) {
        // The String is copied into a fresh StringBuffer, so TextEncoder works on a new buffer.
        // The 39 and 49 arguments are the same fixed values that bufferToGlyphs passes.
        return TextEncoder.encodeWords(charMap, glyphIndexes, 39, 49, new StringBuffer(text));
    }

    public final short[] bufferToGlyphs(final StringBuffer buffer) {
        // Hands the caller's buffer straight to TextEncoder.encode, whereas encode goes through
        // encodeWords with a copy.
        return TextEncoder.encode(charMap, glyphIndexes, 39, 49, buffer);
    }

    /**
     * Colour 0 returns the shared base strip without touching this.image or the cache. Any other
     * colour gets a tinted copy that is built once, stored in imageCache and reused by every
     * instance.
     */
    protected final Image loadImage(final int color) throws IOException {
        if(color == 0) {
            return loadFont();
        }

        if(PersianFont.imageCache == null) {
            PersianFont.imageCache = new Hashtable();
        }

        // Hashtable needs object keys, so the colour is boxed; equal Integer values find the same
        // entry.
        this.image = (Image) PersianFont.imageCache.get(new Integer(color));
        if(this.image != null) {
            return this.image;
        }

        // Tints the base strip, loading it first if needed. If loading throws IOException, nothing
        // is cached for this colour and a later call retries.
        this.image = tint(loadFont(), color);
        PersianFont.imageCache.put(new Integer(color), this.image);
        return this.image;
    }
}
