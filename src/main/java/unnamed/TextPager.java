package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

public final class TextPager {

    private int pageIndex;

    private int pageOffset;

    public ReadBuffer cursor = null;

    /**
     * Page starts are recorded as pages are laid out forward, so previousPage can jump straight to
     * a known start.
     */
    private Hashtable pageCache; // page index -> start offset

    private boolean justify;
    public Theme font;
    public int lineHeight;
    private int lineSpacing;
    private Graphics graphics;

    private int maxPageIndex;

    public final void setCursorPosition(int offset) {
        this.cursor.cursor = offset;
    }

    public final void reset(int i) {
        this.pageOffset = i;

        // Cached starts depend on the layout width, so they are dropped whenever the width
        // changes.
        pageCache.clear();

        // -1 means no page is shown yet, so the first nextPage yields page 0.
        pageIndex = -1;
        maxPageIndex = -1;
    }

    public final void setPageIndex(int i) {
        this.pageIndex = i;
    }

    public TextPager(int gtabiSize, short[] gtabiData, int offset, int lineHeight, int lineSpacing, Theme font, boolean justify,
            Graphics graphics) {
        this.pageIndex = -1;
        this.maxPageIndex = -1;

        this.pageOffset = offset;
        this.lineHeight = lineHeight;
        this.lineSpacing = lineSpacing;
        this.font = font;
        this.justify = justify;

        this.graphics = graphics;

        this.pageCache = new Hashtable();

        cursor = new ReadBuffer(gtabiSize, gtabiData);
    }

    /**
     * Lays out one line from the cursor, leaving the cursor just past it. Returns null once the
     * buffer is exhausted.
     */
    public final DrawContext nextPage() {

        if (cursor.isAtEnd()) {
            return null;
        }

        int offset = 0;
        int yoff = 0;
        int prev = cursor.cursor;
        int next = prev;

        int linePadding = 2;
        int item = 0;
        int w = 0;
        int lineLen = 0;

        while (!cursor.isAtEnd()) {

            cursor.skipForward();
            w = font.measureText(cursor, next, cursor.cursor);
            // A first word wider than the whole width is still taken alone, so layout always
            // advances.
            if ((w > pageOffset) && item == 0) {
                break;
            }

            if (offset + w > pageOffset) {
                // Rolls back the word that overflowed, so it starts the next line.
                cursor.cursor = next;
                // justified text
                if ((justify) && item > 1) {
                    // Spreads the leftover width over the gaps. For example, width 100, words
                    // totalling 80 and 5 words give (100 - 80) / 4 = 5 pixels per gap.
                    linePadding = (pageOffset - lineLen) / (item - 1);

                }
                break;
            }

            // Each word reserves its width plus a fixed 2-pixel gap when testing for overflow.
            offset += w + 2;
            lineLen += w;
            next = cursor.cursor;
            item++;

            // a -4 before or at the cursor ends the line
            if (cursor.readAt(next - 1) == -4 || ((next < cursor.limit) && (cursor.readAt(next) == -4))) {
                break;
            }
        }
        pageIndex++;
        if (pageIndex > this.maxPageIndex) {
            this.maxPageIndex = pageIndex;
        }

        Integer cacheKey = new Integer(this.pageIndex);
        Integer cacheValue = new Integer(prev);
        // Remembers where this page started, keyed by its index.
        pageCache.put(cacheKey, cacheValue);

        return new DrawContext(graphics,
                this.pageIndex,
                cursor,
                (int) prev,
                (int) cursor.cursor,
                this.font,
                this.pageOffset, linePadding, this.lineHeight, this.lineSpacing);
    }

    /**
     * Steps back one page. Uses the cached start when known; otherwise it lays out backward from
     * the cursor.
     */
    public final DrawContext previousPage() {

        if (cursor.isAtStart()) {
            return null;
        }

        this.pageIndex--;

        Integer cacheKey = new Integer(this.pageIndex);
        Integer cacheObject = (Integer) pageCache.get(cacheKey);

        if (cacheObject != null) {
            // nextPage will increment the index again, so it is lowered once more here to land on
            // the requested page.
            this.pageIndex--;
            Integer offset = cacheObject;
            setCursorPosition(offset.intValue());
            return (nextPage());
        }

        int offset = 0;
        int yoff = 0;
        int next = cursor.cursor;
        int prev = next;

        int linePadding = 2;
        int i = 0;
        int w = 0;
        int lineLen = 0;

        while (!cursor.isAtStart()) {
            cursor.skipBackward();
            w = this.font.measureText(cursor, cursor.cursor, next);
            // As in nextPage, a first word wider than the whole width is still taken alone.
            if ((w > pageOffset) && i == 0) {
                break;
            }
            // The backward path always justifies, whatever the justify flag says.
            if (offset + w > pageOffset) {
                cursor.cursor = next;
                if (i > 1) {
                    linePadding = (pageOffset - lineLen) / (i - 1);
                }
                break;
            }
            offset += w + 2;
            lineLen += w;
            next = cursor.cursor;
            i++;

            if (cursor.readAt(next) == -4) {
                // a -4 at the cursor ends the line
                break;
            }
        }

        return new DrawContext(graphics,
                this.pageIndex,
                cursor,
                (int) cursor.cursor,
                (int) prev,
                this.font,
                this.pageOffset, linePadding, this.lineHeight, this.lineSpacing);
    }

    public final boolean rewindToStart() {
        this.pageIndex = -1;
        cursor.cursor = 0;
        return true;
    }

    public final boolean seekToEnd() {
        // Pages are laid out from the highest one reached to the end of the text; placing the index
        // one past the last page then lets the following previousPage land on that page.
        Integer start = (Integer) pageCache.get(new Integer(this.maxPageIndex));
        this.pageIndex = start == null ? -1 : this.maxPageIndex - 1;
        cursor.cursor = start == null ? 0 : start.intValue();
        while (nextPage() != null) {
        }
        this.pageIndex = this.maxPageIndex + 1;

        cursor.cursor = cursor.limit - 1;
        return true;
    }
}
