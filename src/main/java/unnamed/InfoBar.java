package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.AppCanvas;

/**
 * Small widget in the left corner of a calendar header that shows the time of day (Clock). While
 * started, its own thread repaints it whenever the minute changes.
 */
public final class InfoBar implements Runnable {

    /** Header colour used to clear the corner when no background image is given. */
    private static final int FILL_COLOR = 0x0C3B82;

    private final Graphics graphics;
    private final Image background;
    private final int width;
    private final int height;
    private final TextRenderer font;
    /**
     * Volatile so the refresh thread sees start and stop; a thread keeps running only while this
     * field still holds it.
     */
    private volatile Thread runner = null;
    private String shown = null;

    /**
     * @param background image the corner is restored from before each paint, or null to fill it
     * @param width      width of the corner, from x = 0
     * @param height     height of the corner, from y = 0
     * @param font       font of the text, or null for a light FontSet
     */
    public InfoBar(Graphics g, Image background, int width, int height, TextRenderer font) {
        this.graphics = g;
        this.background = background;
        this.width = width;
        this.height = height;
        this.font = font != null ? font : new FontSet(0xE1E1E1);
    }

    /** Clears the corner and draws the current time in it. */
    public final synchronized void paint() {
        // Kept so run can tell whether the shown minute has changed since the last paint.
        shown = Clock.now().toString();
        if (background != null) {
            // Copies only what fits both the corner and the image, so a smaller image leaves the
            // rest of the corner as it was.
            graphics.drawRegion(background, 0, 0, Math.min(width, background.getWidth()), Math.min(height, background.getHeight()), 0, 0, 0, Graphics.TOP | Graphics.LEFT);
        } else {
            graphics.setColor(FILL_COLOR);
            graphics.fillRect(0, 0, width, height);
        }
        font.paintLeftAligned(graphics, (height - font.height) / 2, 5, font.stringToGlyphs(shown));
    }

    /** Starts the refresh thread; a thread started earlier ends at its next check. */
    public final void start() {
        runner = new Thread(this);
        runner.start();
    }

    /** Ends the refresh thread. */
    public final void stop() {
        runner = null;
    }

    /** Checks the time once a second and repaints and flushes the corner when it has changed. */
    public final void run() {
        Thread self = Thread.currentThread();
        while (runner == self) {
            Sleeper.sleep(1000);
            // Checked again after the sleep, so a thread stopped or replaced meanwhile does not
            // paint.
            if (runner == self && !Clock.now().toString().equals(shown)) {
                paint();
                AppCanvas.instance.flushGraphics(0, 0, width, height);
            }
        }
    }
}
