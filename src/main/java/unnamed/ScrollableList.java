/*
 * A paged list that paints its visible entries over a background image and can add a scroll
 * indicator overlay and a left-edge progress bar. loadPages fills visibleEntries from fetchNext
 * and creates the bars once a full screen of entries has loaded. paintItems draws rows on a given
 * Graphics, shifted by scrollOffset, while paint(Image) draws them into an offscreen image at the
 * origin. A drag of more than 14 pixels records dragDelta and starts a ScrollAnimator thread.
 * settle stops that thread through the stopRequested and flinging flags, then resets the offset
 * and redraws.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.AppCanvas;
import sama.framework.app.Application;

public final class ScrollableList extends PagedListView {
    private Image background;
    /**
     * createOverlay reads this as bits: value 2 asks for the ScrollIndicator overlay and value 1
     * for the ProgressBar. The constructor sets 2, so by default only the overlay is made, and
     * disableBars sets 0.
     */
    private int barFlags;
    private int initialOffset;
    private ProgressBar progressBar;
    private boolean showBars;
    private boolean barsCreated;
    /**
     * Set on a press only after the bars exist; onDragTo ignores drags while this is null.
     */
    private PointerPosition pointerPosition;
    /**
     * Signed vertical distance from the press point to the latest drag point beyond the threshold.
     */
    private float dragDelta;
    /**
     * Pixel shift added to every row's y in paintItems. The bars are painted only while it is
     * zero.
     */
    private int scrollOffset;
    private int dragBase;
    private boolean flinging;
    /**
     * settle sets this to ask the animation to stop, then waits for flinging to turn false.
     */
    private boolean stopRequested;

    public ScrollableList(Graphics scrollBuffer, Rect contentArea, short[] title, Theme theme, int fontIndex, boolean invertLast, Image background) {
        super(scrollBuffer, contentArea, title, theme, fontIndex, invertLast);
        barFlags = 2;
        initialOffset = 0;
        progressBar = null;
        showBars = true;
        this.background = background;
    }

    /**
     * Returns as soon as fetchNext yields null, so the bars are created only after all
     * pagesPerScreen entries have loaded. For example, with pagesPerScreen 3 and two entries
     * available, the third fetch returns null and no overlay is made.
     */
    protected final void loadPages() {
        DrawContext entry = null;

        for(int i = 0; i < pagesPerScreen; ++i) {
            if((entry = fetchNext()) == null) {
                return;
            }

            visibleEntries.addElement(entry);
        }

        if(entry != null && overlay == null) {
            createOverlay();
        }

    }

    /**
     * Paints the background first and then the rows, while setHighlight paints only the rows over
     * what is already drawn, whatever its argument.
     */
    public final void refresh() {
        paintItems(getGraphics(), true);
    }

    public final void setHighlight(boolean highlighted) {
        paintItems(getGraphics(), false);
    }

    /**
     * Layout and the RowPainter are created on first use. The painter is enabled only while rows
     * render.
     */
    public final void paintItems(Graphics g, boolean paintBackground) {
        if(!laidOut) {
            initLayout();
        }

        if(paintState == null) {
            paintState = new RowPainter();
        }

        paintState.enabled = true;
        int pageHeight = getPageHeight();
        if(paintBackground) {
            if(progressBar != null) {
                // When a progress bar exists, the background is copied from startCapWidth onward
                // so the bar's left strip is not painted over.
                g.drawRegion(background, bounds.x + ProgressBar.startCapWidth, bounds.y, bounds.width - ProgressBar.startCapWidth, bounds.height, 0, bounds.x + ProgressBar.startCapWidth, bounds.y, Graphics.TOP | Graphics.LEFT);
            } else {
                g.drawRegion(background, bounds.x, bounds.y, bounds.width, bounds.height, 0, bounds.x, bounds.y, Graphics.TOP | Graphics.LEFT);
            }
        }

        for(int i = 0; i < visibleEntries.size(); ++i) {
            DrawContext entry = (DrawContext)visibleEntries.elementAt(i);
            if(entry != null) {
                int startY;
                // Row y is bounds.y + gap + i * (pageHeight + pagePadding) + scrollOffset. For
                // example, with y 20, gap 4, pageHeight 30, padding 2 and i 2, the row starts at
                // 88. The loop stops at the first row that starts below the bottom.
                if((startY = bounds.y + gap + i * (pageHeight + pagePadding) + scrollOffset) > bounds.getBottom()) {
                    break;
                }

                entry.graphics = g;
                entry.render(paintState, startY, bounds.x + bounds.width - gap);
            }
        }

        paintState.enabled = false;
        // Bars are drawn only at rest (scrollOffset 0), so they are not drawn at a shifted
        // position during a fling.
        if(scrollOffset == 0 && showBars && (overlay != null || progressBar != null)) {
            paintBars(g);
        }

    }

    /**
     * Draws into the image's own coordinates by moving the bounds origin to 0,0 for the duration.
     * Unlike paintItems, it always paints the background and bars and does not clip rows at the
     * bottom.
     */
    public final void paint(Image buffer) {
        if(!laidOut) {
            initLayout();
        }

        if(paintState == null) {
            paintState = new RowPainter();
        }

        paintState.enabled = true;
        Graphics offscreen = buffer.getGraphics();
        Rect savedBounds = new Rect(bounds);
        bounds.x = 0;
        bounds.y = 0;
        int pageHeight = getPageHeight();
        if(progressBar != null) {
            offscreen.drawRegion(background, bounds.x + ProgressBar.startCapWidth, bounds.y, bounds.width - ProgressBar.startCapWidth, bounds.height, 0, bounds.x + ProgressBar.startCapWidth, bounds.y, Graphics.TOP | Graphics.LEFT);
        } else {
            offscreen.drawRegion(background, bounds.x, bounds.y, bounds.width, bounds.height, 0, bounds.x, bounds.y, Graphics.TOP | Graphics.LEFT);
        }

        for(int i = 0; i < visibleEntries.size(); ++i) {
            DrawContext entry = (DrawContext)visibleEntries.elementAt(i);
            if(entry != null) {
                entry.graphics = offscreen;
                entry.render(paintState, bounds.y + gap + i * (pageHeight + pagePadding), bounds.x + bounds.width - gap);
            }
        }

        paintState.enabled = false;
        if(overlay != null || progressBar != null) {
            paintBars(offscreen);
        }

        // bounds is replaced by the Rect built from it before drawing, which puts back the
        // original position.
        bounds = savedBounds;
    }

    /**
     * Needs at least one visible entry: on an empty Vector, firstElement throws
     * NoSuchElementException. Both bars show the span from the first entry's start to the last
     * entry's end out of totalLength().
     */
    private void paintBars(Graphics g) {
        if(overlay == null && progressBar == null) {
            return;
        }

        DrawContext first = (DrawContext)visibleEntries.firstElement();
        DrawContext last = (DrawContext)visibleEntries.lastElement();
        if(progressBar != null) {
            // The bar's position is saved before setProgress and restored after painting.
            int xOffset = progressBar.bounds.x;
            int yOffset = progressBar.bounds.y;
            progressBar.setProgress(first.start, last.end, totalLength());
            progressBar.paint(g);
            progressBar.setOffset(xOffset, yOffset);
        }

        if(overlay != null) {
            overlay.setRange(first.start, last.end, totalLength(), 0);
            overlay.paint(g);
        }
    }

    /**
     * Sets barsCreated so presses start tracking drags. For the progress bar, all entries are
     * dropped and each pager is re-wrapped to bounds.width - 2*gap - startCapWidth (240 - 8 - 10 =
     * 222 with width 240, gap 4, cap 10) before pages load again. The nested loadPages may call
     * back here, but the progressBar null check stops this step from repeating.
     */
    protected final void createOverlay() {
        barsCreated = true;
        if((barFlags & 2) == 2) {
            overlay = new ScrollIndicator(this, getGraphics());
        }

        if((barFlags & 1) == 1 && progressBar == null) {
            progressBar = new ProgressBar(getGraphics(), new Rect(bounds.x, bounds.y, ProgressBar.startCapWidth, bounds.height), this, background);
            visibleEntries.removeAllElements();

            for(int i = 0; i < slots.size(); ++i) {
                slotIndex = 0;
                TextPager pager = (TextPager)slots.elementAt(i);
                pager.reset(bounds.width - 2 * PagedListView.gap - ProgressBar.startCapWidth);
                pager.rewindToStart();
            }

            loadPages();
        }

    }

    /**
     * Any fling is settled before the press is handled. The press point and the top page are
     * recorded only once the bars exist.
     */
    public final boolean handlePointer(int x, int y) {
        settle();
        if(barsCreated) {
            pointerPosition = new PointerPosition(x, y);
            dragBase = getTopPage();
        }

        return super.handlePointer(x, y);
    }

    public final void onDragTo(int x, int y) {
        if(pointerPosition != null) {
            // Small movements are ignored. For example, a press at y 100 dragged to 120 gives a
            // dragDelta of 20, which is above 14, and the flinging flag keeps a second animator
            // thread from starting.
            if(Math.abs(pointerPosition.y - y) > 14) {
                dragDelta = y - pointerPosition.y;
                if(!flinging) {
                    flinging = true;
                    (new Thread(new ScrollAnimator(this))).start();
                }

            }
        }
    }

    /**
     * Every key stops any fling and is reported as consumed.
     */
    public final boolean handleKey(int keyCode, int state) {
        settle();
        return true;
    }

    public final void disableBars(int flags) {
        this.barFlags = 0;
    }

    // Waits for a running scroll animation to stop, then redraws
    private void settle() {
        // Polls every 10 ms on the calling thread until the animator clears flinging. In low
        // memory it requests a full repaint; otherwise it paints directly on the canvas graphics
        // and flushes.
        if(flinging) {
            stopRequested = true;

            while(flinging) {
                Sleeper.sleep(10);
            }

            stopRequested = false;
            scrollOffset = 0;
            if(Application.hasLowMemory) {
                AppCanvas.repaintCurrent();
            } else {
                Graphics g = AppCanvas.getCanvasGraphics();
                paintItems(g, true);
                AppCanvas.flushCanvas();
            }
        }

    }

    public final void drawContent(Graphics g, int yOffset, int heightLimit) {
        // Turns an absolute y into an offset from bounds.y. For example, bounds.y 40 and yOffset
        // 25 give -15, so rows draw 15 pixels higher. The offset is reset afterwards so later
        // paints start at rest.
        scrollOffset = yOffset - bounds.y;
        paintItems(g, false);
        scrollOffset = 0;
    }

    /**
     * These static accessors give other classes in the package access to the private fling state.
     */
    static boolean isStopRequested(ScrollableList list) {
        return list.stopRequested;
    }

    static float getDragDelta(ScrollableList list) {
        return list.dragDelta;
    }

    static int getDragBase(ScrollableList list) {
        return list.dragBase;
    }

    static int setScrollOffset(ScrollableList list, int scrollOffset) {
        return list.scrollOffset = scrollOffset;
    }

    static boolean setFlinging(ScrollableList list, boolean flinging) {
        return list.flinging = false;
    }
}
