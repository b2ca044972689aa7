/*
 * Supplies a shared text renderer whose glyph strip is loaded from one PNG resource, with its
 * glyph offset table handed to the inherited offsets field by both constructors. Text, as a String
 * or a StringBuffer, becomes an array of glyph codes by passing the character set and glyph map to
 * TextEncoder. Images for drawing come from loadImage: colour 0 gets the base image, and any other
 * colour gets a tinted copy made once and then reused. The base image, the tint cache and the
 * singleton are all static, so every caller of getInstance or getInstanceFor shares them.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class ArabicTextEncoder extends TextRenderer
{
  /**
   * Loaded on first use by loadFontImage and kept from then on; every tinted copy in glyphCache is
   * made from it.
   */
  private static Image fontImage = null;
  /**
   * Maps Integer colour keys to tinted images; it is created on the first request for a non-zero
   * colour.
   */
  private static Hashtable glyphCache;
  /**
   * An instance field, so each instance carries its own table; both constructors assign it to the
   * inherited offsets field.
   */
  private int[] glyphOffsets = {
      2, 7, 14, 21, 27, 32, 38, 42, 50, 56, 61, 67, 72, 
      77, 83, 89, 96, 99, 103, 108, 112, 115, 118, 121, 123, 129, 135, 138, 142, 142, 
      142, 148, 154, 157, 162, 166, 171, 179, 187, 194, 201, 209, 217, 223, 226, 230, 233, 
      240, 248, 251, 255, 262, 270, 274, 280, 285, 291, 297, 302, 307, 311, 317, 321, 325, 
      328, 336, 343, 350, 356, 364, 371, 373, 376, 384, 391, 397, 402, 412, 422, 428, 433, 
      443, 453, 458, 463, 471, 479, 484, 489, 500, 509, 516, 522, 529, 535, 542, 547, 554, 
      560, 567, 574, 581, 588, 595, 601, 608, 615, 623, 630, 643, 654, 662, 670, 682, 694, 
      702, 710, 723, 735, 744, 751, 764, 776, 781, 784, 788, 792, 795, 798, 804, 808, 814, 
      818, 824, 829, 836, 842, 848, 853, 860, 866, 872, 878, 885, 890, 896, 902, 909, 915, 
      919, 922, 933, 943, 947, 951, 961, 971, 975, 979, 989, 999, 1002, 1006, 
      1017, 1026, 1030, 1033, 1037, 1040, 1044, 1047, 1052, 1057 };
  
  /**
   * Read only as an argument to TextEncoder, together with charSet, in both encoding methods.
   */
  private short[] glyphMap = {
      171, 170, 170, 171, 169, 168, 168, 169, 167, 166, 166, 167, 
      165, 164, 164, 165, 161, 160, 162, 163, 157, 156, 158, 159, 153, 152, 154, 155, 
      149, 148, 150, 151, 145, 144, 146, 147, 141, 140, 142, 143, 137, 136, 138, 139, 
      133, 132, 134, 135, 131, 130, 130, 131, 129, 128, 128, 129, 127, 126, 126, 127, 
      125, 124, 124, 125, 123, 122, 122, 123, 119, 118, 120, 121, 115, 114, 116, 117, 
      111, 110, 112, 113, 107, 106, 108, 109, 103, 102, 104, 105, 99, 98, 100, 101, 
      95, 94, 96, 97, 91, 90, 92, 93, 87, 86, 88, 89, 83, 82, 84, 85, 79, 78, 80, 81, 
      75, 74, 76, 77, 71, 70, 72, 73, 67, 66, 68, 69, 63, 62, 64, 65, 61, 60, 60, 61, 
      59, 58, 58, 59, 55, 54, 56, 57, 55, 54, 53, 52, 49, 48, 50, 51, 45, 44, 46, 47, 
      45, 44, 46, 43, 172, 172, 172, 33, 172, 172, 172, 34, 172, 172, 172, 35, 172, 
      172, 172, 36, 172, 172, 172, 37, 172, 172, 172, 38, 172, 172, 172, 39, 172, 
      172, 172, 40, 172, 172, 172, 41, 172, 172, 172, 42, 172, 172, 172, 32, 172, 
      172, 172, 31, 172, 172, 172, 30, 172, 172, 172, 29, 172, 172, 172, 28, 172, 
      172, 172, 27, 172, 172, 172, 26, 172, 172, 172, 25, 172, 172, 172, 24, 172, 
      172, 172, 23, 172, 172, 172, 22, 172, 172, 172, 21, 172, 172, 172, 20, 172, 
      172, 172, 19, 172, 172, 172, 18, 172, 172, 172, 17, 172, 172, 172, 16, 172, 
      172, 172, 15, 172, 172, 172, 14, 172, 172, 172, 13, 172, 172, 172, 12, 172, 
      172, 172, 11, 172, 172, 172, 10, 172, 172, 172, 9, 172, 172, 172, 8, 172, 172, 
      172, 7, 172, 172, 172, 6, 172, 172, 172, 5, 172, 172, 172, 4, 172, 172, 172, 3, 
      172, 172, 172, 2, 172, 172, 172, 1, 172, 172, 172, 0, 172, 172, 172, -1 };
  
  /**
   * Passed first to TextEncoder in both encode and bufferToGlyphs, so both paths read the same
   * characters.
   */
  private String charSet = 
    "\u0622\u0623\u0625\u0627\u0628\u067e\u062a\u062b\u062c\u0686\u062d\u062e\u062f\u0630\u0631\u0632\u0698\u0633\u0634\u0635\u0636\u0637\u0638\u0639\u063a\u0641\u0642\u0643\u06af\u0644\u0645\u0646\u0648\u0624\u0647\u0629\u064a\u0626\u06210123456789:=-%/][{}.\u060c\u061b)(\u00ab\u00bb!\u061f'\"\u0652\u0651\u064e\u0650\u064f\u064b\u064d\u064c" + 
    "abcdef";
  
  /**
   * The colour goes to the superclass constructor; getInstance uses this with 0.
   */
  public ArabicTextEncoder(int color) {
    super(color);
    offsets = glyphOffsets;
  }
  
  /**
   * Leaves the colour to whatever the superclass no-argument constructor sets.
   */
  public ArabicTextEncoder() {
    offsets = glyphOffsets;
  }
  
  /**
   * Shared by getInstance and getInstanceFor, so whichever runs first decides the constructor
   * colour.
   */
  private static ArabicTextEncoder instance = null;
  
  /**
   * Builds with colour 0 only when no instance exists; an instance made earlier by getInstanceFor
   * keeps the theme it was last given.
   */
  public static ArabicTextEncoder getInstance() {
    if (instance == null) {
      instance = new ArabicTextEncoder(0);
    }
    return instance;
  }
  
  /**
   * Changes the colour of the shared instance, which affects every other holder of getInstance.
   */
  public static ArabicTextEncoder getInstanceFor(int color)
  {
    if (instance == null) {
      instance = new ArabicTextEncoder(color);
    }
    // Runs even when the instance was just built with this colour, so an existing instance is
    // switched every time.
    instance.setTheme(color);
    return instance;
  }
  
  /**
   * If createImage throws, the IOException reaches the caller and fontImage stays null, so the
   * next call tries the load again.
   */
  private static Image loadFontImage() throws java.io.IOException {
    if (fontImage == null) {
      fontImage = 
        Image.createImage("/a/fonts/h12b.png");
    }
    return fontImage;
  }
  
  /**
   * Goes through encodeWords, while bufferToGlyphs calls encode; both pass the same tables and the
   * same two numeric arguments.
   */
  public final short[] encode(String text) {
    return TextEncoder.encodeWords(
      charSet, glyphMap, 39, 49, new StringBuffer(text));
  }

  public final short[] bufferToGlyphs(StringBuffer text)
  {
    return 
      TextEncoder.encode(charSet, glyphMap, 39, 49, text);
  }

  /**
   * Colour 0 uses the base image; other colours are tinted once and cached per colour, and the
   * cache is never emptied.
   */
  protected final Image loadImage(int color) throws java.io.IOException
  {
    // Colour 0 never touches glyphCache, so the base image is never stored there.
    if (color == 0) {
      return loadFontImage();
    }
    if (glyphCache == null) {
      glyphCache = new Hashtable();
    }
    // Writes the inherited image field as well as returning it, so after a non-zero colour request
    // that field holds the image just returned.
    image = 
      ((Image)glyphCache.get(new Integer(color)));
    if (image != null) {
      return image;
    }
    // Equal colours give equal Integer keys, so later requests for this colour hit the cached
    // entry instead of tinting again.
    image = tint(loadFontImage(), color);
    glyphCache.put(new Integer(color), image);
    return image;
  }

}
