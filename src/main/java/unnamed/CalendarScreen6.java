/*
 * Runs an animated day panel on a worker thread. start() records the Persian date and spawns
 * run(), which waits, loads that day's reminders and slides the panel open. run() then draws the
 * title text, the Islamic and Gregorian dates and the reminder list, and scrollTitle() scrolls a
 * title wider than the panel until cancelled. The worker and the caller share the running and
 * cancelled flags: cancel() raises cancelled, waits for running to drop and restores the
 * background. This object also serves as the Condition whose check() reports that flag.
 */
package unnamed;

import app.NegarApp;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.AppCanvas;

public final class CalendarScreen6 implements Condition, Runnable
{
    /**
     * Makes start() ignore a second call and is what cancel() waits on; set by start() and cleared
     * at the end of run() on every path.
     */
    private boolean running;
    /**
     * Raised by cancel() and polled between frames and through check(); cancel() lowers it again
     * once the worker has stopped.
     */
    private boolean cancelled;

    private final Image background;
    private final Rect bounds;

    private TextRenderer textFont;
    private TextRenderer smallFont;
    private TextRenderer listFont;

    private Image dotImage;
    private Image scrollImage;
    private Image separatorImage;

    /**
     * Glyph codes painted below the last row when not every reminder fits.
     */
    private short[] moreMarker = {
        23, -2, 23, -2, 23
    };

    private SimpleDate request;
    /**
     * Filled in run() and reused by scrollTitle(); titleWidth stays 0 when the day has no text, so
     * scrollTitle() returns at once.
     */
    private short[] titleLayout;
    private int titleWidth;
    private Vector entries;

    private Graphics g;

    public CalendarScreen6(Image background, Rect bounds, Graphics graphics)
    {
        this.background = background;
        this.bounds = bounds;
        this.g = graphics;

        // Small screens get 4 extra pixels of height, and matching offsets appear further
        // down.
        if (NegarApp.skin.enabled)
        {
            bounds.height += 4;
        }

        Image raw = GraphicsUtil.loadImage("/gfx/cal/ts.bin");
        Image scrollbarH = BarUtil.stretchHorizontal(bounds.width, raw, 5, 5);
        // Stretched to the full panel size; the reveal copies its bottom slice, so the panel
        // appears to slide down from its top edge.
        scrollImage = BarUtil.stretchVertical(bounds.height, scrollbarH, scrollbarH.getHeight() - 15, 10);

        Image dot = GraphicsUtil.loadImage("/gfx/cal/dot.bin");
        dotImage = BarUtil.stretchHorizontal(bounds.width - 40, dot, 10, 10);

        separatorImage = GraphicsUtil.loadImage("/a/i/hre.png");

        textFont = new ArabicFont2(Settings.getInstance().getBorderColor());
        smallFont = new FontSet(CalendarScreen2.colorGray);
        listFont = new ArabicTextEncoder(CalendarScreen2.colorNormal);
    }

    /**
     * A call while a run is still going is ignored, date included; cancel() must come first to
     * switch days.
     */
    public final void start(SimpleDate date)
    {
        if (running) return;
        running = true;

        request = date;

        new Thread(this).start();
    }

    public final void run()
    {
        // Passes this object as the Condition; cancelled is tested again right after, so a cancel
        // during the wait skips all drawing.
        Sleeper.runUntilDone(500, this);

        animation:
        if (!cancelled)
        {
            entries = ReminderStore.getInstance().getDayEntries(request);

            // Reveal distance is the panel height minus 14, or minus 4 on small screens.
            int revealHeight = bounds.height - 14;
            if (NegarApp.skin.enabled)
            {
                revealHeight += 10;
            }

            // Each tick draws value rows: the top of the background, then the bottom of
            // scrollImage over it. For example, a 100 px panel without the skin flag grows to 86
            // rows.
            Sleeper sleeper = new Sleeper(200, revealHeight);

            while (sleeper.running)
            {
                sleeper.update();
                Sleeper.sleep(10);

                // Leaving the labelled block skips the final draw and goes straight to the
                // cancelled branch below.
                if (cancelled) break animation;

                g.drawRegion(background, bounds.x, bounds.y, bounds.width, sleeper.value, 0, bounds.x, bounds.y, Graphics.LEFT | Graphics.TOP);
                g.drawRegion(scrollImage, 0, bounds.height - sleeper.value, bounds.width, sleeper.value, 0, bounds.x, bounds.y, Graphics.LEFT | Graphics.TOP);

                AppCanvas.flushCanvas();
            }

            // Final frame at full extent, so the panel ends completely shown whatever value the
            // last tick reached.
            g.drawRegion(background, bounds.x, bounds.y, bounds.width, sleeper.maxValue, 0, bounds.x, bounds.y, Graphics.LEFT | Graphics.TOP);
            g.drawRegion(scrollImage, 0, bounds.height - revealHeight, bounds.width, revealHeight, 0, bounds.x, bounds.y, Graphics.LEFT | Graphics.TOP);

            titleLayout = null;
            titleWidth = 0;
            StringBuffer text;
            if ((text = TextLoader.loadText(request)) != null)
            {
                titleLayout = textFont.bufferToGlyphs(text);
                titleWidth = textFont.measureWidth(titleLayout);
                textFont.paintRightAligned(g, bounds.y + 4, bounds.getRight(), titleLayout);
            }

            SimpleDate persian = request;
            SimpleDate islamic = PersianCalendar.persianToIslamic(persian);
            SimpleDate gregorian = PersianCalendar.persianToGregorian(persian);

            // Month numbers are 1-based, so month 1 reads index 0 of each name array.
            String islamicText = islamic.day + " " + PersianCalendar.ISLAMIC_MONTH_NAMES[islamic.month - 1] + " " + islamic.year;
            String gregorianText = gregorian.day + " " + PersianCalendar.GREGORIAN_MONTH_NAMES_FA[gregorian.month - 1] + " " + gregorian.year;

            // Both dates share the bottom row: Gregorian right-aligned 5 px from the right edge,
            // Islamic left-aligned 5 px from the left edge.
            int y = bounds.getBottom() - smallFont.height;
            if (NegarApp.skin.enabled)
            {
                y -= 7;
            }

            int gregorianX = bounds.getRight() - 5;
            short[] gregorianGlyphs = smallFont.stringToGlyphs(gregorianText);
            smallFont.paintRightAligned(g, y, gregorianX, gregorianGlyphs);

            int islamicX = bounds.x + 5;
            short[] islamicGlyphs = smallFont.stringToGlyphs(islamicText);
            smallFont.paintLeftAligned(g, y, islamicX, islamicGlyphs);

            if (entries != null && entries.size() > 0)
            {
                drawEntries();
            }

            AppCanvas.flushCanvas();
        }

        // A cancelled run never scrolls; running is cleared here so the waiting cancel() can
        // finish.
        if (cancelled)
        {
            running = false;
            return;
        }

        scrollTitle();
        // Cleared last, so cancel() repaints only after the worker has drawn its final frame.
        running = false;
    }

    /**
     * Endless right-moving marquee that returns only on cancel. Pass one starts with the text
     * flush right and moves it titleWidth px until it has left. Later passes start fully off the
     * left edge and travel titleWidth plus width. For example, titleWidth 200 and width 120 give
     * 200 px, then 320 px per pass, with 40 duration units per pixel.
     */
    private void scrollTitle()
    {
        if (titleWidth <= bounds.width) return;

        Sleeper.runUntilDone(500, this);
        if (cancelled) return;

        int total = titleWidth;
        total += bounds.width;

        boolean firstPass = true;
        Rect rect = new Rect(bounds);
        // Only this title strip is redrawn and flushed each frame, leaving the dates and list
        // untouched.
        rect.height = textFont.height + 4;

        while (true)
        {
            final int targetOffset = total - (firstPass ? rect.width : 0);
            Sleeper ticker = new Sleeper(targetOffset * 40, targetOffset);

            while (ticker.running)
            {
                Sleeper.sleep(10);

                if (cancelled) return;

                ticker.update();

                rect.drawClipped(g, background);
                g.drawRegion(scrollImage, 0, 4, rect.width, rect.height, 0, rect.x, rect.y, Graphics.LEFT | Graphics.TOP);

                if (firstPass)
                {
                    textFont.paintRightAligned(g, rect.y + 4, rect.getRight() + ticker.value, titleLayout);
                }
                else
                {
                    textFont.paintRightAligned(g, rect.y + 4, rect.x + ticker.value, titleLayout);
                }

                AppCanvas.flushRect(rect);
            }

            firstPass = false;
        }
    }

    private void drawEntries()
    {
        // Height wanted for two title lines, 15 px of spacing and one row per entry, capped below
        // at the panel height.
        int wantedHeight = (textFont.height << 1) + 10 + 5 + this.entries.size() * listFont.height;

        int height = Math.min(wantedHeight, bounds.height);

        int localY = bounds.y + textFont.height + 10;
        if (NegarApp.skin.enabled)
        {
            height -= 7;
        }

        g.drawImage(dotImage, bounds.x + bounds.width / 2, localY - 3, Graphics.HCENTER | Graphics.VCENTER);

        // Counts the rows that fit between the divider and 5 px above the cut-off, giving up one
        // row when entries overflow so the marker has room. For example, top 0, height 100,
        // textFont 12 and listFont 14 give localY 22 and (100-22-5)/14 = 5 rows, so 7 entries show
        // 4 plus the marker.
        int entriesToDrawCount = (bounds.y + height - localY - 5) / listFont.height;
        if (this.entries.size() > entriesToDrawCount)
        {
            entriesToDrawCount--;
        }

        for (int i = 0; i < entriesToDrawCount && i < this.entries.size(); i++)
        {
            Reminder reminder = (Reminder) this.entries.elementAt(i);

            g.drawImage(separatorImage, bounds.getRight() - 5, localY, Graphics.RIGHT | Graphics.TOP);

            StringBuffer buffer = reminder.title;
            // Icon kinds 1 and 8 prefix the start time, kind 9 the due time; any other kind shows
            // the bare title.
            if (reminder.iconIndex == 1 || reminder.iconIndex == 8)
            {
                Time time = new Time(reminder.startTime);
                buffer = new StringBuffer("(" + time.formatHourMinute() + ") " + reminder.title);
            }

            if (reminder.iconIndex == 9)
            {
                Time entryTime = new Time(reminder.dueTime);
                buffer = new StringBuffer("(" + entryTime.formatHourMinute() + ") " + reminder.title);
            }

            listFont.paintRightAligned(g, localY, bounds.getRight() - 20, listFont.bufferToGlyphs(buffer));
            localY += listFont.height;
        }

        if (entries.size() > entriesToDrawCount)
        {
            // The marker is never placed lower than 15 px above the bottom edge.
            if (localY > bounds.getBottom() - 15) localY = bounds.getBottom() - 15;
            listFont.paintRightAligned(g, localY, bounds.getRight() - 20, moreMarker);
        }
    }

    /**
     * Blocks the caller, polling every 10 ms, until the worker finishes. It then resets the flag
     * for the next start() and wipes the panel back to the background; with no run active it only
     * repaints.
     */
    public final void cancel()
    {
        cancelled = true;

        while (running)
        {
            Sleeper.sleep(10);
        }

        cancelled = false;
        g.drawRegion(background, bounds.x, bounds.y, bounds.width, bounds.height, 0, bounds.x, bounds.y, Graphics.LEFT | Graphics.TOP);

        AppCanvas.flushCanvas();
    }

    /**
     * Condition hook handed to Sleeper.runUntilDone, reporting whether a cancel is pending.
     */
    public final boolean check()
    {
        return cancelled;
    }
}
