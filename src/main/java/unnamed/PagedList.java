/*
 * Shows a scrollable, filterable list of ListItem rows inside a rectangle, with a highlight image
 * over the selected row. allItems holds every added item and shownItems holds those that pass
 * filterText. updateVisible copies the page that starts at pageIndex into visibleItems, and
 * layoutDirty makes drawList rebuild that window before it paints. Key, paging and pointer
 * handlers move focusIndex and pageIndex, and one-row moves animate through slideRows and a
 * two-row off-screen buffer. After a move made through handleKey, pageUp, pageDown or
 * resumeScroll, a background thread (run) scrolls the selected text sideways when it is wider than
 * the list. Digit keys feed an InputField, whose finish callback onFinished re-filters the list.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.AppCanvas;
import sama.framework.app.Application;
import sama.framework.app.FinishListener;
import sama.framework.app.StorageUtil;

public class PagedList extends ColorSetB implements Runnable, FinishListener {

    public static int whiteColor = 16777215;
    public static int textColor = 16777215;
    /**
     * When true, the highlight is drawn after the rows so it sits on top, and one-row moves
     * animate; when false, it is drawn first and moves jump.
     */
    private static boolean smoothScroll = true;
    public static int highlightColor = 14255427;
    static int minRowHeight = 18;
    
    /**
     * Painted behind the marquee row when there is no backdrop image.
     */
    public static int fillColor;
    
    public int rowHeight;
    protected Theme styleSet;

    /**
     * Set by showSearch; until then, digit keys and key -8 are not routed to the search field.
     */
    private boolean searchActive = false;
    private Image highlightImage;
    private boolean animate = true;
    /**
     * Handshake with the marquee thread: a caller sets pauseRequested and spins until run clears
     * threadRunning on exit. It then resets the flag and sets threadRunning before it starts a new
     * thread.
     */
    private boolean pauseRequested = false;
    private boolean threadRunning = false;
    /**
     * Bit flags read in updateVisible: 2 creates the ScrollIndicator and 1 creates the
     * ProgressBar.
     */
    private int scrollMode = 2;
    private int flags = 0;

    public static boolean busy = false;

    /**
     * Every added item, in order; applyFilter rebuilds shownItems from it.
     */
    protected Vector allItems;
    /**
     * Window of on-screen rows, sized once to visibleRows; only the first visibleCount entries are
     * current.
     */
    protected ListItem[] visibleItems;
    /**
     * Empty means no filter; any non-empty value makes drawList paint the search field.
     */
    protected String filterText = "";
    protected InputField searchField;
    protected boolean selectable = false;
    protected boolean checkMode = false;
    protected boolean showHint = false;

    /**
     * Rows that fit in the list area; ColorSetB.visibleCount holds how many of them are filled.
     */
    protected int visibleRows;
    /**
     * The items that pass the filter; the same Vector as ColorSetB.items, so ScrollTask drags over
     * them.
     */
    protected Vector shownItems = items;
    /**
     * Two rows tall; slideRows composes the rows on both sides of a one-row move here. Created
     * only when a top image is given.
     */
    protected Image rowBuffer;
    protected ProgressBar progressBar;
    protected ScrollIndicator scrollIndicator;
    /**
     * Set whenever the items or the position change; drawList then calls updateVisible before it
     * paints.
     */
    protected boolean layoutDirty = true;

    public PagedList(Graphics graphics, Rect area, Theme theme, Image top, Image bottom, Image highlightImage) {
        super(graphics, area, top, bottom);
        this.highlightImage = highlightImage;
        this.styleSet = theme;
        // On low-memory devices, the row height ignores the bottom image and is at least
        // minRowHeight.
        if (Application.hasLowMemory) {
            this.rowHeight = Math.max(minRowHeight, theme.height);
        } else {
            this.rowHeight = Math.max(bottom.getHeight(), theme.height);
        }
        // Integer division drops the remainder: a 200 px area with 22 px rows gives 9 rows and
        // leaves 2 px unused.
        visibleRows = area.height / this.rowHeight;
        visibleItems = new ListItem[visibleRows];
        allItems = new Vector();
        if (top != null) {
            rowBuffer = Image.createImage(area.width, this.rowHeight << 1);
        }
    }

    /**
     * Font, icon and centring are taken from checkMode and selectable at the moment of adding, so
     * set those first. The item joins shownItems directly, without the filter test that
     * applyFilter makes.
     */
    public void addItem(ListItem item) {
        item.setFont(this.styleSet);
        item.setHasIcon(checkMode);
        item.setCentered(selectable);
        allItems.addElement(item);
        shownItems.addElement(item);
        layoutDirty = true;
    }

    protected final void updateVisible() {
        if (shownItems.size() > visibleRows) {
            // The scroll indicator and, when scrollMode asks for it, the progress bar are created
            // the first time the shown items overflow the page, and never on low-memory devices.
            if (scrollIndicator == null && !Application.hasLowMemory) {
                if ((scrollMode & 2) == 2) {
                    scrollIndicator = new ScrollIndicator(this, getGraphics());
                }
                if ((scrollMode & 1) == 1 && progressBar == null) {
                    progressBar = new ProgressBar(getGraphics(), new Rect(bounds.x, bounds.y, ProgressBar.startCapWidth, bounds.height), this, backdrop);
                }
            }
        }
        int rowNum = 0;
        // Fills the visible window starting at pageIndex and stops at whichever ends first, the
        // page or the list.
        for (int itemIndex = this.pageIndex; rowNum < visibleRows && itemIndex < shownItems.size(); itemIndex++) {
            visibleItems[rowNum] = (ListItem) shownItems.elementAt(itemIndex);
            rowNum++;
        }
        // Example: 12 shown items, 9 rows and pageIndex 5 fill indices 5 to 11, so visibleCount is
        // 7; rows 7 and 8 keep old entries that painting skips.
        visibleCount = rowNum;
        layoutDirty = false;
    }

    public final void setCheckMode(boolean cm) {
        checkMode = cm;
    }

    public void drawList(Graphics cg) {
        if (layoutDirty) {
            updateVisible();
        }
        cg.drawRegion(backdrop, bounds.x, bounds.y, bounds.width, bounds.height, 0, bounds.x, bounds.y, Graphics.TOP | Graphics.LEFT);
        // subOffset is the drag offset; bounds.y is shifted by it for the painting below and
        // shifted back at the end, so the rows follow the drag.
        boolean smoothScrolling = this.subOffset != 0;
        if (visibleCount == 0) {
            if (showHint) {
                short[] hint = {19, 133, 164, 71, 50, 20};
                if (Application.isArabic) {
                    hint = new short[]{87, 164, 127, 93};
                }
                styleSet.setTheme(textColor);
                styleSet.paintCentered(cg, bounds.y + 10, bounds.x + (bounds.width / 2), hint);
            }
        } else {
            if (smoothScrolling) {
                bounds.y += this.subOffset;
            }
            if (!smoothScroll) {
                // Without smooth scrolling, the highlight goes under the rows. Its y is the focus
                // row's place in the page: focus 7, page 5 and 22 px rows put it 44 px below the
                // top.
                if (progressBar == null) {
                    cg.drawImage(this.highlightImage, bounds.x + bounds.width, bounds.y + ((focusIndex - pageIndex) * rowHeight), Graphics.TOP | Graphics.RIGHT);
                } else {
                    cg.drawImage(selectionImage, bounds.x + bounds.width, bounds.y + ((focusIndex - pageIndex) * rowHeight), Graphics.TOP | Graphics.RIGHT);
                }
            }
            for (int i = 0; i < visibleCount; i++) {
                // The clip range passed is the list's unshifted top and bottom, because
                // subtracting subOffset undoes the shift above.
                visibleItems[i].paint(cg, whiteColor, bounds.x + bounds.width, bounds.x, bounds.y + (i * this.rowHeight), 0, bounds.y - this.subOffset, bounds.getBottom() - this.subOffset, this.rowHeight);
            }
            if (smoothScroll) {
                if (progressBar == null) {
                    cg.drawImage(this.highlightImage, bounds.x + bounds.width, bounds.y + ((focusIndex - pageIndex) * rowHeight), Graphics.TOP | Graphics.RIGHT);
                } else {
                    cg.drawImage(selectionImage, bounds.x + bounds.width, bounds.y + ((focusIndex - pageIndex) * rowHeight), Graphics.TOP | Graphics.RIGHT);
                }
            }
            if (smoothScrolling) {
                bounds.y -= this.subOffset;
            } else {
                // Indicators are refreshed only at rest, not during a drag.
                refreshIndicators();
            }
        }
        if (filterText.length() > 0 && searchField != null) {
            searchField.paintAll(cg);
        }
    }

    public final void refreshIndicators() {
        if (animate) {
            if (scrollIndicator != null) {
                // The progress bar is only updated while a scroll indicator exists; its position
                // is read before refresh and passed back to setOffset afterwards.
                if (progressBar != null) {
                    int oldx = progressBar.bounds.x;
                    int oldy = progressBar.bounds.y;
                    progressBar.setProgress(pageIndex, pageIndex + visibleRows, shownItems.size());
                    progressBar.refresh();
                    progressBar.setOffset(oldx, oldy);
                }
                // The scroll indicator is left as it is while a filter is active.
                if (filterText.length() == 0) {
                    scrollIndicator.setRange(pageIndex, pageIndex + visibleRows, shownItems.size(), 0);
                    scrollIndicator.refresh();
                }
            }
        }
    }

    public void selectNext(boolean useAnimation) {
        if (shownItems.size() != 0) {
            // Three cases. If the focus is above the page's last row, slideRows moves it down one.
            // If it is on the last item, the list wraps to the top. Otherwise the window scrolls
            // by one item. useAnimation only changes the slide duration.
            if (focusIndex - pageIndex < visibleRows - 1) {
                // slideRows also wraps to the top when the focus is on the last item of a list
                // shorter than the page.
                slideRows(useAnimation, 2);
            } else if (focusIndex == shownItems.size() - 1) {
                pageIndex = 0;
                focusIndex = 0;
                updateVisible();
                if (autoRepaint) {
                    repaint();
                    AppCanvas.flushCanvas();
                }
            } else {
                // Example: 20 items, 9 rows, page 0 and focus 8 become page 1 and focus 9; the
                // rows shift up by one and item 9 fills the last row.
                focusIndex++;
                pageIndex++;
                for (int i = 0; i < visibleRows - 1; i++) {
                    visibleItems[i] = visibleItems[i + 1];
                }
                visibleItems[visibleRows - 1] = (ListItem) shownItems.elementAt(focusIndex);
                if (autoRepaint) {
                    repaint();
                    AppCanvas.flushCanvas();
                }
            }
        }
    }

    public void selectPrevious(boolean useAnimation) {
        if (shownItems.size() != 0) {
            if (focusIndex > pageIndex) {
                slideRows(useAnimation, 1);
            } else if (focusIndex == 0) {
                // Wraps to the last page: 20 items and 9 rows give page 11 and focus 19; for a
                // list shorter than the page, page is clamped to 0.
                pageIndex = shownItems.size() - visibleRows;
                if (pageIndex < 0) {
                    pageIndex = 0;
                }
                focusIndex = shownItems.size() - 1;
                updateVisible();
                if (autoRepaint) {
                    repaint();
                    AppCanvas.flushCanvas();
                }
            } else {
                focusIndex--;
                pageIndex--;
                for (int i = visibleRows - 1; i > 0; i--) {
                    visibleItems[i] = visibleItems[i - 1];
                }
                visibleItems[0] = (ListItem) shownItems.elementAt(focusIndex);
                if (autoRepaint) {
                    repaint();
                    AppCanvas.flushCanvas();
                }
            }
        }
    }

    /**
     * Moves the focus one row up (direction 1) or down (direction 2). With autoRepaint on, the old
     * and new rows are painted into rowBuffer over the backdrop. The buffer is copied to the
     * canvas each frame while the highlight slides. With autoRepaint off, only focusIndex changes,
     * which pageUp, pageDown and setup code rely on to step silently.
     */
    private void slideRows(boolean useAnimation, int direction) {
        int i = 0;
        Graphics g = rowBuffer.getGraphics();
        // left skips the progress bar's column, so the slide does not paint over the bar.
        int left = progressBar == null ? 0 : ProgressBar.startCapWidth;
        int listTop = bounds.y;
        int xOffset = bounds.x + left;
        switch (direction) {
            case 1:
                if (autoRepaint) {
                    // slideY is the top of the row above the focus; the buffer holds that row at 0
                    // and the focus row at rowHeight.
                    int slideY = listTop + ((focusIndex - pageIndex - 1) * this.rowHeight);
                    g.drawRegion(backdrop, bounds.x, slideY, bounds.width, this.rowHeight << 1, 0, 0, 0, Graphics.TOP | Graphics.LEFT);
                    if (!smoothScroll) {
                        if (progressBar == null) {
                            g.drawImage(this.highlightImage, bounds.width, 0, Graphics.TOP | Graphics.RIGHT);
                        } else {
                            g.drawImage(selectionImage, bounds.width, 0, Graphics.TOP | Graphics.RIGHT);
                        }
                    }
                    ((ListItem) shownItems.elementAt(focusIndex - 1)).paint(g, whiteColor, bounds.width, 0, 0, 0, 0, rowBuffer.getHeight(), this.rowHeight);
                    ((ListItem) shownItems.elementAt(focusIndex)).paint(g, whiteColor, bounds.width, 0, this.rowHeight, 0, 0, rowBuffer.getHeight(), this.rowHeight);
                    Graphics cg = AppCanvas.getCanvasGraphics();
                    if (smoothScroll) {
                        Sleeper slider = new Sleeper(useAnimation ? 150 : 100, this.rowHeight);
                        while (slider.running) {
                            slider.update();
                            cg.drawRegion(rowBuffer, left, 0, rowBuffer.getWidth() - left, rowBuffer.getHeight(), 0, xOffset, slideY, Graphics.TOP | Graphics.LEFT);
                            if (progressBar == null) {
                                // The highlight moves up from the focus row by slider.value on
                                // each frame.
                                cg.drawImage(this.highlightImage, bounds.x + bounds.width, slideY + this.rowHeight - slider.value, Graphics.TOP | Graphics.RIGHT);
                            } else {
                                cg.drawImage(selectionImage, bounds.x + bounds.width, slideY + this.rowHeight - slider.value, Graphics.TOP | Graphics.RIGHT);
                            }
                            AppCanvas.flushCanvas();
                        }
                    }
                    // Also drawn into the list's own graphics, so later repaints match what the
                    // canvas shows.
                    getGraphics().drawImage(rowBuffer, bounds.x, slideY, Graphics.TOP | Graphics.LEFT);
                    if (smoothScroll) {
                        if (progressBar == null) {
                            getGraphics().drawImage(this.highlightImage, bounds.x + bounds.width, slideY, Graphics.TOP | Graphics.RIGHT);
                        } else {
                            getGraphics().drawImage(selectionImage, bounds.x + bounds.width, slideY, Graphics.TOP | Graphics.RIGHT);
                        }
                    }
                    refreshIndicators();
                    AppCanvas.flushCanvas();
                }
                // Changed only after painting, because the rows above were fetched by the old
                // focusIndex.
                focusIndex--;
                return;
            case 2:
                // Moves down only when a next item exists; otherwise the list wraps to the top.
                if (focusIndex < shownItems.size() - 1) {
                    if (autoRepaint) {
                        // slideY is the top of the focus row; the buffer holds it at 0 and the
                        // next row at rowHeight.
                        int slideY = listTop + ((focusIndex - pageIndex) * this.rowHeight);
                        g.drawRegion(backdrop, bounds.x, slideY, bounds.width, this.rowHeight << 1, 0, 0, 0, Graphics.TOP | Graphics.LEFT);
                        if (!smoothScroll) {
                            if (progressBar == null) {
                                g.drawImage(this.highlightImage, bounds.width, this.rowHeight, Graphics.TOP | Graphics.RIGHT);
                            } else {
                                g.drawImage(selectionImage, bounds.width, this.rowHeight, Graphics.TOP | Graphics.RIGHT);
                            }
                        }
                        ((ListItem) shownItems.elementAt(focusIndex)).paint(g, whiteColor, bounds.width, 0, 0, 0, 0, rowBuffer.getHeight(), this.rowHeight);
                        ((ListItem) shownItems.elementAt(focusIndex + 1)).paint(g, whiteColor, bounds.width, 0, this.rowHeight, 0, 0, rowBuffer.getHeight(), this.rowHeight);
                        Graphics cg = AppCanvas.getCanvasGraphics();
                        if (smoothScroll) {
                            Sleeper slider = new Sleeper(useAnimation ? 150 : 100, this.rowHeight);
                            while (slider.running) {
                                slider.update();
                                cg.drawRegion(rowBuffer, left, 0, rowBuffer.getWidth() - left, rowBuffer.getHeight(), 0, xOffset, slideY, Graphics.TOP | Graphics.LEFT);
                                if (progressBar == null) {
                                    cg.drawImage(this.highlightImage, bounds.x + bounds.width, slideY + slider.value, Graphics.TOP | Graphics.RIGHT);
                                } else {
                                    cg.drawImage(selectionImage, bounds.x + bounds.width, slideY + slider.value, Graphics.TOP | Graphics.RIGHT);
                                }
                                AppCanvas.flushCanvas();
                            }
                        }
                        getGraphics().drawImage(rowBuffer, bounds.x, slideY, Graphics.TOP | Graphics.LEFT);
                        if (smoothScroll) {
                            if (progressBar == null) {
                                getGraphics().drawImage(this.highlightImage, bounds.x + bounds.width, slideY + this.rowHeight, Graphics.TOP | Graphics.RIGHT);
                            } else {
                                getGraphics().drawImage(selectionImage, bounds.x + bounds.width, slideY + this.rowHeight, Graphics.TOP | Graphics.RIGHT);
                            }
                        }
                        refreshIndicators();
                        AppCanvas.flushCanvas();
                    }
                    focusIndex++;
                    return;
                }
                pageIndex = 0;
                focusIndex = 0;
                updateVisible();
                if (autoRepaint) {
                    repaint();
                    AppCanvas.flushCanvas();
                    return;
                }
                return;
            default:
                return;
        }
    }

    public final boolean handleKey(int keyCode, boolean invertUpDown) {
        boolean firstKey;
        // Key -8 edits the search text, -2 and -1 move the selection forward and back, # and *
        // page, and digits type into the search field. Digits always return false.
        switch (keyCode) {
            case -8:
                if (searchActive) {
                    searchField.handleKey(keyCode, invertUpDown);
                    // If text is left, the key is used up; if the field is now empty, it hides and
                    // the full list returns.
                    if (searchField.getText().length() != 0) {
                        return true;
                    }
                    searchField.hide();
                    applyFilter("");
                    AppCanvas.getScreen().enableUpdate();
                    AppCanvas.repaintCurrent();
                    return true;
                }
                break;
            case -2:
                // Stops the marquee for the old selection before moving, then starts one for the
                // new selection.
                pauseRequested = true;
                while (threadRunning) {
                    Sleeper.sleep(10);
                }
                pauseRequested = false;
                if (filterText.length() == 0) {
                    // The flag passed on is invertUpDown, negated while a filter is active.
                    selectNext(invertUpDown);
                } else {
                    selectNext(!invertUpDown);
                }
                threadRunning = true;
                new Thread(this).start();
                return true;
            case -1:
                pauseRequested = true;
                while (threadRunning) {
                    Sleeper.sleep(10);
                }
                pauseRequested = false;
                selectPrevious(!invertUpDown);
                threadRunning = true;
                new Thread(this).start();
                return true;
            // # pages toward the top through pageUp and * pages toward the bottom through
            // pageDown.
            case Canvas.KEY_POUND:
                pageUp();
                return true;
            case Canvas.KEY_STAR:
                pageDown();
                return true;
            default:
                if (searchActive && keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
                    if (filterText.length() == 0) {
                        // A single space marks the filter as active, so drawList paints the field
                        // at once; the list itself is only filtered when the field calls
                        // onFinished.
                        filterText = " ";
                        firstKey = true;
                    } else {
                        firstKey = false;
                    }
                    if (!searchField.isShown()) {
                        searchField.startCursorThread();
                    }
                    searchField.handleKey(keyCode, invertUpDown);
                    if (firstKey) {
                        repaint();
                        AppCanvas.drawCurrent();
                        searchField.keyHandler.setPopupVisible(true);
                        AppCanvas.flushCanvas();
                        return false;
                    }
                    return false;
                }
        }
        return false;
    }

    public final void pageUp() {
        // Steps back up to one page with autoRepaint off, so each step only changes indices, and
        // stops at the first item instead of wrapping. Then it repaints once and restarts the
        // marquee. Focus 15 with 9 rows ends on 6.
        autoRepaint = false;
        for (int i = 0; i < visibleRows && !isAtTop(); i++) {
            selectPrevious(false);
        }
        autoRepaint = true;
        repaint();
        AppCanvas.flushCanvas();
        pauseRequested = true;
        while (threadRunning) {
            Sleeper.sleep(10);
        }
        pauseRequested = false;
        threadRunning = true;
        new Thread(this).start();
    }

    public final void pageDown() {
        // Mirror of pageUp; it stops at the last item, so it never wraps.
        autoRepaint = false;
        for (int i = 0; i < visibleRows && !isAtBottom(); i++) {
            selectNext(false);
        }
        autoRepaint = true;
        repaint();
        AppCanvas.flushCanvas();
        pauseRequested = true;
        while (threadRunning) {
            Sleeper.sleep(10);
        }
        pauseRequested = false;
        threadRunning = true;
        new Thread(this).start();
    }

    public final ListItem getSelectedItem() {
        // Null on an empty list; otherwise the item at focusIndex in filtered order.
        if (shownItems.size() == 0) {
            return null;
        }
        return (ListItem) shownItems.elementAt(focusIndex);
    }

    private void applyFilter(String filter) {
        System.gc();
        // One row is given to the search field while a filter is set: 200 px with 22 px rows gives
        // 8 rows instead of 9. The selection returns to the top.
        visibleRows = (bounds.height / this.rowHeight) - (filter.length() > 0 ? 1 : 0);
        filterText = filter;
        pageIndex = 0;
        focusIndex = 0;
        // setSize(0) empties the Vector in place, so it stays the same object as ColorSetB.items
        // that ScrollTask reads.
        shownItems.setSize(0);
        for (int i = 0; i < allItems.size(); i++) {
            ListItem item = (ListItem) allItems.elementAt(i);
            // Matching is a case-sensitive substring test; items with null text match on glyphs.
            if (filterText.length() == 0 || (item.text != null && item.text.indexOf(filterText) >= 0)
                    || (item.text == null && glyphsMatch(item.getChars(), filterText))) {
                shownItems.addElement(item);
            }
        }
        updateVisible();
        System.gc();
    }

    /**
     * Items with glyphs only match when the filter's letters, each in one of its four joined forms
     * as the font's encoder gives them, follow each other in the glyphs; a space matches -2.
     */
    private boolean glyphsMatch(short[] glyphs, String filter) {
        String joiner = "\u0628";
        // Tries each start where the whole filter fits: a 2-letter filter over 5 glyphs tries
        // starts 0 to 3. The first mismatch jumps to the next start, and a full pass returns true.
        // An empty filter matches at start 0.
        next: for (int at = 0; at + filter.length() <= glyphs.length; at++) {
            for (int i = 0; i < filter.length(); i++) {
                String c = filter.substring(i, i + 1);
                short g = glyphs[at + i];
                // Each letter is encoded up to four times per position: alone and before the
                // joiner, glyph 0 is used; between joiners and after the joiner, glyph 1 is used.
                if (c.equals(" ") ? g != -2 : g != styleSet.stringToGlyphs(c)[0] && g != styleSet.stringToGlyphs(c + joiner)[0]
                        && g != styleSet.stringToGlyphs(joiner + c + joiner)[1] && g != styleSet.stringToGlyphs(joiner + c)[1]) {
                    continue next;
                }
            }
            return true;
        }
        return false;
    }

    public final void showSearch(boolean visible) {
        // Stops the skin's animation and turns search on. The first call only builds the field, 7
        // px in from the left, 10 px narrower and on the list's bottom edge, with this list as its
        // listener. Later calls restart its cursor when it holds text. Skipped on low-memory
        // devices.
        if (!Application.hasLowMemory) {
            if (Application.skin != null) {
                Application.skin.stop();
            }
            searchActive = true;
            if (searchField == null) {
                searchField = new InputField(null, null, null, null, backdrop);
                searchField.layout(bounds.x + 7, bounds.width - 10);
                searchField.updateLayout((bounds.y + bounds.height) - searchField.getHeight());
                searchField.setListener(this);
                return;
            }
            if (searchField.getText().length() > 0) {
                searchField.startCursorThread();
            }
        }
    }

    protected final void onShow() {
        // Called from pauseScroll; hides the search field while a filter is set.
        if (searchField != null && filterText.length() > 0) {
            searchField.hide();
        }
    }

    protected final void onHide() {
        // Called from resumeScroll; restarts the search field's cursor thread while a filter is
        // set.
        if (searchField != null && filterText.length() > 0) {
            searchField.startCursorThread();
        }
    }

    public final void onFinished(Object source) {
        // Search field callback: applies its text as the filter. An empty filter hides the field;
        // otherwise its cursor keeps running.
        applyFilter(searchField.getText().toString());
        if (filterText.length() == 0) {
            searchField.hide();
        } else {
            searchField.startCursorThread();
        }
        repaint();
        AppCanvas.repaintCurrent();
    }

    public void run() {
        if (!Application.hasLowMemory) {
            if (shownItems.size() != 0) {
                // The marquee follows the row that was selected when the thread started.
                int idx = focusIndex;
                ListItem item = (ListItem) shownItems.elementAt(idx);
                int fullTextWidth = item.getWidth();
                int left = progressBar == null ? 0 : ProgressBar.startCapWidth;
                // Overflow in pixels: a 300 px text in a 240 px list with no progress bar gives
                // 300 - 240 + 4 = 64. An icon takes 20 px per sizeVariant off this. Nothing
                // scrolls when the text fits.
                int distance = (fullTextWidth - bounds.width) + (left + 4);
                if (item.hasIcon) {
                    distance -= 20 * StorageUtil.sizeVariant;
                }
                if (distance > 0) {
                    int rowY = bounds.y + ((focusIndex - pageIndex) * this.rowHeight);
                    Graphics cg = AppCanvas.getCanvasGraphics();
                    try {
                        // hold, scroll the long text across the row, hold again; stops when the selection changes
                        marquee: while (true) {
                            if (backdrop != null) {
                                cg.drawRegion(backdrop, bounds.x + left, rowY, bounds.width - left, this.rowHeight, 0, bounds.x + left, rowY, Graphics.TOP | Graphics.LEFT);
                            } else {
                                cg.setColor(fillColor);
                                cg.fillRect(bounds.x + left, rowY, bounds.width - left, this.rowHeight);
                            }
                            item.paint(cg, whiteColor, bounds.x + bounds.width, bounds.x + left, rowY, 0, bounds.y, bounds.getBottom(), this.rowHeight);
                            if (!Application.hasLowMemory) {
                                if (progressBar == null) {
                                    cg.drawImage(this.highlightImage, bounds.x + bounds.width, rowY, Graphics.TOP | Graphics.RIGHT);
                                } else {
                                    cg.drawImage(selectionImage, bounds.x + bounds.width, rowY, Graphics.TOP | Graphics.RIGHT);
                                }
                            }
                            AppCanvas.flushCanvas();
                            Sleeper holdBefore = new Sleeper(1000, 10);
                            while (holdBefore.running) {
                                // On each 10 ms tick, the loop exits if the selection moved, a
                                // pause was requested or the list was hidden.
                                if (idx != focusIndex || pauseRequested || !shown) {
                                    break marquee;
                                }
                                holdBefore.update();
                                Thread.sleep(10);
                            }
                            // The duration argument is distance * 1000 / 20, so 64 px gives 3200,
                            // that is, 50 per pixel.
                            Sleeper scroll = new Sleeper((distance * 1000) / 20, distance);
                            while (scroll.running) {
                                if (idx != focusIndex || pauseRequested || !shown) {
                                    break marquee;
                                }
                                scroll.update();
                                if (backdrop != null) {
                                    cg.drawRegion(backdrop, bounds.x + left, rowY, bounds.width - left, this.rowHeight, 0, bounds.x + left, rowY, Graphics.TOP | Graphics.LEFT);
                                } else {
                                    cg.setColor(fillColor);
                                    cg.fillRect(bounds.x + left, rowY, bounds.width - left, this.rowHeight);
                                }
                                item.paint(cg, whiteColor, bounds.x + bounds.width, bounds.x + left, rowY, scroll.value, bounds.y, bounds.getBottom(), this.rowHeight);
                                if (!Application.hasLowMemory) {
                                    if (progressBar == null) {
                                        cg.drawImage(this.highlightImage, bounds.x + bounds.width, rowY, Graphics.TOP | Graphics.RIGHT);
                                    } else {
                                        cg.drawImage(selectionImage, bounds.x + bounds.width, rowY, Graphics.TOP | Graphics.RIGHT);
                                    }
                                }
                                AppCanvas.flushCanvas();
                                Thread.sleep(10);
                            }
                            Sleeper holdAfter = new Sleeper(1000, 10);
                            while (holdAfter.running) {
                                if (idx != focusIndex || pauseRequested || !shown) {
                                    break marquee;
                                }
                                holdAfter.update();
                                Thread.sleep(10);
                            }
                        }
                    } catch (Exception e) {
                        // Also catches the InterruptedException that Thread.sleep can throw.
                        e.printStackTrace();
                    }
                }
            }
        }
        // Cleared when run returns; the spin-waits in handleKey, pageUp, pageDown, pauseScroll and
        // resumeScroll loop until it is.
        threadRunning = false;
    }

    public final void pauseScroll() {
        if (isShown()) {
            // Clearing shown ends the marquee loop; the wait returns once the thread has exited.
            shown = false;
            onShow();
            pauseRequested = true;
            while (threadRunning) {
                Sleeper.sleep(10);
            }
            pauseRequested = false;
        }
    }

    public final void resumeScroll() {
        if (!isShown()) {
            // Marks the list shown and restarts the marquee for the current selection when there
            // are items.
            shown = true;
            onHide();
            pauseRequested = true;
            while (threadRunning) {
                Sleeper.sleep(10);
            }
            pauseRequested = false;
            if (shownItems.size() > 0) {
                threadRunning = true;
                new Thread(this).start();
            }
        }
    }

    public final boolean handlePointer(int x, int y) {
        // A press outside the list clears pressPoint. Inside, pressAt records the press, and true
        // is returned only over a filled row: y 50 px below the top with 22 px rows is row 2,
        // filled when pageIndex + 2 is below the item count.
        if (x < bounds.x || x > bounds.x + bounds.width || y < bounds.y || y > bounds.y + bounds.height) {
            pressPoint = null;
            return false;
        }
        pressAt(x, y);
        int offsetY = y - bounds.y;
        int row = offsetY / this.rowHeight;
        if (row >= 0 && row < visibleRows && pageIndex + row < shownItems.size()) {
            return true;
        }
        return false;
    }

    public final boolean selectAt(int x, int y) {
        // The base class handles the release first; then a tap on a filled row moves the focus
        // there without animation.
        super.selectAt(x, y);
        int offsetY = y - bounds.y;
        int row = offsetY / this.rowHeight;
        if (row < 0 || row >= visibleRows || pageIndex + row >= shownItems.size()) {
            return false;
        }
        focusIndex = pageIndex + row;
        repaint();
        AppCanvas.flushCanvas();
        return true;
    }

    protected final void onDrag(int y) {
        // targetOffset is the vertical drag distance from the press; the dragging flag lets only
        // the first drag event start a ScrollTask.
        targetOffset = y - pressPoint.y;
        if (!dragging) {
            dragging = true;
            animating = true;
            new Thread(new ScrollTask(this, this)).start();
        }
    }

    public final void clearItems() {
        // Empties both lists in place and resets the position; visibleItems is rebuilt on the next
        // draw.
        pageIndex = 0;
        focusIndex = 0;
        allItems.removeAllElements();
        shownItems.removeAllElements();
        layoutDirty = true;
    }

    public final void setEditable(boolean editable) {
        // Makes items added after this call centred.
        selectable = true;
    }

    public final void setScrollMode(int mode) {
        // Sets both indicator bits; they take effect when the shown items next overflow the page
        // and no indicator exists yet.
        scrollMode = 3;
    }

    public final void enableHint() {
        showHint = true;
    }

    public final Theme getStyle() {
        return styleSet;
    }

    public final boolean isAtTop() {
        return focusIndex == 0;
    }

    public final boolean isAtBottom() {
        // Also true on an empty list, since 0 >= -1.
        return focusIndex >= shownItems.size() - 1;
    }

    public final int getItemCount() {
        return shownItems.size();
    }

    /**
     * Removes the selected item from the list.
     */
    public final void removeSelected() {
        ListItem item = getSelectedItem();
        if (item == null) {
            return;
        }
        allItems.removeElement(item);
        shownItems.removeElement(item);
        // Removing the last item moves the focus back one: with 5 items and focus 4, focus becomes
        // 3. pageIndex is left as it is.
        if (focusIndex >= shownItems.size() && focusIndex > 0) {
            focusIndex--;
        }
        layoutDirty = true;
    }

    /**
     * Shows the page from first on with the item at focus selected, as saved from pageIndex and
     * focusIndex.
     */
    public final void restorePosition(int first, int focus) {
        if (focus >= shownItems.size()) {
            focus = shownItems.size() - 1;
        }
        if (focus < 0) {
            focus = 0;
        }
        if (first > focus) {
            first = focus;
        }
        // Example with 9 rows: first 5 with focus 20 is raised to 12 so the focus fits in the
        // page, and first 25 is lowered to 20.
        if (first < focus - visibleRows + 1) {
            first = focus - visibleRows + 1;
        }
        pageIndex = Math.max(0, first);
        focusIndex = focus;
        layoutDirty = true;
    }

    /**
     * Rebuilds the visible rows. After a drag (ScrollTask moves pageIndex and subOffset) the
     * selection is kept inside the shown page.
     */
    public void rebuild() {
        // Example: with 12 items and 9 rows, pageIndex 6 is pulled back to 3 so the page is full;
        // a focus of 2 then rises to 3.
        if (pageIndex > shownItems.size() - visibleRows) {
            pageIndex = shownItems.size() - visibleRows;
        }
        if (pageIndex < 0) {
            pageIndex = 0;
        }
        if (focusIndex < pageIndex) {
            focusIndex = pageIndex;
        } else if (focusIndex > pageIndex + visibleRows - 1) {
            focusIndex = pageIndex + visibleRows - 1;
        }
        if (focusIndex > shownItems.size() - 1) {
            focusIndex = Math.max(0, shownItems.size() - 1);
        }
        updateVisible();
        dirty = false;
    }

    public void paintContent(Graphics g) {
        drawList(g);
    }

    /**
     * The row is picked in selectAt; the base only ends the drag.
     */
    protected int indexAt(int x, int y) {
        return -1;
    }
}
