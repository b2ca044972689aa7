package sama.framework.app;

import javax.microedition.lcdui.Graphics;

import unnamed.ActionBar;
import unnamed.ActionBarHost;
import unnamed.ActionItem;
import unnamed.Rect;

/**
 * Base game screen class that extends {@link ActionBarHost} and integrates with
 * {@link AppCanvas}.
 * Provides foundation for game screens including action bar control,
 * lifecycle management, and input handling.
 *
 * <p>BaseScreen manages:
 * <ul>
 * <li>Screen drawing and flushing of the canvas buffer</li>
 * <li>Key and pointer input handling</li>
 * <li>Lifecycle callbacks for show/hide and resume events</li>
 * <li>Menu management via ActionBar</li>
 * </ul>
 */
public abstract class BaseScreen extends ActionBarHost {

    /**
     * Canvas this screen is drawn on
     */
    protected AppCanvas canvas = null;
    /**
     * Graphics context of the canvas
     */
    private Graphics graphics = null;
    /**
     * Timestamp of the most recent pointer press not consumed by the action bar
     */
    protected long lastInputTime = 0;
    /**
     * Whether the action bar is redrawn on {@link #repaint()}
     */
    protected boolean paintEnabled = true;
    /**
     * Update flag, set by {@link #enableUpdate()}
     */
    protected boolean updateEnabled = true;
    /**
     * Unused within this class.
     */
    private boolean dirty = false;
    public boolean active = true;

    /**
     * Creates a new {@code BaseScreen}. Acquires the canvas wrapper and the
     * graphics context from the application.
     */
    public BaseScreen() {
        // Both values are read at construction, so the application canvas must already exist;
        // setCanvas refreshes them later.
        this.canvas = Application.appViewer;
        this.graphics = AppCanvas.getCanvasGraphics();
    }

    /**
     * Called when the screen is hidden. Empty by default.
     */
    public void onHide() {
    }

    /**
     * Returns the full screen drawing width in pixels as reported by the
     * canvas wrapper.
     *
     * @return screen width in pixels
     */
    public final int getScreenWidth() {
        return canvas.getWidth();
    }

    /**
     * Returns the height available for content drawing. Subtracts the
     * action bar height from the total canvas height when an
     * action bar is present.
     *
     * @return content area height in pixels
     */
    public final int getContentHeight() {
        int h = canvas.getHeight();
        // Without an action bar the content area is the full canvas height.
        if (actionBar != null) {
            h -= ActionBar.getBarHeight();
        }
        return h;
    }

    /**
     * Returns the full screen drawing height in pixels, including the
     * action bar area.
     *
     * @return screen height in pixels
     */
    public final int getScreenHeight() {
        return canvas.getHeight();
    }

    /**
     * Triggers a full repaint of the screen followed by a flush to the
     * display. The action bar is redrawn first when {@link #paintEnabled}
     * is set.
     */
    public void repaint() {
        // The action bar is drawn before the content, so draw() can paint over the bar region if
        // it reaches it.
        if (paintEnabled) {
            if (actionBar != null) {
                actionBar.redraw();
            }
        }
        draw();
        // The flush always covers the whole canvas, action bar included.
        canvas.flushGraphics();
    }

    /**
     * Flushes only the content area of the screen to the display,
     * skipping the action bar region. Useful for partial redraws
     * that do not affect the action bar.
     */
    protected final void flushContent() {
        // Example: on a 240x320 canvas with an action bar 30 pixels high, this flushes 240x290
        // from the top-left corner.
        canvas.flushGraphics(0, 0, canvas.getWidth(), getContentHeight());
    }

    /**
     * Flushes only the rectangular region specified by {@code r} to
     * the display. Use this for efficient partial screen updates.
     *
     * @param r the rectangular region to flush
     */
    protected final void flushRect(Rect r) {
        canvas.flushGraphics(r.x, r.y, r.width, r.height);
    }

    /**
     * Flushes the entire screen buffer to the display. Equivalent to
     * {@code canvas.flushGraphics()} with no arguments and causes
     * a full-screen update.
     */
    protected final void flushScreen() {
        canvas.flushGraphics();
    }

    /**
     * Draws the screen content. All subclasses must implement this method
     * to render their visible elements. Called by {@link #repaint()}
     * after the action bar has been redrawn.
     */
    public abstract void draw();

    /**
     * Associates a new {@link AppCanvas} with this screen and refreshes
     * the graphics context.
     *
     * @param canvas the new AppCanvas
     */
    public final void setCanvas(AppCanvas canvas) {
        this.canvas = canvas;
        // The graphics object is re-read because a new canvas has its own buffer.
        graphics = AppCanvas.getCanvasGraphics();
    }

    /**
     * Returns the {@link javax.microedition.lcdui.Graphics} context used
     * for rendering, as obtained from {@link AppCanvas#getCanvasGraphics()}.
     *
     * @return the graphics context for drawing operations
     */
    public final Graphics getGraphics() {
        return this.graphics;
    }

    /**
     * Dispatches a key-press or repeat event. If the application is
     * paused, it is resumed first. Offers the event to the action bar
     * before returning {@code false}; subclasses override this to
     * handle game-specific key bindings.
     *
     * @param keyCode the platform key code
     * @param isRepeat {@code true} if the event is a key repeat
     * @return {@code true} if handled
     */
    public boolean onKeyEvent(int keyCode, boolean isRepeat) {
        // Resume handling runs before the action bar sees the key, so even a key the bar consumes
        // ends the pause.
        if (Application.paused) {
            // The monitor is reset before the flag is cleared and the hook is called, so
            // onResumeFromPause sees a fresh monitor.
            Application.gc.start();
            Application.paused = false;
            onResumeFromPause();
        }
        if (actionBar != null) {
            // A key consumed by the action bar is not passed on; subclasses that override this
            // should check the result first.
            if (actionBar.handleKey(keyCode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Registers an {@link ActionItem} as the default command (the fire key) on the
     * action bar, creating the action bar on first call.
     *
     * @param item the menu item to add
     */
    public final void setMenu(ActionItem item) {
        // The action bar is created lazily, so getContentHeight reports the full height until the
        // first menu item is added.
        if (actionBar == null) {
            actionBar = new ActionBar(this);
        }
        actionBar.setBackItem(item);
    }

    /**
     * Hook for subclasses; empty by default.
     */
    public void onStart() {
    }

    /**
     * Called when the screen is shown by the framework. Subclasses should
     * override this to restore UI state.
     */
    public void onShow() {
    }

    /**
     * Dispatches a pointer-press event. If paused, resumes the
     * application first. Tries the action bar; returns {@code false}
     * otherwise and records the timestamp.
     *
     * @param x the touch x-coordinate in canvas units
     * @param y the touch y-coordinate in canvas units
     * @return {@code true} if consumed
     */
    public boolean onPointerPressed(int x, int y) {
        // Same resume rule as onKeyEvent: the first press after a pause resumes, even if the bar
        // consumes it.
        if (Application.paused) {
            Application.gc.start();
            Application.paused = false;
            onResumeFromPause();
        }
        if (actionBar != null) {
            if (actionBar.handlePointer(x, y)) {
                return true;
            }
        }
        // Only presses the action bar does not consume update the timestamp.
        this.lastInputTime = System.currentTimeMillis();
        return false;
    }

    /**
     * Handles a pointer-drag event. Ignored by default.
     *
     * @param x the touch x-coordinate in canvas units
     * @param y the touch y-coordinate in canvas units
     * @return {@code false}
     */
    public boolean onPointerDragged(int x, int y) {
        return false;
    }

    /**
     * Handles a pointer-release event. Ignored by default.
     *
     * @param x the touch x-coordinate in canvas units
     * @param y the touch y-coordinate in canvas units
     * @return {@code false}
     */
    public boolean onPointerReleased(int x, int y) {
        return false;
    }

    /**
     * Called on the first input after the application was paused.
     */
    protected void onResumeFromPause() {
    }

    /**
     * Sets {@link #updateEnabled} to {@code true}.
     */
    public final void enableUpdate() {
        this.updateEnabled = true;
    }
}
