/*
 * Text painting and measuring are abstract and supplied by subclasses. The shared part picks one
 * source image by color through the subclass's loadImage, caches it by currentColor and records
 * its height. Both constructors go through setTheme, so loading starts at construction, with color
 * 0 by default. tint builds a recoloured copy of an image, keeping each pixel's alpha.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.Application;

public abstract class Theme {
    protected Image image = null;
    protected int[] offsets;
    public int height; // we only store a single source image height
    /**
     * Used as the cache key. Because it starts at 0, the check in setTheme still loads for color 0
     * while image is null.
     */
    protected int currentColor;

    public abstract int paintLeftAligned(Graphics g, int y, int x, short[] text);
    public abstract int paintCentered(Graphics g, int y, int x, short[] text);
    public abstract int paintRightAligned(Graphics g, int y, int x, short[] text);
    public abstract int paintItem(Graphics g, int y, int x, ReadBuffer text, int start, int end);

    public abstract int measureWidth(short[] text);
    public abstract int charWidth(short glyph);
    public abstract int measureText(ReadBuffer text, int start, int end);

    public abstract short[] stringToGlyphs(String text);
    public abstract short[] bufferToGlyphs(StringBuffer buffer);

    /**
     * By default draws nothing and reports a width of 0 unless a subclass overrides it.
     */
    public int paintGlyph(Graphics g, int y, int x, short glyph) {
    	return 0;
	}
    
    public Theme(int color) {
        setTheme(color);
    }
    
    public Theme() {
        setTheme(0);
    }

    /**
     * Colors above 10 go straight to loadImage. Colors 0 to 4 map to fixed values: 0 to 0, 2 to
     * 0xAA0000, and 1, 3 and 4 to 0xFFFFFF. Colors 5 to 10 and negative colors load nothing new,
     * and an IOException is swallowed; in both cases height is read from whatever image already
     * holds.
     */
    public final void setTheme(int color) {
        if (color == currentColor && image != null)
            return;

        currentColor = color;

        try {
            if(color > 10 && color != 1) {
                image = loadImage(color);
                height = image.getHeight();
                return;
            }
            
            switch (color) {
                case 0:
                    image = loadImage(0);
                    break;
                case 1:
                    image = loadImage(0xFFFFFF);
                    break;
                case 2:
                    image = loadImage(0xAA0000);
                    break;
                case 3:
                    image = loadImage(0xFFFFFF);
                    break;
                case 4:
                    image = loadImage(0xFFFFFF);
                    break;
            }

        } catch (java.io.IOException ignored) {
        }

        height = image.getHeight();
    }

    protected abstract Image loadImage(int color) throws IOException;

    /**
     * The low-memory print shows the class and the color in hex for every color except 0xe1e1e1.
     */
    protected final Image tint(Image image, int color) {
        if (Application.hasLowMemory && color != 0xe1e1e1)
            System.out.println(getClass() + ":" + Integer.toHexString(color));

        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width * height];

        image.getRGB(pixels, 0, width, 0, 0, width, height);
        
        // Iterate over each ARGB pixel and tint by setting the RGB values.
        for (int i = 0, size = pixels.length; i < size; i++)
            pixels[i] = (pixels[i] & 0xff000000) + color;

        // Passing true keeps per-pixel alpha. The pixel array is unreferenced once this returns,
        // and System.gc then requests a collection.
        Image tinted = Image.createRGBImage(pixels, width, height, true);
        System.gc();

        return tinted;
    }
}
