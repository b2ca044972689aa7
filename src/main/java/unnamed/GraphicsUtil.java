/*
 * Static drawing helpers for the canvas: a progress bar, clipped image drawing, background tiling,
 * image loading that returns null on failure, and small triangular bracket marks.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.AppCanvas;
import sama.framework.app.StorageUtil;

public final class GraphicsUtil {

    public static int fillColor = 0x63C66F;

    private static int frames;

    static {
        frames = 0;
    }

    /**
     * Draws a 5-pixel bar 10 pixels from the top-left, filled to (index + 1) / total of its width.
     * For example, a 240-pixel canvas gives a 220-pixel bar, and index 0 of 4 fills 55 pixels.
     * total must not be zero.
     */
    public static void drawProgress(int index, int total) {
        Graphics g = AppCanvas.getCanvasGraphics();
        int barWidth = AppCanvas.getCanvasWidth() - 20;
        g.setColor(0xFFFFFF);
        g.fillRect(10, 10, barWidth, 5);
        g.setColor(fillColor);
        g.fillRect(10, 10, ((index + 1) * barWidth) / total, 5);
        g.setColor(0);
        g.drawRect(10, 10, barWidth, 5);
        AppCanvas.flushCanvas();
    }

    public static void drawClipped(Graphics g, Image image, Rect clipRegion) {
        int clipX = g.getClipX(), clipY = g.getClipY(), clipWidth = g.getClipWidth(), clipHeight = g.getClipHeight();
        // The clip is one pixel larger than the region in each direction; the caller's clip is
        // restored after drawing.
        g.setClip(clipRegion.x, clipRegion.y, clipRegion.width + 1, clipRegion.height + 1);
        g.drawImage(image, clipRegion.x, clipRegion.y, Graphics.TOP | Graphics.LEFT);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    public static void tileInto(Image target) {
        Image texture = loadImage("/gfx/blr.bin");
        Graphics g = target.getGraphics();
        int textureHeight = texture.getHeight();
        // One extra row covers the remainder: a 100-pixel target with a 30-pixel texture gets 4
        // rows, which is 120 pixels.
        int rows = (target.getHeight() / textureHeight) + 1;
        for (int i = 0; i < rows; i++) {
            int y = i * textureHeight;
            BarUtil.drawHorizontalBar(g, y, 0, target.getWidth(), texture, 0, 0);
        }
        System.gc();
    }

    public static void tileScreen() {
        Image texture = loadImage("/gfx/blr.bin");
        Graphics g = AppCanvas.getCanvasGraphics();
        int textureHeight = texture.getHeight();
        int rows = (AppCanvas.getCanvasHeight() / textureHeight) + 1;
        for (int i = 0; i < rows; i++) {
            int y = i * textureHeight;
            BarUtil.drawHorizontalBar(g, y, 0, AppCanvas.getCanvasWidth(), texture, 0, 0);
        }

        System.gc();
    }

    /**
     * Returns null if the resource cannot be read, after printing the path to standard error.
     */
    public static Image loadImage(String path) {
        Image loaded = null;
        try {
            loaded = Image.createImage(path);
        }
        catch (IOException ex) {
            System.err.println("Error loading image: " + path);
        }
        return loaded;
    }

    public static Image loadAppImage(String path) {
        return loadImage(StorageUtil.getResourcePath(path));
    }

    /**
     * Draws two 5-row triangles over rows y-5 to y+4, each 1 pixel wide at the outer row and 5
     * pixels wide at the middle. Their straight edge is at x, so the mark points left.
     */
    public static void drawBracketLeft(Graphics g, int x, int y, int wx, int color) {
        g.setColor(color);
        
        for(int i=0;i<5;++i) {
            g.drawLine(x-i,y-5+i,x,y-5+i);
            g.drawLine(x-i,y+5-i-1,x,y+5-i-1);
        }
    }

    /**
     * Mirror of drawBracketLeft: the straight edge is at x-5 and the point faces right.
     */
    public static void drawBracketRight(Graphics g, int x, int y, int wx, int color) {
        g.setColor(color);
        for(int i=0;i<5;++i) {
            g.drawLine(x-5,y-5+i,x-5+i,y-5+i);
            g.drawLine(x-5,y+5-i-1,x-5+i,y+5-i-1);
        }
    }
}
