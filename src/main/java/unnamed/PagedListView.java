/*
 * Pages text held by one or more TextPager slots into a fixed number of rows, keeping the rows on
 * screen in visibleEntries as a sliding window. fetchNext, scrollDown and scrollUp move that
 * window one page at a time, with slotIndex tracking which slot the cursor is in and stepping to
 * the next or previous slot when one runs out. Layout happens lazily on the first paint,
 * setColors, scrollToPage or getPageCount. Once a full screen fills, a PageOverlay scrollbar is
 * added on the left, and its position changes come back through onValueChanged.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PagedListView extends BaseComponent implements ValueListener
{
    public static int defaultTextColor = 0x00BADB9E;
    public static int highlightColor = 0x00BADB9E;

    protected int pagePadding = 3;
    public static int gap = 3;

    private int borderColor = 0x00BEB613;
    private int fillColor = 0x00F7F4E9;

    /**
     * TextPager slots in reading order; the constructor adds the first, and slot 0 alone sets the
     * row height.
     */
    protected Vector slots = new Vector();
    public int pagesPerScreen;
    protected Vector visibleEntries;

    /**
     * Slot currently being read; fetchNext and scrollUp leave it on the slot that produced their
     * page.
     */
    protected int slotIndex = 0;
    protected boolean laidOut = false;

    protected PageOverlay overlay;

    protected Component paintState;

    private final Graphics graphics;

    private boolean pendingReset = false;

    public static int[] sizeTable = null;

    protected boolean extended = false;

    private boolean scrolled = false;

    private boolean refreshed = false;

    private Image backgroundImage = null;

    private Image bufferImage = null;

    public PagedListView(Graphics graphics, Rect rect, short[] text, Theme theme, int mode, boolean emphasized)
    {
        super(rect);
        this.graphics = graphics;
        TextPager p = new TextPager(slots.size(), text, rect.width - 2 * PagedListView.gap, fillColor, mode,
                theme, emphasized, graphics);
        slots.addElement(p);
    }

    protected final Graphics getGraphics()
    {
        return graphics;
    }

    protected final void initLayout()
    {
        final TextPager base = (TextPager) slots.elementAt(0);
        final int pageH = base.font.height + pagePadding;

        // Each row takes font height plus padding, and a leftover that fits one more line without
        // padding adds a row. For example, height 110, gap 3, font 12 and padding 3 give 104/15 =
        // 6 rows with 14 px left, enough for a seventh.
        pagesPerScreen = (bounds.height - 2 * gap) / pageH;

        int leftover = bounds.height - 2 * gap - pagesPerScreen * pageH;

        if (leftover >= base.font.height)
        {
            pagesPerScreen++;
        }

        visibleEntries = new Vector();

        loadPages();

        laidOut = true;
    }

    protected void loadPages()
    {
        DrawContext entry;

        for (int i = 0; i < pagesPerScreen; i++)
        {
            // Running out of pages before the screen fills means the text fits, so no scrollbar is
            // created.
            if ((entry = fetchNext()) == null)
            {
                return;
            }
            visibleEntries.addElement(entry);
        }

        // A full screen was filled, so scrolling is needed: the scrollbar is added, the first
        // pager is re-wrapped to the width left beside it, and loading starts over. The second
        // round skips this block because overlay is now set.
        if (overlay == null)
        {
            createOverlay();
            visibleEntries.removeAllElements();

            for (int i = 0; i < slots.size(); i++)
            {
                slotIndex = 0;
                TextPager p = (TextPager) slots.elementAt(0);
                p.reset(bounds.width - 2 * PagedListView.gap - PageOverlay.scrollbarWidth);
                p.rewindToStart();
            }
            loadPages();
        }
    }

    protected void createOverlay()
    {
        overlay = new PageOverlay(graphics, new Rect(bounds.x, bounds.y,
                PageOverlay.scrollbarWidth, bounds.height), this);
    }

    public void refresh()
    {
        paint(null);
    }

    public void paint(Image buffer)
    {
        int originalY = bounds.y;
        int originalX = bounds.x;

        if (!laidOut)
        {
            initLayout();
        }

        if (paintState == null)
        {
            paintState = new RowPainter();
        }

        int lineH = getPageHeight();

        Rect rcSaved = new Rect(bounds);

        graphics.setColor(borderColor);
        graphics.drawRect(bounds.x - 1, bounds.y - 1, bounds.width + 1, bounds.height + 1);

        graphics.setColor(fillColor);
        graphics.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);

        paintState.enabled = true;
        for (int i = 0; i < visibleEntries.size(); i++)
        {
            DrawContext entry;

            if ((entry = (DrawContext) visibleEntries.elementAt(i)) != null)
            {
                // Row i starts gap px below the top plus one page height and padding per earlier
                // row, e.g. offsets 3, 18, 33 for font 12 and padding 3.
                int y = bounds.y + gap + i * (lineH + pagePadding);
                int alignRight = bounds.x + bounds.width - gap;
                entry.render(paintState, y, alignRight);
            }
        }

        paintState.enabled = false;

        if (overlay != null)
        {
            Image target = null;
            Graphics overlayGraphics = graphics;

            int savedOffsetX = overlay.bounds.x;
            int savedOffsetY = overlay.bounds.y;

            if (target != null)
            {
                overlayGraphics = target.getGraphics();
                overlay.setPosition(0, 0);
            }

            DrawContext first = (DrawContext) visibleEntries.firstElement();
            DrawContext last = (DrawContext) visibleEntries.lastElement();

            // Gives the scrollbar the visible span, from the head's start to the tail's end,
            // against the summed length of all slots.
            overlay.setRange(first.start, last.end, totalLength(), 0);
            overlay.paint(overlayGraphics);

            overlay.setPosition(savedOffsetX, savedOffsetY);
        }

        bounds = rcSaved;

        bounds.x = originalX;
        bounds.y = originalY;
    }

    public void paint(Graphics destGraphics, int offsetX, int offsetY)
    {
    }

    public final int getPageHeight()
    {
        TextPager firstPager = (TextPager) slots.elementAt(0);
        return firstPager.font.height;
    }

    public final void setColors(int border, int fillColor)
    {
        if (!laidOut)
        {
            initLayout();
        }

        this.borderColor = border;
        this.fillColor = fillColor;

        for (int i = 0; i < visibleEntries.size(); i++)
        {
            DrawContext entry = (DrawContext) visibleEntries.elementAt(i);
            entry.setColor(fillColor);
        }

        for (int i = 0; i < slots.size(); i++)
        {
            TextPager p = (TextPager) slots.elementAt(i);
            p.color = fillColor;
        }
    }

    /**
     * -1 until getPageCount first counts the pages.
     */
    private int cachedPageCount = -1;

    /**
     * Steps down up to one screen and returns how many steps moved. It returns 0 when fewer than a
     * full screen is loaded or the very first step fails. A later failed step drops the head entry
     * and adds nothing to the count.
     */
    public final int countVisiblePages()
    {
        if (visibleEntries.size() < pagesPerScreen)
        {
            return 0;
        }
        else
        {
            int count = 0;

            for (int i = 0; i < pagesPerScreen; i++)
            {
                boolean ok;

                if (!(ok = scrollDown()) && i == 0)
                {
                    break;
                }
                if (!ok)
                {
                    visibleEntries.removeElementAt(0);
                    count--;
                }
                count++;
            }

            return count;
        }
    }

    /**
     * Moves the tail's slot cursor to the tail's end and fetches the following page. On success
     * the head is dropped so the window keeps its size; false means the window is empty or the
     * last slot is exhausted.
     */
    public final boolean scrollDown()
    {
        DrawContext tail = visibleEntries.isEmpty() ? null : (DrawContext) visibleEntries.lastElement();

        if (tail != null)
        {
            slotIndex = tail.layer.kind;

            ((TextPager) slots.elementAt(slotIndex)).setCursorPosition(tail.end);
            ((TextPager) slots.elementAt(slotIndex)).setPageIndex(tail.pageIndex);

            DrawContext next = fetchNext();

            if (next != null)
            {
                visibleEntries.removeElementAt(0);
                visibleEntries.addElement(next);
                return true;
            }
        }

        return false;
    }

    public final boolean scrollUp()
    {
        DrawContext head = visibleEntries.isEmpty() ? null : (DrawContext) visibleEntries.firstElement();

        if (head == null)
        {
            return false;
        }

        slotIndex = head.layer.kind;

        ((TextPager) slots.elementAt(slotIndex)).setCursorPosition(head.start);
        ((TextPager) slots.elementAt(slotIndex)).setPageIndex(head.pageIndex);

        DrawContext entry = null;

        // Walks back through the slots, seeking each earlier one to its end, until a previous page
        // turns up or slot 0 is exhausted.
        while (true)
        {
            TextPager p = (TextPager) slots.elementAt(slotIndex);

            entry = p.previousPage();
            slotIndex--;

            if (entry != null || slotIndex < 0)
            {
                break;
            }
            ((TextPager) slots.elementAt(slotIndex)).seekToEnd();
        }

        // Undoes the last decrement so slotIndex names the slot that gave the page, or 0 when none
        // did.
        slotIndex++;

        if (entry == null)
        {
            return false;
        }

        // The tail is dropped only when the window is full, so a short window grows by one.
        if (visibleEntries.size() == pagesPerScreen)
        {
            visibleEntries.removeElementAt(visibleEntries.size() - 1);
        }

        visibleEntries.insertElementAt(entry, 0);
        return true;
    }

    protected final DrawContext fetchNext()
    {
        DrawContext entry = null;

        while (true)
        {
            TextPager p = (TextPager) slots.elementAt(slotIndex);
            entry = p.nextPage();

            slotIndex++;

            if (entry != null || slotIndex >= slots.size())
            {
                break;
            }
            ((TextPager) slots.elementAt(slotIndex)).rewindToStart();
        }

        // Undoes the extra increment: slotIndex names the slot that produced the page, or the last
        // slot when the text is exhausted.
        slotIndex--;

        return entry;
    }

    protected final int totalLength()
    {
        int sum = 0;

        for (int i = 0; i < slots.size(); i++)
        {
            TextPager p = (TextPager) slots.elementAt(i);
            sum += p.cursor.limit;
        }

        return sum;
    }

    public final void fillUp()
    {
        for (int i = 0; i < pagesPerScreen; i++)
        {
            scrollUp();
        }
    }

    /**
     * Only repeatCount reaches the scrollbar; gameCode is not used, and the key is always reported
     * handled.
     */
    public boolean handleKey(int gameCode, int repeatCount)
    {
        if (overlay != null)
        {
            overlay.onSelect(repeatCount);
        }

        return true;
    }

    /**
     * Scrolls until the head page's top, scaled to the view height against totalLength, crosses
     * processed; down when total passes the head's absolute offset, up otherwise.
     */
    public final void onValueChanged(int total, int processed)
    {
        DrawContext first = (DrawContext) visibleEntries.firstElement();
        int firstSlot = first.layer.kind;

        int firstOffset = first.start;
        int earlierLength = 0;
        for (int i = 0; i < firstSlot; i++)
        {
            TextPager p = (TextPager) slots.elementAt(i);
            earlierLength += p.cursor.limit;
        }
        // Adds the lengths of all earlier slots to turn the head's slot-local start into an offset
        // over the whole text.
        firstOffset += earlierLength;

        if (total - firstOffset > 0)
        {
            int textLength = totalLength();
            DrawContext head;
            int headStart;
            int ratio;

            while (true)
            {
                head = (DrawContext) visibleEntries.firstElement();
                headStart = head.start;
                // Head start scaled to view pixels, e.g. start 500 of 2000 in a 100 px view gives
                // 25; downward scrolling stops once this exceeds processed or the text ends.
                ratio = headStart * bounds.height / textLength;

                if (ratio > processed)
                {
                    break;
                }

                if (!scrollDown())
                {
                    break;
                }
            }
            return;
        }

        int textLength = totalLength();
        DrawContext head;
        int headStart;
        int ratio;

        while (true)
        {
            head = (DrawContext) visibleEntries.firstElement();
            headStart = head.start;
            ratio = headStart * bounds.height / textLength;

            // Upward scrolling stops once the scaled head start drops below processed or the first
            // page is reached.
            if (ratio < processed)
            {
                break;
            }

            if (!scrollUp())
            {
                break;
            }
        }
    }

    public boolean handlePointer(int x, int y)
    {
        if (overlay != null)
        {
            return overlay.handlePointerPressed(x, y);
        }
        return false;
    }

    public final int getTopPage()
    {
        DrawContext first = (DrawContext) visibleEntries.elementAt(0);
        return first.pageIndex + 1;
    }

    /**
     * Expects a 1-based number: it rewinds to the top, then steps down pageIndex - 1 pages, so 1
     * or less stays at the top.
     */
    public final void scrollToPage(int pageIndex)
    {
        if (!laidOut)
        {
            initLayout();
        }

        scrollToTop();

        for (int i = 0; i < pageIndex - 1; i++)
        {
            scrollDown();
        }
    }

    private void scrollToTop()
    {
        while (scrollUp())
        {
        }
    }

    public final boolean handleAction(int commandId, boolean systemKey)
    {
        if (super.handleKey(commandId, systemKey))
        {
            return true;
        }

        return false;
    }

    public final int getPageCount()
    {
        if (!laidOut)
        {
            initLayout();
        }

        // Counted once by rewinding to the top and fetching pages until none remain. Later scrolls
        // reposition the cursor from the head or tail entry, so moving it here does not shift the
        // view.
        if (cachedPageCount == -1)
        {
            scrollToTop();

            cachedPageCount = 0;
            while (fetchNext() != null)
            {
                cachedPageCount++;
            }
        }
        // Pixel height of all pages, e.g. 20 pages with font 12 and padding 3 give 300.
        return cachedPageCount * (getPageHeight() + pagePadding);
    }
}
