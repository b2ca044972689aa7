/*
 * Lays out a sequence of text codes, read through a ReadBuffer, into width-limited lines
 * ("pages"), forward and backward. nextPage takes words from the cursor until the next would
 * overflow the width or a -4 code ends the line. It records the page's start offset in pageCache
 * and returns a DrawContext for that span. previousPage reuses a cached start when there is one
 * and otherwise lays out backward. pageIndex and cursor are state that every call moves, and reset
 * must follow a width change because cached starts depend on the width.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

public final class TextPager {

    private int pageIndex;

    private int width;

    public ReadBuffer cursor = null;

    private Hashtable pageCache; // page index -> start offset

    private boolean justify;
    public Theme font;
    public int color;
    private int fontTheme;
    private Graphics graphics;

    /**
     * Highest page index nextPage has reached; seekToEnd resumes from the start cached under it.
     */
    private int maxPageIndex;

    public final void setCursorPosition(int offset) {
        this.cursor.cursor = offset;
    }

    /**
     * Drops every cached start, since they were computed for the old width, and sets both indexes
     * back to -1.
     */
    public final void reset(int width) {
        this.width = width;

        pageCache.clear();

        pageIndex = -1;
        maxPageIndex = -1;
    }

    public final void setPageIndex(int index) {
        this.pageIndex = index;
    }

    public TextPager(int kind, short[] content, int width, int color, int fontTheme, Theme font, boolean justify,
            Graphics graphics) {
        this.pageIndex = -1;
        this.maxPageIndex = -1;

        this.width = width;
        this.color = color;
        this.fontTheme = fontTheme;
        this.font = font;
        this.justify = justify;

        this.graphics = graphics;

        this.pageCache = new Hashtable();

        cursor = new ReadBuffer(kind, content);
    }

    /**
     * Returns null at the end. Each word is measured from the previous word's end to the cursor
     * after skipForward, with a 2-pixel gap counted after it. For example, at width 100 with words
     * of 30, 30, 30 and 10: after three words usedWidth is 96, and 96 + 10 > 100, so the cursor
     * rewinds to the third word's end. With justify set, linePadding = (100 - 90) / 2 = 5.
     */
    public final DrawContext nextPage() {

        if (cursor.isAtEnd()) {
            return null;
        }

        int usedWidth = 0;
        int prev = cursor.cursor;
        int next = prev;

        int linePadding = 2;
        int wordCount = 0;
        int wordWidth = 0;
        int lineLen = 0;

        while (!cursor.isAtEnd()) {

            cursor.skipForward();
            wordWidth = font.measureText(cursor, next, cursor.cursor);
            // An oversized first word leaves the cursor past it, so the page is that word alone
            // and the cursor still advances.
            if ((wordWidth > width) && wordCount == 0) {
                break;
            }

            if (usedWidth + wordWidth > width) {
                cursor.cursor = next;
                // justified text
                if ((justify) && wordCount > 1) {
                    linePadding = (width - lineLen) / (wordCount - 1);

                }
                break;
            }

            usedWidth += wordWidth + 2;
            lineLen += wordWidth;
            next = cursor.cursor;
            wordCount++;

            // a -4 before or at the cursor ends the line
            if (cursor.readAt(next - 1) == -4 || ((next < cursor.limit) && (cursor.readAt(next) == -4))) {
                break;
            }
        }
        // Caches the start offset under the new index, so previousPage can return to an exact page
        // start.
        pageIndex++;
        if (pageIndex > this.maxPageIndex) {
            this.maxPageIndex = pageIndex;
        }

        Integer cacheKey = new Integer(this.pageIndex);
        Integer cacheValue = new Integer(prev);
        pageCache.put(cacheKey, cacheValue);

        return new DrawContext(graphics,
                this.pageIndex,
                cursor,
                prev,
                cursor.cursor,
                this.font,
                this.width, linePadding, this.color, this.fontTheme);
    }

    /**
     * Returns null at the start. If the earlier page's start is cached, it lowers pageIndex once
     * more and calls nextPage, which raises it back and lays that page out forward again.
     * Otherwise it lays out backward from the cursor and returns the span from the new cursor to
     * the old position, caching nothing.
     */
    public final DrawContext previousPage() {

        if (cursor.isAtStart()) {
            return null;
        }

        this.pageIndex--;

        Integer cacheKey = new Integer(this.pageIndex);
        Integer cachedStart = (Integer) pageCache.get(cacheKey);

        if (cachedStart != null) {
            this.pageIndex--;
            setCursorPosition(cachedStart.intValue());
            return (nextPage());
        }

        int usedWidth = 0;
        int next = cursor.cursor;
        int prev = next;

        int linePadding = 2;
        int wordCount = 0;
        int wordWidth = 0;
        int lineLen = 0;

        while (!cursor.isAtStart()) {
            cursor.skipBackward();
            wordWidth = this.font.measureText(cursor, cursor.cursor, next);
            // As in nextPage, a first word wider than the whole width is still taken alone.
            if ((wordWidth > width) && wordCount == 0) {
                break;
            }
            if (usedWidth + wordWidth > width) {
                cursor.cursor = next;
                if (wordCount > 1) {
                    linePadding = (width - lineLen) / (wordCount - 1);
                }
                break;
            }
            usedWidth += wordWidth + 2;
            lineLen += wordWidth;
            next = cursor.cursor;
            wordCount++;

            // Only the code at the new cursor position is checked, unlike the two-sided test in
            // nextPage.
            if (cursor.readAt(next) == -4) {
                // a -4 at the cursor ends the line
                break;
            }
        }

        return new DrawContext(graphics,
                this.pageIndex,
                cursor,
                cursor.cursor,
                prev,
                this.font,
                this.width, linePadding, this.color, this.fontTheme);
    }

    /**
     * The cache is kept; the next nextPage lays out page 0 from offset 0.
     */
    public final boolean rewindToStart() {
        this.pageIndex = -1;
        cursor.cursor = 0;
        return true;
    }

    public final boolean seekToEnd() {
        // Pages are laid out from the highest one reached to the end of the text; placing the index
        // one past the last page then lets the following previousPage land on that page.
        Integer start = (Integer) pageCache.get(new Integer(this.maxPageIndex));
        // With nothing cached under maxPageIndex, layout restarts at offset 0 with index -1.
        // Otherwise it starts from that page's cached start at maxPageIndex - 1, so the first
        // nextPage lays that page out again under its own index.
        this.pageIndex = start == null ? -1 : this.maxPageIndex - 1;
        cursor.cursor = start == null ? 0 : start.intValue();
        while (nextPage() != null) {
        }
        this.pageIndex = this.maxPageIndex + 1;

        // Leaves the cursor at limit - 1, the offset of the last code.
        cursor.cursor = cursor.limit - 1;
        return true;
    }
}
