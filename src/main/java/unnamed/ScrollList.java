/*
 * Vertical list of input fields that shows a window of visibleCount rows from items, starting at
 * pageIndex, with focusIndex marking the focused row. Scrolling moves the focus inside the window,
 * slides the window by one row when the focus reaches an edge, and wraps from either end to the
 * other, rebuilding the window then. The focused field is hidden before each move and its cursor
 * thread started on the new one, so every element of items has to be an InputField.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import sama.framework.app.Application;

public final class ScrollList extends ColorSetB implements ValueListener {
    public ScrollList(Graphics graphics, Rect bounds) {
        super(graphics, bounds, null, null);
        this.items = new Vector();
        // Integer division drops a partial row, e.g. a 100-pixel height with 22-pixel rows gives 4
        // slots.
        visibleCount = bounds.height / itemHeight;
        slots = new BaseComponent[visibleCount];
    }

    public final void paint(Graphics gfx) {
        if (dirty)
            rebuild();
        gfx.setColor(backgroundColor);
        this.bounds.fill(gfx);
        if (count == 0)
            return;
        for (int i = 0; i < count; i++) {
            // slots holds the visible window of items, starting at pageIndex.
            BaseComponent item = slots[i];
            item.paint(gfx, this.bounds.y + i * itemHeight, 0);
        }
        // The selection image goes at the focused row's offset inside the window.
        if (needsScrollBar() && !Application.hasLowMemory)
            gfx.drawImage(selectionImage, this.bounds.x + 1,
                          this.bounds.y + (focusIndex - pageIndex) * itemHeight,
                          Graphics.TOP | Graphics.LEFT);
        updateScrollBar();
    }

    public final void updateScrollBar() {
        if (scrollBar == null)
            return;
        // Reports the window from pageIndex to pageIndex + visibleCount out of items.size() to the
        // scroll bar.
        scrollBar.setRange(pageIndex, pageIndex + visibleCount,
                           items.size(), 0);
        scrollBar.refresh();
    }

    public final void scrollDown(boolean loop) {
        ((InputField) items.elementAt(focusIndex)).hide();
        if (focusIndex == items.size() - 1) {
            pageIndex = 0;
            focusIndex = 0;
            rebuild();
        }
        else if (focusIndex - pageIndex < visibleCount - 1)
            focusIndex++;
        else {
            // Sliding down shifts every slot up one and puts the newly focused item in the last
            // slot, e.g. with 4 rows, page 0 and focus 3 the next step gives page 1, focus 4 and
            // slots holding items 1 to 4.
            focusIndex++;
            pageIndex++;
            for (int i = 0; i < visibleCount - 1; i++)
                slots[i] = slots[i + 1];
            slots[visibleCount - 1] = (BaseComponent) items.elementAt(focusIndex);
        }
        ((InputField) items.elementAt(focusIndex)).startCursorThread();
    }

    public final void scrollUp(boolean loop) {
        ((InputField) items.elementAt(focusIndex)).hide();
        if (focusIndex > pageIndex)
            focusIndex--;
        else if (focusIndex == 0) {
            // Wrapping up shows the last full page, e.g. 10 items in 4 rows gives page 6 and focus
            // 9; fewer items than rows clamps the page to 0.
            pageIndex = items.size() - visibleCount;
            if (pageIndex < 0)
                pageIndex = 0;
            focusIndex = items.size() - 1;
            rebuild();
        }
        else {
            focusIndex--;
            pageIndex--;
            for (int i = visibleCount - 1; i > 0; i--)
                slots[i] = slots[i - 1];
            slots[0] = (BaseComponent) items.elementAt(focusIndex);
        }
        ((InputField) items.elementAt(focusIndex)).startCursorThread();
    }
}
