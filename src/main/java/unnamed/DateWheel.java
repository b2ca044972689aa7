/*
 * Drives a vertical column of seven dates, with the selected date in the middle slot, and beside
 * it a panel listing that date's reminders. The constructor paints the column's marker bar into
 * the background image and sizes the column and the panel. After that, moveUp, moveDown and redraw
 * hand work to a new thread that runs run, which scrolls the column one slot, shifts the cells,
 * fades the panel in and draws the reminders. The calling thread and the animation thread share
 * the cells and the running and stopRequested flags, and each new animation first waits for the
 * previous one to end.
 */
package unnamed;

import app.NegarApp;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.AppCanvas;

public final class DateWheel implements Runnable {

    /**
     * Glyph codes painted under the reminder list when there are more entries than rows that fit.
     */
    private short[] markerPattern;

    /**
     * Off-screen background; each region is restored from it before it is repainted.
     */
    private final Image backImage;

    private final Rect viewport;

    /**
     * True from startAnimation until run finishes; stopAndWait polls it.
     */
    private boolean running;

    /**
     * Set while stopAndWait waits, so the loops in run and drawFade break early and the later
     * drawing steps are skipped.
     */
    private boolean stopRequested;

    private Rect selectionRect;

    /**
     * Seven cells in date order; index 3 is the selected date.
     */
    private DateCell[] items;

    private ArabicFont2 textFont;

    private ArabicFont2 occasionFont;

    private int itemHeight;

    /**
     * With 1, the wheel moves to later dates: cells slide up and shift toward index 0. With 0, it
     * moves to earlier dates.
     */
    private int direction;

    /**
     * Reminder panel area, to the left of the selection column.
     */
    private Rect listRect;

    /**
     * Frame image stretched to the panel size and drawn over it.
     */
    private Image maskImage;

    /**
     * Slot count for the pending animation; 0 repaints without shifting any cells.
     */
    private int steps;

    /**
     * When true, the scroll frames are skipped and the shifted cells are drawn at once.
     */
    private boolean instant;

    public DateWheel(int top, int bottom, Image backImage) {

        this.markerPattern = new short[]{23, -2, 23, -2, 23};

        this.backImage = backImage;

        this.viewport = new Rect(0, top, AppCanvas.getCanvasWidth(), bottom - top);

        textFont = new ArabicFont2(Settings.getInstance().getTextColor());

        occasionFont = new ArabicFont2(CalendarScreen2.colorToday);

        Graphics g = this.backImage.getGraphics();

        Image marker = NegarApp.skin.enabled ? GraphicsUtil.loadImage("/gfx/ma/ris.bin") : GraphicsUtil.loadImage("/gfx/ma/ri.bin");

        // The selection column is as wide as the marker image and sits at the right edge of the
        // viewport.
        selectionRect = new Rect(viewport.getRight() - marker.getWidth(), viewport.y, marker.getWidth(), viewport.height);

        // The marker's top and bottom caps are each its half height minus 5; on small screens the bar
        // is drawn 5 pixels shorter.
        BarUtil.drawVerticalBar(g, selectionRect.x, selectionRect.y, selectionRect.getBottom() - (NegarApp.skin.enabled ? 5 : 0), marker, (marker.getHeight() / 2 - 5), (marker.getHeight() / 2 - 5));

        g.drawImage(GraphicsUtil.loadImage("/gfx/ma/se.bin"), selectionRect.x + (selectionRect.width / 2), selectionRect.y + (selectionRect.height / 2), Graphics.VCENTER | Graphics.HCENTER);

        Image frame = GraphicsUtil.loadImage("/gfx/ma/le.bin");

        // The panel overlaps the column by 5 pixels and reaches 6 pixels below the viewport; the
        // skin branch below adjusts this.
        listRect = new Rect(viewport.x, viewport.y, viewport.width - selectionRect.width + 5, viewport.height + 6);

        if (!NegarApp.skin.enabled) {
            viewport.height += 5;
        }
        else {
            listRect.height -= 4;
        }

        // Stretched in both directions so the mask matches the panel's final width and height.
        maskImage = BarUtil.stretchHorizontal(listRect.width, frame, 14, 14);

        maskImage = BarUtil.stretchVertical(listRect.height, maskImage, 14, 14);

        // The wheel starts on today's date.
        loadItems(CalendarUtil.today());
    }

    /**
     * Builds seven cells starting three days before the given date, so that date lands in index 3.
     * For example, for 7/10 the cells are built from days 7 to 13 of month 7, and advanceDay is
     * applied to each. The passed object's day field is lowered by three in place, so the caller's
     * date changes too.
     */
    private void loadItems(SimpleDate date) {
        items = new DateCell[7];

        date.day -= 3;

        for (int i = 0; i < 7; i++) {
            SimpleDate cellDate = new SimpleDate(date);
            cellDate.day += i;

            CalendarUtil.advanceDay(cellDate);

            // weekday 6 is always marked, otherwise only dates with a known occasion
            boolean hasOccasion = CalendarUtil.weekdayOfDate(cellDate) == 6 || Registry.getInstance().isHoliday(CalendarUtil.dayOfYear(cellDate));

            items[i] = new DateCell(this, new SimpleDate(cellDate), textFont.stringToGlyphs(cellDate.month + "/" + cellDate.day), hasOccasion);
        }

        // Row spacing is 21 percent of the column height; a 100-pixel column gives 21-pixel rows.
        // Both paintItems and the scroll distance read this value.
        itemHeight = (int) (selectionRect.height * .21);
    }

    /**
     * Restores the column background, then paints each cell centered in the column, using the
     * occasion font for marked cells. The offset moves all seven cells together during a scroll.
     */
    private void paintItems(Graphics g, int offset) {
        selectionRect.drawClipped(g, backImage);

        // Places cell 3 near the column's middle. With the middle at 150 and itemHeight 21, top is
        // 150 - 63 - 9 = 78, and cell 3 is drawn at 78 + 63 = 141.
        int top = selectionRect.y + (selectionRect.height / 2) - 3 * itemHeight - 9;

        for (int i = 0; i < 7; i++) {
            DateCell item = items[i];
            ArabicFont2 cellFont = item.hasOccasion ? occasionFont : textFont;

            cellFont.paintCentered(g, top + i * itemHeight + offset, selectionRect.x + selectionRect.width / 2, item.glyphs);
        }
    }

    /**
     * Blocks the caller, polling every 10 ms, until the animation thread clears running.
     * stopRequested is reset afterwards so the next animation is not cut short.
     */
    public final void stopAndWait() {
        stopRequested = true;
        while (running) {
            Sleeper.sleep(10);
        }
        stopRequested = false;
    }

    /**
     * Paints the whole viewport and the cells at rest, then starts a zero-step instant animation.
     * That animation shifts nothing but still runs the panel fade and the reminder list.
     */
    public final void redraw() {
        Graphics g = AppCanvas.getCanvasGraphics();
        viewport.drawClipped(g, backImage);
        ClipState clipState = new ClipState(g);
        Rect clipRect = new Rect(selectionRect);
        // The cells are clipped 4 pixels inside the column so they do not cover its border.
        clipRect.inset(4);
        clipState.setClipFromRect(clipRect);
        paintItems(g, 0);
        clipState.restoreClip();
        AppCanvas.flushRect(selectionRect);
        startAnimation(0, true);
    }

    /**
     * Shows the previous date; handlePress calls this for taps in the upper half of the column.
     */
    public final void moveUp(boolean immediate) {
        stopAndWait();
        direction = 0;
        startAnimation(1, immediate);
    }

    public final void moveDown(boolean immediate) {
        stopAndWait();
        direction = 1;
        startAnimation(1, immediate);
    }

    /**
     * Any running animation must finish before the fields it reads are reused, so direction, steps
     * and instant are set only after waiting.
     */
    private void startAnimation(int stepCount, boolean immediate) {
        stopAndWait();
        steps = stepCount;
        instant = immediate;
        running = true;
        new Thread(this).start();
    }

    public final void run() {
        // The animationsOn setting also switches animation on; when it is off the wheel jumps straight
        // to the new state.
        if (Settings.getInstance().animationsOn) {
            // Instant path: shift the cells first, then repaint them at rest without scroll
            // frames.
            if (instant) {
                shiftItems();
                Graphics g = AppCanvas.getCanvasGraphics();
                ClipState clipState = new ClipState(g);
                Rect clipRect = new Rect(selectionRect);
                clipRect.inset(4);
                clipState.setClipFromRect(clipRect);
                paintItems(g, 0);
                clipState.restoreClip();
            }
            else if (steps != 0) {
                // Fixed at one slot, so the scroll distance is exactly one itemHeight.
                int stepCount = 1;

                Graphics g = AppCanvas.getCanvasGraphics();

                viewport.drawClipped(g, backImage);

                ClipState clipState = new ClipState(g);

                Rect clipRect = new Rect(selectionRect);
                clipRect.inset(4);
                clipState.setClipFromRect(clipRect);

                // The distance passed here is one slot; scroller.value serves as each frame's
                // pixel offset.
                Sleeper scroller = new Sleeper(150, itemHeight * Math.abs(stepCount));

                while (scroller.running) {
                    scroller.update();
                    Sleeper.sleep(10);
                    // Checked before painting, so a cancelled scroll stops at once. The cells are
                    // still shifted below, so the move is kept.
                    if (stopRequested) {
                        break;
                    }

                    // For direction 1 the offset is negative, which slides the cells upward as
                    // later dates enter from below.
                    int offset = direction == 1 ? -scroller.value : scroller.value;
                    paintItems(g, offset);
                    AppCanvas.flushCanvas();
                }

                // The array changes only after the frames, so every frame above drew the old
                // cells.
                shiftItems();

                clipState.restoreClip();

                g = AppCanvas.getCanvasGraphics();

                // Repaints at offset 0 so the shifted cells rest in their slots.
                viewport.drawClipped(g, backImage);

                clipState = new ClipState(g);

                clipRect = new Rect(selectionRect);

                clipRect.inset(4);

                clipState.setClipFromRect(clipRect);

                paintItems(g, 0);
                
                clipState.restoreClip();

                AppCanvas.flushRect(selectionRect);
                AppCanvas.flushRect(viewport);
            }

            // Skipped while another animation is waiting, so that animation can start sooner.
            if (!stopRequested) {
                drawFade();
            }
            if (!stopRequested) {
                drawEvents();
            }
            AppCanvas.flushCanvas();
        }
        else {
            // Animations are off here, so this matches the instant path, and drawFade draws only
            // the final panel.
            shiftItems();
            Graphics g = AppCanvas.getCanvasGraphics();
            ClipState clipState = new ClipState(g);
            Rect clipRect = new Rect(selectionRect);
            clipRect.inset(4);
            clipState.setClipFromRect(clipRect);
            paintItems(g, 0);
            clipState.restoreClip();
            if (!stopRequested) {
                drawFade();
            }
            if (!stopRequested) {
                drawEvents();
            }
            AppCanvas.flushCanvas();
        }
        // Lets stopAndWait return in the waiting thread.
        running = false;
    }

    /**
     * Lists the reminders for the selected date (cell 3) inside the panel, one font line each,
     * with an icon at the right and the title right-aligned beside it.
     */
    private void drawEvents() {
        Graphics g = AppCanvas.getCanvasGraphics();
        Vector entries = ReminderStore.getInstance().getDayEntries(items[3].date);
        if (entries == null) {
            // A null result is treated as an empty list, so the placeholder text is shown.
            entries = new Vector();
        }
        int padding = NegarApp.skin.enabled ? 5 : 10;
        // For example, panel height 120, padding 10 and font height 20 give 5 rows. With 7
        // entries, one row is given up to the overflow marker, leaving 4.
        int visibleRows = (this.listRect.height - (padding * 2)) / textFont.height;
        if (entries.size() > visibleRows) {
            visibleRows--;
        }
        int yOffset = listRect.y + padding;
        if (entries.size() == 0) {
            String defaultMessage = "( \u0628\u062f\u0648\u0646 \u06cc\u0627\u062f\u0622\u0648\u0631\u06cc )";
            textFont.paintCentered(g, yOffset + 2, listRect.x + listRect.width / 2, textFont.stringToGlyphs(defaultMessage));
        }
        else {
            for (int i = 0; i < visibleRows && i < entries.size(); i++) {
                Reminder reminder = (Reminder) entries.elementAt(i);
                // The icon sits padding pixels in from the panel's right edge, 4 pixels further in
                // with the skin.
                g.drawImage(reminder.getIcon(), listRect.getRight() - padding - (NegarApp.skin.enabled ? 4 : 0), yOffset, Graphics.TOP | Graphics.RIGHT);
                StringBuffer eventTitle = reminder.title;
                // Reminders with icon kind 1 or 8 show their start time before the title; kind 9
                // shows its due time.
                if (reminder.iconIndex == 1 || reminder.iconIndex == 8) {
                    Time reminderTime = new Time(reminder.startTime);
                    eventTitle = new StringBuffer("(" + reminderTime.formatHourMinute() + ") " + reminder.title);
                }
                if (reminder.iconIndex == 9) {
                    Time dueTime = new Time(reminder.dueTime);
                    eventTitle = new StringBuffer("(" + dueTime.formatHourMinute() + ") " + reminder.title);
                }
                // The title ends 28 pixels left of the panel edge, clear of the icon.
                textFont.paintRightAligned(g, yOffset + 2, listRect.getRight() - 21 - 7, textFont.bufferToGlyphs(eventTitle));
                yOffset += textFont.height;
            }
            if (entries.size() > visibleRows) {
                // Keeps the marker inside the viewport: if yOffset passes bottom - 15, it is
                // pinned to bottom - 15.
                if (yOffset > viewport.getBottom() - 15) {
                    yOffset = viewport.getBottom() - (7 * 2 + 1);
                }
                textFont.paintRightAligned(g, yOffset, listRect.getRight() - 15 - 5, this.markerPattern);
            }
        }
    }

    /**
     * With animations on, reveals the panel from its right edge leftward, each frame drawing the
     * leftmost strip of the mask as wide as the area revealed so far. In every case it ends by
     * drawing the full background and mask, so the final look is the same whether the animation
     * ran, was cut short or was off.
     */
    private void drawFade() {
        Graphics g = AppCanvas.getCanvasGraphics();
        if (Settings.getInstance().animationsOn) {
            Rect fadeRect = new Rect(listRect.getRight(), listRect.y, 0, listRect.height);
            Sleeper scroller = new Sleeper(150, listRect.width);
            while (scroller.running) {
                scroller.update();
                Sleeper.sleep(10);
                if (stopRequested) {
                    break;
                }
                fadeRect.width = scroller.value;
                fadeRect.x = listRect.getRight() - fadeRect.width;
                fadeRect.drawClipped(g, backImage);
                if (fadeRect.width < maskImage.getWidth()) {
                    g.drawRegion(maskImage, 0, 0, fadeRect.width, fadeRect.height, 0, fadeRect.x, fadeRect.y, Graphics.TOP | Graphics.LEFT);
                }
                else {
                    g.drawImage(maskImage, fadeRect.x, fadeRect.y, Graphics.TOP | Graphics.LEFT);
                }
                AppCanvas.flushCanvas();
            }
        }
        g.drawRegion(backImage, listRect.x, listRect.y, listRect.width, listRect.height, 0, listRect.x, listRect.y, Graphics.TOP | Graphics.LEFT);
        g.drawImage(maskImage, listRect.x, listRect.y, Graphics.TOP | Graphics.LEFT);
        AppCanvas.flushCanvas();
    }

    /**
     * Moves the window of cells by one day in the current direction, keeping six cells and
     * building only the one that enters. For example, with direction 1 over 7/7..7/13, the cells
     * become 7/8..7/13 plus a new last cell built from 7/13 with its day raised by one and passed
     * through advanceDay.
     */
    private void shiftItems() {
        if (steps == 0) {
            return;
        }
        if (direction == 1) {
            for (int i = 1; i < 7; i++) {
                items[i - 1] = items[i];
            }
            // After the loop, items[5] holds the old last cell.
            SimpleDate cellDate = new SimpleDate(items[5].date);
            cellDate.day++;
            CalendarUtil.advanceDay(cellDate);
            boolean hasEvent = CalendarUtil.weekdayOfDate(cellDate) == 6 || Registry.getInstance().isHoliday(CalendarUtil.dayOfYear(cellDate));
            items[6] = new DateCell(this, cellDate, textFont.stringToGlyphs(cellDate.month + "/" + cellDate.day), hasEvent);
        }
        else {
            for (int i = 0; i < 6; i++) {
                items[6 - i] = items[5 - i];
            }
            // After the loop, items[1] holds the old first cell.
            SimpleDate cellDate = new SimpleDate(items[1].date);
            cellDate.day--;
            CalendarUtil.advanceDay(cellDate);
            boolean hasEvent = CalendarUtil.weekdayOfDate(cellDate) == 6 || Registry.getInstance().isHoliday(CalendarUtil.dayOfYear(cellDate));
            items[0] = new DateCell(this, cellDate, textFont.stringToGlyphs(cellDate.month + "/" + cellDate.day), hasEvent);
        }
    }

    /**
     * Builds a new SimpleDate from cell 3, so callers do not hold the cell's own object.
     */
    public final SimpleDate getSelectedDate() {
        return new SimpleDate(items[3].date);
    }

    /**
     * Only rebuilds the cells; nothing is painted until the next redraw or move.
     */
    public final void setDate(SimpleDate date) {
        loadItems(date);
    }

    /**
     * Taps outside the selection column are ignored. The upper half steps back a day and the lower
     * half steps forward.
     */
    public final boolean handlePress(int px, int py) {
        if (!selectionRect.contains(px, py)) {
            return false;
        }
        if (py < selectionRect.y + (selectionRect.height / 2)) {
            moveUp(false);
        }
        else {
            moveDown(false);
        }
        return false;
    }
}
