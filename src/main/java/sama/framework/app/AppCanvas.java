package sama.framework.app;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import unnamed.GraphicsUtil;
import unnamed.Rect;

/**
 * Application host canvas extending {@link javax.microedition.lcdui.game.GameCanvas} that manages a single active {@link BaseScreen}
 * and dispatches keyboard and pointer input events to it.
 */
public final class AppCanvas extends GameCanvas {

    /**
     * Currently active game screen.
     **/
    private static BaseScreen currentScreen = null;
    /**
     * Cached waiting image displayed during long loads.
     */
    private Image waitingImage = null;
    /**
     * Process-wide singleton accessor for the canvas. Set during construction and used by static convenience methods (such as
     * {@link #flushCanvas()} and {@link #getCanvasGraphics()}).
     */
    public static AppCanvas instance = null;

    /**
     * Constructs the game canvas in fullscreen mode and stores the singleton instance for static helpers.
     */
    public AppCanvas() {
        // False keeps the key events from being suppressed, so keyPressed and keyRepeated still
        // reach the screen.
        super(false);
        // The instance is stored before anything else, because screens made later read their
        // graphics through getCanvasGraphics.
        AppCanvas.instance = this;
        this.setFullScreenMode(true);
    }

    /**
     * Repaints the active screen and flushes its contents.
     */
    public static void repaintCurrent() {
        // Throws if no screen has been set yet.
        currentScreen.repaint();
    }

    /**
     * Draws the active screen without flushing.
     */
    public static void drawCurrent() {
        currentScreen.draw();
    }

    /**
     * Flushes the entire canvas buffer.
     */
    public static void flushCanvas() {
        instance.flushGraphics();
    }

    /**
     * Flushes the provided rectangle of the canvas buffer.
     *
     * @param r rectangle to flush
     */
    public static void flushRect(Rect r) {
        instance.flushGraphics(r.x, r.y, r.width, r.height);
    }

    /**
     * Returns the current canvas width in pixels.
     *
     * @return width in pixels
     */
    public static int getCanvasWidth() {
        return instance.getWidth();
    }

    /**
     * Returns the current canvas height in pixels, clamped to at least 208 when the width is 176.
     *
     * @return height in pixels
     */
    public static int getCanvasHeight() {
        int h = instance.getHeight();
        // Example: a 176x180 canvas reports 208, so layouts drawn past the real bottom are
        // clipped.
        if (instance.getWidth() == 176) {
            // 176-pixel-wide screens are treated as at least 208 pixels high
            h = Math.max(208, h);
        }
        return h;
    }

    /**
     * Sets the active screen, draws a waiting image if required, and notifies the screen it is now visible.
     * When {@link StorageUtil#transitionActive} is true and the screen is not an instance of {@link EmptyScreen}, a "waiting" image is
     * displayed to indicate loading.
     *
     * @param s new screen to display
     */
    public final void setScreen(BaseScreen s) {
        currentScreen = s;
        // The canvas is attached before onShow and repaint so the screen draws into this canvas's
        // graphics.
        s.setCanvas(this);
        if (StorageUtil.transitionActive) {
            // Screens of class EmptyScreen skip the waiting image; its subclasses do not, because
            // the comparison is on the exact class.
            if (currentScreen.getClass() != EmptyScreen.class) {
                Graphics g = this.getGraphics();
                // The image is loaded once per canvas and kept; the language is fixed at the first
                // load.
                if (this.waitingImage == null) {
                    if (Application.isArabic) {
                        this.waitingImage = GraphicsUtil.loadImage("/gfx/waiting_ar.png");
                    } else {
                        this.waitingImage = GraphicsUtil.loadImage("/gfx/w.bin");
                    }
                }
                // The image hugs the top-right corner at x = canvas width.
                g.drawImage(this.waitingImage, this.getWidth(), 0, Graphics.TOP | Graphics.RIGHT);
                this.flushGraphics();
            }
        }
        currentScreen.onShow();
        currentScreen.repaint();
        // Collecting after the switch frees the previous screen, which is no longer referenced
        // here.
        System.gc();
    }

    /**
     * The thread that delivers key and pointer events.
     */
    private static Thread eventThread;

    /**
     * MicroEmulator's GameCanvas flush also waits (serviceRepaints) for the event thread, which hangs when the
     * event thread itself waits for the flushing worker to stop. On a phone a flush never waits for the event
     * thread, so only the event thread's own flushes wait here.
     */
    public final void flushGraphics() {
        if (Thread.currentThread() == eventThread) {
            super.flushGraphics();
        } else {
            repaint();
        }
    }

    public final void flushGraphics(int x, int y, int w, int h) {
        if (Thread.currentThread() == eventThread) {
            super.flushGraphics(x, y, w, h);
        } else {
            repaint(x, y, w, h);
        }
    }

    /**
     * Obtains the canvas graphics context.
     *
     * @return graphics context for drawing
     */
    public static Graphics getCanvasGraphics() {
        return instance.getGraphics();
    }

    /**
     * Forwards key repeat events to the active screen.
     *
     * @param keyCode key code
     */
    public final void keyRepeated(int keyCode) {
        eventThread = Thread.currentThread();
        if (currentScreen != null) {
            currentScreen.onKeyEvent(keyCode, true);
        }
    }

    /**
     * Forwards key press events to the active screen.
     *
     * @param keyCode key code
     */
    public final void keyPressed(int keyCode) {
        eventThread = Thread.currentThread();
        if (currentScreen != null) {
            currentScreen.onKeyEvent(keyCode, false);
        }
    }

    /**
     * Forwards pointer press events to the active screen and flags touch-enabled devices.
     *
     * @param x x coordinate
     * @param y y coordinate
     */
    protected final void pointerPressed(int x, int y) {
        // The device is flagged as touch-capable even when no screen is set.
        Application.touchScreenPhone = true;
        eventThread = Thread.currentThread();
        if (currentScreen != null) {
            currentScreen.onPointerPressed(x, y);
        }
    }

    /**
     * Forwards pointer drag events to the active screen.
     *
     * @param x x coordinate
     * @param y y coordinate
     */
    protected final void pointerDragged(int x, int y) {
        if (currentScreen != null) {
            currentScreen.onPointerDragged(x, y);
        }
    }

    /**
     * Forwards pointer release events to the active screen.
     *
     * @param x x coordinate
     * @param y y coordinate
     */
    protected final void pointerReleased(int x, int y) {
        if (currentScreen != null) {
            currentScreen.onPointerReleased(x, y);
        }
    }

    /**
     * Returns the active screen.
     *
     * @return current screen or null if none set
     */
    public static BaseScreen getScreen() {
        return currentScreen;
    }

    /**
     * Handles transitions to background (hide) from the foreground, marking the application paused and notifying the current screen.
     */
    protected final void hideNotify() {
        super.hideNotify();
        // The paused flag is cleared by the next key or pointer press, not by showNotify.
        Application.paused = true;
        Application.gc.stopRequested = true;
        if (currentScreen != null) {
            currentScreen.onHide();
        }
    }

    /**
     * Handles transitions to the foreground (show), notifying the current screen if any.
     */
    protected final void showNotify() {
        super.showNotify();
        // onShow can run twice for a screen: once from setScreen and once when the canvas is shown
        // again.
        if (currentScreen != null) {
            currentScreen.onShow();
        }
    }
}
