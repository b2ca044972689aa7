/*
 * A scrolling list that shows a window of visibleRows items starting at pageIndex and highlights
 * the row at focusIndex. addItem appends to allItems and shownItems and only marks the layout
 * dirty. drawList rebuilds the window with updateVisible before painting. selectNext and
 * selectPrevious keep focusIndex within pageIndex to pageIndex + visibleRows - 1. They either move
 * focus inside the window, slide the window one row by shifting visibleItems, or wrap to the other
 * end and rebuild.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import sama.framework.app.Application;

/**
 * Paged list that keeps a fixed window of visibleItems over shownItems, from pageIndex with
 * visibleRows rows.
 */
public final class ItemList2 extends PagedList{

    public ItemList2(Graphics graphics, Rect bounds, Theme theme) {
        super(graphics, bounds, theme, null, null, null);
    }

    /**
     * Each new item takes the list's styleSet, checkMode as its icon flag and selectable as its
     * centring flag. The window is rebuilt lazily on the next drawList.
     */
    public final void addItem(ListItem item) {
        item.setFont(this.styleSet);
        item.setHasIcon(this.checkMode);
        item.setCentered(this.selectable);
        this.allItems.addElement(item);
        this.shownItems.addElement(item);
        this.layoutDirty = true;
    }

    public final void drawList(Graphics graphics) {
        if (this.layoutDirty) {
            this.updateVisible();
        }
        graphics.setColor(this.backgroundColor);
        this.bounds.fill(graphics);

        // While scrolled, bounds.y is shifted for painting and restored afterwards. refreshIndicators
        // runs only when not scrolled.
        boolean scrolled = this.subOffset != 0;

        // With nothing visible, the hint is painted only when showHint is set, 10 pixels below the
        // top and centred, using textColor as the theme.
        if (this.visibleCount == 0) {
            if (this.showHint) {
                short[] hint = {19, 133, 164, 71, 50, 20};
                if (Application.isArabic) {
                    hint = new short[] {87, 164, 127, 93};
                }
                this.styleSet.setTheme(this.textColor);
                this.styleSet.paintCentered(graphics, this.bounds.y + 10, this.bounds.x + this.bounds.width / 2, hint);
            }
        } else {
            if (scrolled) {
                this.bounds.y += this.subOffset;
            }

            // The row offset inside the window sets the highlight's y. With pageIndex 4,
            // focusIndex 6 and rowHeight 20 it sits at bounds.y + 40, with shadowColor lines on
            // its top and bottom edges.
            Rect highlight = new Rect(this.bounds.x, this.bounds.y + (this.focusIndex - this.pageIndex) * this.rowHeight, this.bounds.width, this.rowHeight);
            graphics.setColor(this.highlightColor);
            highlight.fill(graphics);
            graphics.setColor(this.shadowColor);
            graphics.drawLine(highlight.x, highlight.y, highlight.getRight(), highlight.y);
            graphics.drawLine(highlight.x, highlight.getBottom(), highlight.getRight(), highlight.getBottom());

            for (int i = 0; i < this.visibleCount; ++i) {
                ListItem item = this.visibleItems[i];
                // The limits passed as bounds.y - subOffset and getBottom() - subOffset equal the
                // unshifted bounds, because bounds.y was moved by subOffset above.
                item.paint(graphics, this.whiteColor, this.bounds.x + this.bounds.width, this.bounds.x, this.bounds.y + i * this.rowHeight, 0, this.bounds.y - this.subOffset, this.bounds.getBottom() - this.subOffset, this.rowHeight);
            }

            if (scrolled) {
                this.bounds.y -= this.subOffset;
            } else {
                this.refreshIndicators();
            }
        }

        // The search field is drawn over the list only while filter text is present.
        if (this.filterText.length() > 0 && this.searchField != null) {
            this.searchField.paintAll(graphics);
        }
    }

    public final void selectNext(boolean wrap) {
        if (this.shownItems.size() == 0) {
            return;
        }

        // Moving past the last item wraps to the first and rebuilds the window from the top.
        if (this.focusIndex == this.shownItems.size() - 1) {
            this.pageIndex = 0;
            this.focusIndex = 0;
            this.updateVisible();
            return;
        }

        // While focus is not yet on the window's last row, only focusIndex moves.
        if (this.focusIndex - this.pageIndex < this.visibleRows - 1) {
            if (this.focusIndex < this.shownItems.size() - 1) {
                ++this.focusIndex;
            }
            return;
        }

        ++this.focusIndex;
        ++this.pageIndex;

        // The window scrolls one row. With visibleRows 5, page 0 and focus 4, the result is page 1
        // and focus 5: slots 0 to 3 take the old slots 1 to 4, and slot 4 receives item 5.
        for (int i = 0; i < this.visibleRows - 1; ++i) {
            this.visibleItems[i] = this.visibleItems[i + 1];
        }

        this.visibleItems[this.visibleRows - 1] = (ListItem) this.shownItems.elementAt(this.focusIndex);
    }

    public final void selectPrevious(boolean wrap) {
        if (this.shownItems.size() == 0) {
            return;
        }

        if (this.focusIndex > this.pageIndex) {
            --this.focusIndex;
            return;
        }

        // From the first item, selection wraps to the last page. With 12 items and 5 rows this
        // gives pageIndex 7 and focusIndex 11; with fewer items than rows pageIndex clamps to 0.
        if (this.focusIndex == 0) {
            this.pageIndex = this.shownItems.size() - this.visibleRows;
            if (this.pageIndex < 0) {
                this.pageIndex = 0;
            }
            this.focusIndex = this.shownItems.size() - 1;
            this.updateVisible();
            return;
        }

        --this.focusIndex;
        --this.pageIndex;

        // Slides the window up one row, mirroring selectNext.
        for (int i = this.visibleRows - 1; i > 0; --i) {
            this.visibleItems[i] = this.visibleItems[i - 1];
        }

        this.visibleItems[0] = (ListItem) this.shownItems.elementAt(this.focusIndex);
    }
}
