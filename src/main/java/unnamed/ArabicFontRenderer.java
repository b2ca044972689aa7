/*
 * Turns text into glyph codes and supplies the font strip image for a TextRenderer. The encode
 * methods hand charSet and glyphMap, with the fixed arguments 0x27 and 0x31, to TextEncoder, which
 * does the mapping. Both constructors install glyphOffsets as the inherited offsets. loadImage
 * returns the strip from one lazily loaded static image, tinting it once per non-zero colour and
 * caching the result in a static table, while getInstance keeps one shared instance whose colour
 * is reset on every call.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Bitmap renderer for the characters in charSet, drawn from one font strip image that is tinted
 * for each colour on demand.
 */
public final class ArabicFontRenderer extends TextRenderer {

  /**
   * Null until loadFontImage first succeeds; afterwards every colour, cached or not, is tinted
   * from this one image.
   */
  private static Image fontImage = null;
  /**
   * Maps an Integer colour to its tinted strip. It is created on the first non-zero colour
   * request, and loadImage only adds entries, so it holds one image per distinct colour asked for.
   */
  private static Hashtable imageCache;

  /**
   * Installed as offsets by both constructors; the values never decrease.
   */
  private int[] glyphOffsets = {
      1, 5, 9, 14, 18, 22, 27, 32, 37, 42, 47, 51, 56, 60, 72, 82, 89, 93, 100, 107, 113, 119, 123,
      127, 131, 140, 147, 153, 159, 167, 179, 198, 198, 202, 211, 220, 229, 240, 249, 259, 267, 277, 287, 295,
      300, 306, 310, 321, 330, 336, 342, 352, 362, 368, 376, 383, 391, 400, 406, 413, 420, 427, 433, 439, 444,
      455, 465, 472, 479, 488, 497, 502, 506, 517, 527, 535, 542, 556, 569, 577, 583, 597, 609, 616, 623, 634,
      644, 651, 657, 671, 683, 690, 697, 706, 718, 724, 731, 740, 749, 756, 764, 772, 780, 787, 795, 803, 811,
      824, 836, 854, 871, 883, 895, 913, 931, 943, 955, 973, 990, 1002, 1014, 1032, 1049, 1056, 1064, 1071, 1077,
      1085, 1091, 1101, 1108, 1117, 1125, 1133, 1141, 1150, 1161, 1170, 1178, 1187, 1199, 1207, 1215, 1224, 1236,
      1244, 1252, 1261, 1273, 1279, 1285, 1298, 1310, 1316, 1322, 1335, 1347, 1353, 1359, 1372, 1384, 1390, 1395,
      1408, 1420, 1424, 1428, 1433, 1436, 1441, 1444, 1450, 1455
  };

  /**
   * Read only as an argument to the two TextEncoder calls, together with charSet; this class never
   * changes it.
   */
  private short[] glyphMap = {
      0x00ab, 0x00aa, 0x00aa, 0x00ab, 0x00a9, 0x00a8, 0x00a8, 0x00a9, 0x00a7,
      0x00a6, 0x00a6, 0x00a7, 0x00a5,
      0x00a4,
      0x00a4, 0x00a5, 0x00a1, 0x00a0, 0x00a2, 0x00a3, 0x009d, 0x009c, 0x009e,
      0x009f, 0x0099, 0x0098, 0x009a, 0x009b, 0x0095, 0x0094, 0x0096, 0x0097,
      0x0091, 0x0090, 0x0092, 0x0093, 0x008d, 0x008c, 0x008e, 0x008f, 0x0089,
      0x0088, 0x008a, 0x008b, 0x0085, 0x0084,
      0x0086, 0x0087, 0x0083, 0x0082, 0x0082, 0x0083, 0x0081, 0x0080, 0x0080,
      0x0081, 0x007f, 0x007e, 0x007e, 0x007f, 0x007d, 0x007c, 0x007c, 0x007d,
      0x007b, 0x007a, 0x007a, 0x007b, 0x0077, 0x0076, 0x0078, 0x0079, 0x0073,
      0x0072, 0x0074, 0x0075, 0x006f, 0x006e,
      0x0070, 0x0071, 0x006b, 0x006a, 0x006c, 0x006d, 0x0067, 0x0066, 0x0068,
      0x0069, 0x0063, 0x0062, 0x0064, 0x0065, 0x005f, 0x005e, 0x0060, 0x0061,
      0x005b, 0x005a, 0x005c, 0x005d, 0x0057, 0x0056, 0x0058, 0x0059, 0x0053,
      0x0052,
      0x0054, 0x0055, 0x004f, 0x004e, 0x0050, 0x0051, 0x004b, 0x004a, 0x004c,
      0x004d, 0x0047, 0x0046, 0x0048, 0x0049, 0x0043, 0x0042, 0x0044, 0x0045,
      0x003f, 0x003e, 0x0040, 0x0041, 0x003d, 0x003c, 0x003c, 0x003d, 0x003b,
      0x003a, 0x003a, 0x003b, 0x0037, 0x0036,
      0x0038, 0x0039, 0x0037, 0x0036, 0x0035, 0x0034, 0x0031, 0x0030, 0x0032,
      0x0033, 0x002d, 0x002c, 0x002e, 0x002f, 0x002d, 0x002c, 0x002e, 0x002b,
      (short) 0x00ac, (short) 0x00ac, (short) 0x00ac, 0x0021, (short) 0x00ac,
      (short) 0x00ac, (short) 0x00ac,
      0x0022,
      (short) 0x00ac, (short) 0x00ac, (short) 0x00ac, 0x0023, (short) 0x00ac,
      (short) 0x00ac, (short) 0x00ac, 0x0024, (short) 0x00ac, (short) 0x00ac,
      (short) 0x00ac, 0x0025, (short) 0x00ac, (short) 0x00ac, (short) 0x00ac,
      0x0026, (short) 0x00ac, (short) 0x00ac, (short) 0x00ac, 0x0027,
      (short) 0x00ac, (short) 0x00ac, (short) 0x00ac, 0x0028, (short) 0x00ac,
      (short) 0x00ac, (short) 0x00ac, 0x0029, (short) 0x00ac, (short) 0x00ac,
      (short) 0x00ac, 0x002a, (short) 0x00ac, (short) 0x00ac, (short) 0x00ac,
      0x0020, (short) 0x00ac, (short) 0x00ac, (short) 0x00ac, 0x001f,
      (short) 0x00ac, (short) 0x00ac, (short) 0x00ac, 0x001e, (short) 0x00ac,
      (short) 0x00ac, (short) 0x00ac, 0x001d, (short) 0x00ac,
      (short) 0x00ac, (short) 0x00ac, 0x001c, (short) 0x00ac, (short) 0x00ac,
      (short) 0x00ac, 0x001b, (short) 0x00ac, (short) 0x00ac, (short) 0x00ac,
      0x001a, (short) 0x00ac, (short) 0x00ac, (short) 0x00ac, 0x0019,
      (short) 0x00ac, (short) 0x00ac, (short) 0x00ac, 0x0018, (short) 0x00ac,
      (short) 0x00ac, (short) 0x00ac, 0x0017, (short) 0x00ac, (short) 0x00ac,
      (short) 0x00ac, 0x0016, (short) 0x00ac, (short) 0x00ac, (short) 0x00ac,
      0x0015, (short) 0x00ac, (short) 0x00ac, (short) 0x00ac, 0x0014,
      (short) 0x00ac, (short) 0x00ac, (short) 0x00ac, 0x0013, (short) 0x00ac,
      (short) 0x00ac, (short) 0x00ac, 0x0012, (short) 0x00ac, (short) 0x00ac,
      (short) 0x00ac, 0x0011, (short) 0x00ac, (short) 0x00ac, (short) 0x00ac,
      0x0010, (short) 0x00ac, (short) 0x00ac, (short) 0x00ac, 0x000f,
      (short) 0x00ac, (short) 0x00ac, (short) 0x00ac, 0x000e, (short) 0x00ac,
      (short) 0x00ac, (short) 0x00ac, 0x000d, (short) 0x00ac, (short) 0x00ac,
      (short) 0x00ac,
      0x000c, (short) 0x00ac, (short) 0x00ac, (short) 0x00ac, 0x000b,
      (short) 0x00ac, (short) 0x00ac, (short) 0x00ac, 0x000a, (short) 0x00ac,
      (short) 0x00ac, (short) 0x00ac, 0x0009, (short) 0x00ac, (short) 0x00ac,
      (short) 0x00ac, 0x0008, (short) 0x00ac, (short) 0x00ac, (short) 0x00ac,
      0x0007, (short) 0x00ac, (short) 0x00ac, (short) 0x00ac, 0x0006,
      (short) 0x00ac, (short) 0x00ac, (short) 0x00ac, 0x0005, (short) 0x00ac,
      (short) 0x00ac, (short) 0x00ac,
      0x0004, (short) 0x00ac, (short) 0x00ac,
      (short) 0x00ac, 0x0003, (short) 0x00ac, (short) 0x00ac, (short) 0x00ac,
      0x0002, (short) 0x00ac, (short) 0x00ac, (short) 0x00ac, 0x0001,
      (short) 0x00ac, (short) 0x00ac, (short) 0x00ac, 0x0000, (short) 0x00ac,
      (short) 0x00ac, (short) 0x00ac, (short) 0xffff
  };

  // supported characters, in glyph table order
  private String charSet = "\u0622\u0623\u0625\u0627\u0628\u067e\u062a\u062b\u062c\u0686\u062d\u062e\u062f\u0630"
      + "\u0631\u0632\u0698\u0633\u0634\u0635\u0636\u0637\u0638\u0639\u063a\u0641\u0642\u0643\u06af\u0644"
      + "\u0645\u0646\u0648\u0624\u0647\u0629\u064a\u0626\u0621"
      + "0123456789:=-%/][{}.\u060c\u061b)(\u00ab\u00bb!\u061f'\""
      + "\u0652\u0651\u064e\u0650\u064f\u064b\u064d\u064c"
      + "abcdef";

  /**
   * One shared instance. Every call resets its colour, so all holders of the instance see the
   * colour requested last.
   */
  public static ArabicFontRenderer getInstance(int color) {
    // The first call builds the instance with this colour; every later call reuses it, whatever
    // colour it asks for.
    if (instance == null)
      instance = new ArabicFontRenderer(color);
    // Runs even just after construction, where it repeats the colour already given to the
    // constructor.
    instance.setTheme(color);
    return instance;
  }

  /**
   * Makes an instance separate from the shared one, using the superclass's no-argument
   * constructor, so its colour is whatever that constructor sets.
   */
  public ArabicFontRenderer() {
    offsets = glyphOffsets;
  }

  /**
   * Only getInstance calls this, passing the colour on to the superclass.
   */
  private ArabicFontRenderer(int color) {
    super(color);
    offsets = glyphOffsets;
  }

  /**
   * Set once by getInstance and never cleared.
   */
  private static ArabicFontRenderer instance = null;

  /**
   * The strip is loaded once and shared by all instances and colours.
   */
  private static Image loadFontImage() throws java.io.IOException {
    // If createImage throws, the IOException reaches the caller and the field stays null, so the
    // next call tries the load again.
    if (ArabicFontRenderer.fontImage == null)
      ArabicFontRenderer.fontImage = Image.createImage("/a/fonts/ye14.png");
    return ArabicFontRenderer.fontImage;
  }

  /**
   * Uses TextEncoder.encodeWords, whereas bufferToGlyphs uses TextEncoder.encode; both pass the
   * same tables and constants, so only the encoder method differs.
   */
  public final short[] encode(String text) {
    return TextEncoder.encodeWords(charSet, glyphMap, 0x27, 0x31,
        new StringBuffer(text));
  }

  /**
   * The caller's buffer goes to the encoder as is, without a copy.
   */
  public final short[] bufferToGlyphs(StringBuffer buf) {
    return TextEncoder.encode(charSet, glyphMap, 0x27, 0x31, buf);
  }

  /**
   * Wraps the string in a new buffer, so the result matches bufferToGlyphs on the same characters.
   */
  public final short[] stringToGlyphs(String str) {
    return bufferToGlyphs(new StringBuffer(str));
  }

  /**
   * For colour 0xFF0000 the first call misses the cache, tints the shared strip, stores the result
   * under that key and returns it; a second call with 0xFF0000 returns the stored image without
   * tinting. An IOException from the strip load propagates before anything is cached.
   */
  protected final Image loadImage(int color) throws java.io.IOException {
    // Colour 0 returns the untinted strip and bypasses the cache.
    if (color == 0)
      return loadFontImage();

    // The cache is static, so each colour is tinted once for all instances.
    if (imageCache == null)
      imageCache = new Hashtable();

    // Both a cached image and a newly tinted one are also left in the image field.
    image = (Image) imageCache.get(new Integer(color));

    if (image != null)
      return image;

    // On a miss the untinted strip is loaded first if needed, then tinted for this colour.
    image = tint(loadFontImage(), color);

    // Put only after tint returns, so a failure there leaves no entry for this colour.
    imageCache.put(new Integer(color), image);

    return image;

  }

}
