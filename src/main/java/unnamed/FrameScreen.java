/*
 * Base for list screens that show a PagedList in the content area and pass input to it after
 * BaseScreen has had its turn. setup builds the view on first use, or clears the existing one, and
 * then lets the subclass fill it through setupView and addItem. Low-memory devices get an
 * ItemList2 drawing straight to the screen; others get a PagedList on the back buffer using the
 * skin images. Scrolling pauses on onStart and onHide and resumes on draw and onShow. A pointer
 * release on the same page and focus as its press reports the action bar's back item.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import sama.framework.app.Application;

public abstract class FrameScreen extends BaseScreen {

    public PagedList currentView;
    private int savedPage;
    private int savedFocus;
    private int pressPage;
    private int pressFocus;

    public FrameScreen(short[] commands, SimpleDate date, byte inputMethod) {
        super(commands, date, (byte) 0);
    }

    public FrameScreen(short[] commands, SimpleDate date) {
        super(null, null, (byte) 0);
    }

    protected final void setup() {
        if (Application.skin != null) {
            Application.skin.reset();
        }
        Theme theme = null;
        if (sama.framework.app.StorageUtil.sizeVariant == 1) {
            theme = FontSet.getInstance();
        } else {
            theme = ArabicFont2.getInstance();
        }
        if (currentView == null) {
            if (lowMemory) {
                currentView = new ItemList2(getGraphics(), getContentArea(), theme);
            } else {
                currentView = new PagedList(backBuffer.getGraphics(), getContentArea(), theme, skin.backdrop, skin.overlay, skin.highlight);
                currentView.setScrollMode(3);
                currentView.enableHint();
            }
        } else {
            currentView.clearItems();
        }
        setLocked(false);
        setupView(currentView);
    }

    protected abstract void setupView(PagedList pagedList);

    /**
     * Prefixes icon paths with /a for sizeVariant 1 and /b otherwise, so "/x.png" becomes
     * "/a/x.png".
     */
    protected final void addItem(ListItem item) {
        String folderPrefix = sama.framework.app.StorageUtil.sizeVariant == 1 ? "/a" : "/b";
        if (item.getIconPath() != null) {
            item.setIconPath(new StringBuffer().append(folderPrefix).append(item.getIconPath()).toString());
        }
        if (item.getSecondaryIconPath() != null) {
            item.setSecondaryIconPath(new StringBuffer().append(folderPrefix).append(item.getSecondaryIconPath()).toString());
        }
        currentView.addItem(item);
    }

    protected final void paintContent(Graphics g) {
        if (currentView == null) {
            // The view is built lazily on the first paint if setup has not run yet.
            setup();
        }
        currentView.drawList(g);
    }

    public boolean onKeyEvent(int keyCode, boolean longPress) {
        if (super.onKeyEvent(keyCode, longPress)) {
            return true;
        }
        // Repaints only when the list consumed the key.
        if (!currentView.handleKey(keyCode, longPress)) {
            return false;
        }
        repaint();
        return true;
    }

    public final void draw() {
        super.draw();
        currentView.resumeScroll();
    }

    public void onStart() {
        currentView.pauseScroll();
    }

    public final void onHide() {
        currentView.pauseScroll();
        super.onHide();
    }

    public void onShow() {
        super.onShow();
        currentView.resumeScroll();
    }

    /**
     * Pairs with savePosition: the page and focus saved there are restored after the list is
     * rebuilt.
     */
    protected final void layoutView() {
        currentView.restorePosition(savedPage, savedFocus);
    }

    protected final void savePosition() {
        savedPage = currentView.pageIndex;
        savedFocus = currentView.focusIndex;
    }

    public final boolean onPointerPressed(int x, int y) {
        // Stops any running scroll motion before anything else sees the press.
        currentView.stopMotion();
        if (super.onPointerPressed(x, y)) {
            return true;
        }
        if (currentView.getItemCount() <= 0 || !currentView.handlePointer(x, y)) {
            return false;
        }
        // Records where the press landed so that the release can tell a tap from a drag.
        pressPage = currentView.pageIndex;
        pressFocus = currentView.focusIndex;
        return true;
    }

    public final boolean onPointerDragged(int x, int y) {
        if (super.onPointerDragged(x, y)) {
            return true;
        }
        currentView.pointerDragged(x, y);
        return true;
    }

    public final boolean onPointerReleased(int x, int y) {
        if (super.onPointerReleased(x, y)) {
            return true;
        }
        currentView.selectAt(x, y);
        if (!currentView.handlePointer(x, y)) {
            return true;
        }
        // An empty list, a release whose focus or page differs from the press (as after a drag),
        // or a missing action bar only stops motion and repaints. Otherwise the tap counts as
        // activation and reports the action bar's back item.
        if (currentView.getItemCount() <= 0 || currentView.focusIndex != pressFocus || currentView.pageIndex != pressPage || this.actionBar == null) {
            currentView.stopMotion();
            repaint();
            return true;
        }
        onHide();
        onItemSelected(this.actionBar.getBackItem());
        return true;
    }

    /**
     * Locked maps to the view's check mode.
     */
    protected final void setLocked(boolean locked) {
        currentView.setCheckMode(locked);
    }
}
