package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Base of the Latin bitmap font (FontSet2): looks characters up in charSet, takes their widths
 * from offsets (glyph n spans offsets[n] to offsets[n+1] of the strip) and draws them left to
 * right. TextRenderer draws the Latin runs between two -5 codes with it.
 */
public abstract class BaseFont {

	/** Code of a character that is not in charSet (a space); it draws nothing. */
	private static final short SPACE = -1;
	private static final int SPACE_WIDTH = 3;

	protected Image currentImage;
	protected int[] offsets;
	protected String charSet;
	public int height;
	protected int currentColor = -1;

	/**
	 * Sets the colour with the codes Theme.setTheme takes: 0 is the untinted strip, 1, 3 and 4
	 * white, 2 dark red, above 10 an RGB value; other codes keep the image.
	 */
	public final void setColor(int color) {
		// A null currentImage forces a load even for a repeated code.
		if (color == currentColor && currentImage != null)
			return;
		currentColor = color;
		int rgb = color;
		// Codes 5 to 10 map to -1 and keep the current image.
		if (color == 1 || color == 3 || color == 4)
			rgb = 0xFFFFFF;
		else if (color == 2)
			rgb = 0xAA0000;
		else if (color > 0 && color <= 10)
			rgb = -1;
		try {
			if (rgb != -1)
				currentImage = getGlyphImage(rgb);
		} catch (IOException ignored) {
		}
		// height follows the strip, so it is set after each colour change.
		height = currentImage.getHeight();
	}

	/** Returns the strip in the given RGB colour (0 = untinted). */
	protected abstract Image getGlyphImage(int rgb) throws IOException;

	/** Keeps each pixel's alpha and replaces its RGB with rgb. */
	protected final Image tint(Image source, int rgb) {
		int w = source.getWidth();
		int h = source.getHeight();
		int[] pixels = new int[w * h];
		source.getRGB(pixels, 0, w, 0, 0, w, h);
		for (int i = 0; i < pixels.length; i++)
			pixels[i] = (pixels[i] & 0xff000000) | rgb;
		// For example, a pixel 0x80123456 tinted with 0xFFFFFF becomes 0x80FFFFFF. Any alpha bits
		// in rgb would be ORed into every pixel.
		return Image.createRGBImage(pixels, w, h, true);
	}

	public short[] toGlyphs(StringBuffer text) {
		short[] glyphs = new short[text.length()];
		for (int i = 0; i < glyphs.length; i++) {
			int index = charSet.indexOf(text.charAt(i));
			glyphs[i] = index < 0 ? SPACE : (short) index;
		}
		return glyphs;
	}

	public int charWidth(char c) {
		int index = charSet.indexOf(c);
		// offsets holds one more entry than charSet. For example, offsets {0, 4, 9} gives glyph 1
		// a width of 5.
		return index < 0 ? SPACE_WIDTH : offsets[index + 1] - offsets[index];
	}

	private int glyphWidth(short glyph) {
		return glyph < 0 ? SPACE_WIDTH : offsets[glyph + 1] - offsets[glyph];
	}

	public int measure(short[] glyphs) {
		int width = 0;
		for (int i = 0; i < glyphs.length; i++)
			width += glyphWidth(glyphs[i]);
		return width;
	}

	/**
	 * Draws the glyphs left to right so that they end at rightX, with y the top of the text;
	 * returns the width drawn.
	 */
	public int drawGlyphs(Graphics g, int y, int rightX, short[] glyphs) {
		int width = measure(glyphs);
		// Drawing starts at rightX minus the total width, so 30 pixels ending at 100 start at x =
		// 70.
		int x = rightX - width;
		for (int i = 0; i < glyphs.length; i++) {
			short glyph = glyphs[i];
			int w = glyphWidth(glyph);
			// Spaces (-1) and zero-width glyphs only advance x.
			if (glyph >= 0 && w > 0)
				g.drawRegion(currentImage, offsets[glyph], 0, w, height, 0, x, y, Graphics.TOP | Graphics.LEFT);
			x += w;
		}
		return width;
	}
}
