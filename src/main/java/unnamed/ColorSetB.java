package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.Application;

/**
 * The form container of GameScreen2 and the base of the lists PagedList and ScrollList. It lays
 * its InputField rows out one under the other, keeps a focused row and a window of visible rows
 * starting at pageIndex, moves the focus with the up and down keys, scrolls when dragged, hands the
 * other keys and the taps to the focused field and paints the rows over its background image.
 */
public class ColorSetB extends BaseOverlay implements ValueListener {

    /**
     * Colours of the low-memory look (NegarApp sets the first three): form background, focused row,
     * borders, the focused field's fill and frame lines, and text.
     */
    public static int backgroundColor = 208754;
    public static int highlightColor = 801666;
    public static int shadowColor = 2446749;
    public static int fillColor = 801666;
    public static int lineColor = 2446749;
    public static int textColor = 14803425;

    /**
     * Height of one form row. HomeScreen sets it to the height of the focus bar image. The other
     * names are copies kept equal to it by the constructor.
     */
    public static int rowHeight = 40;
    /**
     * Only equal to rowHeight at class load; after that, each ColorSetB constructor copies it
     * again.
     */
    public static int itemHeight = rowHeight;
    public static int defaultRowHeight = rowHeight;

    /**
     * All rows, in display order.
     */
    public Vector items = new Vector();

    /**
     * The rows of the visible window and how many of them are filled.
     */
    public BaseComponent[] slots;
    /**
     * Never more than slots.length.
     */
    public int count;

    /**
     * How many rows the window shows.
     */
    public int visibleCount;

    /**
     * Index of the focused row and of the first row in the window.
     */
    public int focusIndex;
    public int pageIndex;

    /**
     * Drag state: pixel shift of the rows while dragging, the dragged distance, and whether a
     * ScrollTask is running.
     */
    public int subOffset;
    public int targetOffset;
    public boolean animating;
    public boolean dragging;
    public PointerPosition pressPoint;
    protected int dragStartIndex;
    private boolean dragged;

    /**
     * Set when the rows changed and the window must be rebuilt.
     */
    public boolean dirty = true;

    /**
     * Set while the form is paused; fields do not draw their cursor then.
     */
    public boolean disabled;

    protected boolean shown = true;
    public boolean autoRepaint = true;

    /**
     * Background image (painted behind the rows) and the focus bar image.
     */
    public Image backdrop;
    public Image backgroundImage;
    public Image selectionImage;

    public PageOverlay scrollBar;

    public ColorSetB(Graphics g, Rect area, Image background, Image selection) {
        super(g, area);
        // Picks up a rowHeight set after class load.
        itemHeight = rowHeight;
        defaultRowHeight = rowHeight;
        this.backdrop = background;
        this.backgroundImage = background;
        this.selectionImage = selection;
        // At least one row, even when the area is lower than a row. For example, height 130 with
        // 40-pixel rows shows 3.
        visibleCount = Math.max(1, area.height / rowHeight);
        slots = new BaseComponent[visibleCount];
    }

    /**
     * True once the pointer that started a drag is released.
     */
    public static boolean isFinished(ColorSetB form) {
        return !form.dragging;
    }

    /**
     * The first visible row when the drag started.
     */
    public static int getCurrentIndex(ColorSetB form) {
        return form.dragStartIndex;
    }

    // ------------------------------------------------------------------
    // Rows
    // ------------------------------------------------------------------

    public void add(InputField item) {
        // A one-pixel inset on each side, matching the focus bar drawn at bounds.x + 1.
        item.layout(bounds.x + 1, bounds.width - 2);
        items.addElement(item);
        dirty = true;
    }

    /**
     * Inserts item directly after anchor, or at the end when anchor is not in the form.
     */
    public void addAfter(InputField item, InputField anchor) {
        // A row already in the form is not added twice, so showing a shown row does nothing.
        if (items.indexOf(item) >= 0) {
            return;
        }
        int at = items.indexOf(anchor);
        if (at < 0) {
            add(item);
            return;
        }
        item.layout(bounds.x + 1, bounds.width - 2);
        items.insertElementAt(item, at + 1);
        // Inserting before the focused row shifts its index, so the same row keeps the focus.
        if (focusIndex > at) {
            focusIndex++;
        }
        dirty = true;
    }

    public void remove(InputField item) {
        int at = items.indexOf(item);
        if (at < 0) {
            return;
        }
        // Stops the focused row's cursor before the row leaves the form.
        if (at == focusIndex) {
            setActive(at, false);
        }
        items.removeElementAt(at);
        // Focus steps back one when a row before it goes, or when the last row was focused.
        // Removing the focused row elsewhere passes the focus to the next row.
        if (focusIndex > at || focusIndex >= items.size()) {
            focusIndex = Math.max(0, focusIndex - 1);
        }
        dirty = true;
    }

    /**
     * Shows a hidden row again after anchor; hide removes it.
     */
    public final void show(InputField item, InputField anchor) {
        addAfter(item, anchor);
    }

    public final void hide(InputField item) {
        remove(item);
    }

    public void clear() {
        setActive(focusIndex, false);
        items.removeAllElements();
        focusIndex = 0;
        pageIndex = 0;
        dirty = true;
    }

    /**
     * The focused row, or null when the form is empty.
     */
    public final InputField getSelectedPanel() {
        if (focusIndex < 0 || focusIndex >= items.size() || !(items.elementAt(focusIndex) instanceof InputField)) {
            return null;
        }
        return (InputField) items.elementAt(focusIndex);
    }

    public boolean needsScrollBar() {
        return items.size() > visibleCount;
    }

    /**
     * Rebuilds the window of visible rows from pageIndex.
     */
    public void rebuild() {
        int size = items.size();
        // In an empty form this first gives -1, which the next check turns into 0.
        if (focusIndex >= size) {
            focusIndex = size - 1;
        }
        if (focusIndex < 0) {
            focusIndex = 0;
        }
        // The window never runs past the end. For example, with 10 rows and 4 visible, pageIndex
        // is at most 6; with fewer rows than visible it is 0.
        if (pageIndex > size - visibleCount) {
            pageIndex = size - visibleCount;
        }
        if (pageIndex < 0) {
            pageIndex = 0;
        }
        count = 0;
        for (int i = pageIndex; i < size && count < slots.length; i++) {
            slots[count++] = (BaseComponent) items.elementAt(i);
        }
        // Created at most once, never on low memory. It is kept when rows shrink, so painting
        // checks needsScrollBar again.
        if (scrollBar == null && needsScrollBar() && !Application.hasLowMemory) {
            scrollBar = new ScrollIndicator(this, getGraphics());
        }
        dirty = false;
    }

    public void refresh() {
        rebuild();
    }

    /**
     * Rebuilds the window if needed and gives the focused field its cursor back after a pause.
     */
    public void update() {
        if (dirty) {
            rebuild();
        }
        disabled = false;
        InputField item = getSelectedPanel();
        // Restarts the cursor only if it is not already running.
        if (item != null && !item.isActive()) {
            item.startCursorThread();
        }
    }

    public boolean isValid() {
        return !dirty && !disabled;
    }

    /**
     * Stops the focused field's cursor while the screen is left.
     */
    public void pause() {
        disabled = true;
        setActive(focusIndex, false);
    }

    public boolean isShown() {
        return shown;
    }

    /**
     * Paints the form into its own Graphics.
     */
    public void flush() {
        repaint();
    }

    public void paint(Graphics g) {
        if (dirty) {
            rebuild();
        }
        paintContent(g);
    }

    /**
     * Paints the background, the rows of the window shifted by subOffset, the focus bar under the
     * focused row and the scroll bar.
     */
    public void paintContent(Graphics g) {
        ClipState clip = new ClipState(g);
        boolean clipped = clip.setClipFromRect(bounds);
        if (backdrop != null) {
            g.drawRegion(backdrop, bounds.x, bounds.y, bounds.width, bounds.height, 0, bounds.x, bounds.y, Graphics.TOP | Graphics.LEFT);
        } else {
            g.setColor(backgroundColor);
            bounds.fill(g);
        }
        // One row more above and below, for the partly shown rows while dragging.
        for (int i = pageIndex - 1; i <= pageIndex + visibleCount; i++) {
            if (i < 0 || i >= items.size()) {
                continue;
            }
            // For example, with pageIndex 2, row 3, subOffset -10 and 40-pixel rows, the row
            // starts 30 pixels below bounds.y.
            int top = bounds.y + subOffset + (i - pageIndex) * rowHeight;
            if (top + rowHeight <= bounds.y || top >= bounds.y + bounds.height) {
                continue;
            }
            // The bar is drawn first so the row paints on top of it.
            if (i == focusIndex && selectionImage != null) {
                g.drawImage(selectionImage, bounds.x + 1, top, Graphics.TOP | Graphics.LEFT);
            }
            ((BaseComponent) items.elementAt(i)).paint(g, top, 0);
        }
        if (scrollBar != null && needsScrollBar()) {
            scrollBar.setRange(pageIndex, pageIndex + visibleCount, items.size(), 0);
            scrollBar.paint(g);
        }
        // Restores only when setClipFromRect changed the clip.
        if (clipped) {
            clip.restoreClip();
        }
    }

    // ------------------------------------------------------------------
    // Focus and keys
    // ------------------------------------------------------------------

    /**
     * Starts or stops the cursor of the row at index.
     */
    protected final void setActive(int index, boolean on) {
        if (index < 0 || index >= items.size() || !(items.elementAt(index) instanceof InputField)) {
            return;
        }
        InputField item = (InputField) items.elementAt(index);
        if (on) {
            // No cursor while the form is paused.
            if (!disabled) {
                item.startCursorThread();
            }
        } else if (item.isActive()) {
            item.hide();
        }
    }

    /**
     * Moves the focus to the row at index and scrolls the window to show it.
     */
    protected void moveFocus(int index) {
        setActive(focusIndex, false);
        focusIndex = index;
        // Scrolls by the least needed. For example, with 4 visible rows, pageIndex 0 and focus 5,
        // pageIndex becomes 2.
        if (focusIndex < pageIndex) {
            pageIndex = focusIndex;
        } else if (focusIndex >= pageIndex + visibleCount) {
            pageIndex = focusIndex - visibleCount + 1;
        }
        dirty = true;
        setActive(focusIndex, true);
    }

    public void scrollDown(boolean loop) {
        if (items.size() == 0) {
            return;
        }
        int next = focusIndex + 1;
        if (next >= items.size()) {
            if (!loop) {
                return;
            }
            next = 0;
        }
        moveFocus(next);
    }

    public void scrollUp(boolean loop) {
        if (items.size() == 0) {
            return;
        }
        int next = focusIndex - 1;
        if (next < 0) {
            if (!loop) {
                return;
            }
            next = items.size() - 1;
        }
        moveFocus(next);
    }

    /**
     * Up and down move the focus; every other key goes to the focused field.
     */
    public boolean handleKey(int keyCode, boolean longPress) {
        if (items.size() == 0) {
            return false;
        }
        if (dirty) {
            rebuild();
        }
        // -1 and -2 are up and down; both wrap around at the ends.
        if (keyCode == -1) {
            scrollUp(true);
            return true;
        }
        if (keyCode == -2) {
            scrollDown(true);
            return true;
        }
        InputField item = getSelectedPanel();
        return item != null && item.handleKey(keyCode, longPress);
    }

    /**
     * A tap on the scroll bar: shows the rows from value on.
     */
    public void onValueChanged(int value, int offset) {
        // rebuild clamps the value to the valid window range.
        pageIndex = value;
        rebuild();
    }

    // ------------------------------------------------------------------
    // Pointer
    // ------------------------------------------------------------------

    /**
     * Row under the point, or -1.
     */
    protected int indexAt(int x, int y) {
        if (!bounds.contains(x, y)) {
            return -1;
        }
        // The hit test uses the unshifted layout and ignores subOffset.
        int row = (y - bounds.y) / rowHeight;
        if (row >= visibleCount || pageIndex + row >= items.size()) {
            return -1;
        }
        return pageIndex + row;
    }

    /**
     * Ends a running drag and waits until its ScrollTask has stopped.
     */
    public void stopMotion() {
        dragging = false;
        // Blocks the caller in 10 ms steps until animating turns false.
        while (animating) {
            Sleeper.sleep(10);
        }
    }

    protected void pressAt(int x, int y) {
        pressPoint = new PointerPosition(x, y);
        // Kept for getCurrentIndex while the drag runs.
        dragStartIndex = pageIndex;
        dragged = false;
    }

    /**
     * A press inside the form: the scroll bar or the focused field may take it.
     */
    public boolean pointerPressed(int x, int y) {
        if (!bounds.contains(x, y)) {
            pressPoint = null;
            return false;
        }
        pressAt(x, y);
        // The scroll bar gets the press before any field.
        if (scrollBar != null && needsScrollBar() && scrollBar.handlePointerPressed(x, y)) {
            return true;
        }
        InputField item = getSelectedPanel();
        // Only the focused field takes a press; other rows react on release.
        if (item != null && item.bounds != null && item.bounds.contains(x, y)) {
            return item.handlePointer(x, y);
        }
        return false;
    }

    /**
     * Moves of less than a quarter row are not a drag.
     */
    public void pointerDragged(int x, int y) {
        if (pressPoint == null) {
            return;
        }
        // With 40-pixel rows the threshold is 10 pixels. Once a drag has started, every move
        // counts.
        if (!dragged && Math.abs(y - pressPoint.y) < rowHeight / 4) {
            return;
        }
        dragged = true;
        onDrag(y);
    }

    protected void onDrag(int y) {
        targetOffset = y - pressPoint.y;
        // One ScrollTask per drag, and none when all rows fit.
        if (!dragging && needsScrollBar()) {
            dragging = true;
            animating = true;
            new Thread(new ScrollTask(this, this)).start();
        }
    }

    /**
     * The release of a tap moves the focus to the tapped row, or taps the field when it already has
     * the focus. Returns true when the form must be repainted.
     */
    public boolean pointerReleased(int x, int y) {
        // The release that ends a drag selects nothing.
        boolean wasDragged = dragged;
        dragging = false;
        dragged = false;
        pressPoint = null;
        if (wasDragged) {
            return true;
        }
        int index = indexAt(x, y);
        if (index < 0) {
            return false;
        }
        // The first tap on a row focuses it; a second tap on the same row goes to the field.
        if (index != focusIndex) {
            moveFocus(index);
            return true;
        }
        InputField item = getSelectedPanel();
        return item != null && item.onTap(x, y);
    }

    /**
     * Ends a drag and focuses the row under the point; false when no row is there.
     */
    public boolean selectAt(int x, int y) {
        dragging = false;
        int index = indexAt(x, y);
        if (index < 0) {
            return false;
        }
        if (index != focusIndex) {
            moveFocus(index);
        }
        return true;
    }
}
