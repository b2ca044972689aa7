/*
 * A base screen that creates one view the first time it paints, passes it to a subclass through
 * onViewCreated, and then forwards paint, key and pointer events to it. setup runs from
 * paintContent while view is null. With lowMemory set it builds a ScrollList on the screen
 * graphics; otherwise it builds a ColorSetB that draws into the back buffer. After a handled event
 * the view is flushed, except in low memory, and the screen is repainted. The lifecycle hooks
 * pause the view, and onShow updates it again when it is no longer valid.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import sama.framework.app.AppCanvas;
import sama.framework.app.Application;

public abstract class GameScreen2 extends BaseScreen {
    /**
     * Holds either a ScrollList or a ColorSetB, so ScrollList must be a ColorSetB subtype for the
     * assignment in setup to compile.
     */
    protected ColorSetB view;
    
    public GameScreen2(short[] title, SimpleDate date, byte mode) {
        super(title, null, (byte) 0);
    }

    public GameScreen2(short[] title, SimpleDate date) {
        super(title, date, (byte) 0);
    }

    /**
     * Any shared Application.skin is cleared first, and the full-memory view takes its backdrop
     * and cursor from this screen's own skin instead.
     */
    protected final void setup() {
        if(Application.skin != null) {
            Application.skin.clear();
        }

        if(lowMemory) {
            view = new ScrollList(getGraphics(), getContentArea());
        } else {
            view = new ColorSetB(backBuffer.getGraphics(), getContentArea(), super.skin.backdrop, super.skin.cursor);
        }

        // Runs only after view is assigned, so the subclass can add its content to a live view.
        onViewCreated(view);
    }

    /**
     * Gives a subclass a view in which to place views
     */
    protected abstract void onViewCreated(ColorSetB colorSet);

    public final void draw() {
        super.draw();
        view.update();
    }

    /**
     * Returns true only when the base screen consumes the key. When the view handles key -1 or -2,
     * the view is flushed and the screen repainted. Any other key the view handles only changes
     * the view's state, and the method still returns false.
     */
    public boolean onKeyEvent(int keyCode, boolean longPress) {
        if(super.onKeyEvent(keyCode, longPress)) {
            return true;
        } else if(!view.handleKey(keyCode, longPress)) {
            return false;
        } else {
            if(keyCode == -2 || keyCode == -1) {
                view.flush();
                repaint();
            }

            return false;
        }
    }

    protected final void paintContent(Graphics g) {
        // The view is created lazily on the first paint, so view stays null until paintContent
        // runs. onHide, showLoading and showProgress dereference it without a check.
        if(view == null) {
            setup();
        }

        view.update();
        view.paint(g);
    }

    /**
     * A null check is needed here because onStart can run before the first paint has created the
     * view.
     */
    public void onStart() {
        if(view != null) {
            view.pause();
        }
        super.onStart();
    }

    public final void onHide() {
        view.pause();
        super.onHide();
    }

    public void onShow() {
        super.onShow();
        if(view != null) {
            if(!view.isValid()) {
                view.update();
                if(!lowMemory) {
                    view.flush();
                }
            }
        }
    }

    // ---------------------------------------------
    // - Events relaying system events to the view -
    // ---------------------------------------------

    public boolean onPointerPressed(int x, int y) {
        // A running motion is stopped before hit testing. If the view does not take the press, the
        // base screen is asked a second time and its answer is returned.
        if(super.onPointerPressed(x, y)) {
            return true;
        } else {
            view.stopMotion();
            if(view.pointerPressed(x, y)) {
                if(!lowMemory) {
                    view.flush();
                }

                repaint();
                return true;
            }

            return super.onPointerPressed(x, y);
        }
    }

    /**
     * Every drag counts as consumed, whether or not the view reacts to it.
     */
    public final boolean onPointerDragged(int x, int y) {
        if(super.onPointerDragged(x, y)) {
            return true;
        } else {
            view.pointerDragged(x, y);
            return true;
        }
    }

    /**
     * Returns true on every path. Only the branch where the view handled the release and the
     * assignability test fails leads to a flush and repaint.
     */
    public boolean onPointerReleased(int pointerX, int pointerY) {
        if(super.onPointerReleased(pointerX, pointerY)) {
            return true;
        } else if(view.pointerReleased(pointerX, pointerY)) {
            // When the current screen's class is assignable from this class, the release is consumed
            // without a flush or repaint.
            if(AppCanvas.getScreen().getClass().isAssignableFrom(GameScreen2.class)) {
                return true;
            } else {
                if(!lowMemory) {
                    view.flush();
                }

                repaint();
                return true;
            }
        } else {
            return true;
        }
    }

    protected final void showLoading() {
        view.pause();
        super.showLoading();
    }

    protected final void showProgress() {
        view.pause();
        super.showProgress();
    }
}
