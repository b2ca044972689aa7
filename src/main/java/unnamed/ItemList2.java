package unnamed;

import javax.microedition.lcdui.Graphics;

import sama.framework.app.Application;

/**
 * Paged list that keeps a fixed window of visibleItems over filteredItems, from topIndex with
 * pageSize rows.
 */
public final class ItemList2 extends PagedList{

    public ItemList2(Graphics graphics, Rect bounds, Theme theme) {
        super(graphics, bounds, theme, null, null, null);
    }

    public final void addItem(ListItem item) {
        item.setStyle(this.styleSet);
        item.setCheckMode(this.checkMode);
        item.setSelectable(this.selectable);
        this.allItems.addElement(item);
        this.filteredItems.addElement(item);
        // The visible window is rebuilt lazily on the next drawList.
        this.needsRebuild = true;
    }

    public final void drawList(Graphics graphics) {
        if (this.needsRebuild) {
            this.updateVisible();
        }
        graphics.setColor(this.fillColor);
        this.bounds.fill(graphics);

        // While scrolled, bounds.y is shifted for painting and restored afterwards. afterPaint
        // runs only when not scrolled.
        boolean scrolled = this.scrollShift != 0;

        if (this.visibleCount == 0) {
            if (this.showHint) {
                short[] hint = {19, 133, 164, 71, 50, 20};
                if (Application.isArabic) {
                    short[] hintLatin = {87, 164, 127, 93};
                    hint = hintLatin;
                }
                this.styleSet.setTheme(this.textColor);
                this.styleSet.paintBody(graphics, this.bounds.y + 10, this.bounds.x + this.bounds.width / 2, hint);
            }
        } else {
            if (scrolled) {
                this.bounds.y += this.scrollShift;
            }

            // Places the highlight on the cursor row relative to the window top. Row 3 with top 1
            // and height 20 gives bounds.y+40.
            Rect highlight = new Rect(this.bounds.x, this.bounds.y + (this.cursorIndex - this.topIndex) * this.rowHeight, this.bounds.width, this.rowHeight);
            graphics.setColor(this.highlightColor);
            highlight.fill(graphics);
            graphics.setColor(this.borderColor);
            graphics.drawLine(highlight.x, highlight.y, highlight.getRight(), highlight.y);
            graphics.drawLine(highlight.x, highlight.getBottom(), highlight.getRight(), highlight.getBottom());

            for (int i = 0; i < this.visibleCount; ++i) {
                ListItem item = this.visibleItems[i];
                item.paintItem(graphics, this.textX, this.bounds.x + this.bounds.width, this.bounds.x, this.bounds.y + i * this.rowHeight, 0, this.bounds.y - this.scrollShift, this.bounds.getBottom() - this.scrollShift, this.rowHeight);
            }

            if (scrolled) {
                this.bounds.y -= this.scrollShift;
            } else {
                this.afterPaint();
            }
        }

        if (this.filterText.length() > 0 && this.searchField != null) {
            this.searchField.paintAll(graphics);
        }
    }

    public final void selectNext(boolean wrap) {
        if (this.filteredItems.size() == 0) {
            return;
        }

        // From the last item, selection always wraps to the top regardless of wrap.
        if (this.cursorIndex == this.filteredItems.size() - 1) {
            this.topIndex = 0;
            this.cursorIndex = 0;
            this.updateVisible();
            return;
        }

        if (this.cursorIndex - this.topIndex < this.pageSize - 1) {
            if (this.cursorIndex < this.filteredItems.size() - 1) {
                ++this.cursorIndex;
            }
            return;
        }

        ++this.cursorIndex;
        ++this.topIndex;

        // Shifts the window up by one and appends the new cursor item, which avoids a full
        // rebuild.
        for (int i = 0; i < this.pageSize - 1; ++i) {
            this.visibleItems[i] = this.visibleItems[i + 1];
        }

        this.visibleItems[this.pageSize - 1] = (ListItem) this.filteredItems.elementAt(this.cursorIndex);
    }

    public final void selectPrevious(boolean wrap) {
        if (this.filteredItems.size() == 0) {
            return;
        }

        if (this.cursorIndex > this.topIndex) {
            --this.cursorIndex;
            return;
        }

        // From the first item, selection wraps to the last page, clamped to 0 for short lists.
        if (this.cursorIndex == 0) {
            this.topIndex = this.filteredItems.size() - this.pageSize;
            if (this.topIndex < 0) {
                this.topIndex = 0;
            }
            this.cursorIndex = this.filteredItems.size() - 1;
            this.updateVisible();
            return;
        }

        --this.cursorIndex;
        --this.topIndex;

        // Shifts the window down by one so the new cursor item fills slot 0.
        for (int i = this.pageSize - 1; i > 0; --i) {
            this.visibleItems[i] = this.visibleItems[i - 1];
        }

        this.visibleItems[0] = (ListItem) this.filteredItems.elementAt(this.cursorIndex);
    }
}
