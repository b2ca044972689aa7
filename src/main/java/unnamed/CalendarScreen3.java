/*
 * Shows one month as a seven-column grid of day numbers under a header band that holds an event
 * panel and an info bar, and moves a focused date (currentDate) by keys, taps and horizontal
 * drags. The constructor fixes the layout and fills the action bar. draw paints the title strip,
 * the weekday row, the day cells with their reminder and mark corners, and then the icon on
 * currentDate. The first draw also builds the event panel and info bar and starts alarms and
 * effects. Each date change repaints and reloads the event panel; onHide stops the bar and panel,
 * and onShow restarts them.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.BaseScreen;

public final class CalendarScreen3 extends BaseScreen {

    /**
     * Shared instance handed out by getInstance, created on the first call and never replaced
     * here.
     */
    private static sama.framework.app.BaseScreen instance;

    /**
     * Weekday index (0 to 6) of the first day of the shown month, recomputed by drawDays on each
     * paint. draw's icon placement and onPointerPressed's hit test read the value left by the last
     * paint, so they rely on a paint having happened since currentDate's month last changed.
     */
    private int firstOffset;
    /**
     * The focused date: its month is the one laid out, its day gets the icon, and it is the date
     * the event panel loads.
     */
    private SimpleDate currentDate;
    /**
     * Day underlined in the grid, drawn only while its month equals currentDate's month.
     */
    private SimpleDate selectedDate;
    /**
     * Draws day numbers in weekday 6 (the leftmost column) and on days Registry.isHoliday reports;
     * dayFont draws all other days.
     */
    private NumberRenderer specialFont;

    private NumberRenderer dayFont;

    private Image gridImage;
    private Image calendarIcon;

    /**
     * Set to grid.width / 7 and grid.height / 6 with integer division, so up to 6 pixels on the
     * right and 5 at the bottom of the grid belong to no cell.
     */
    private int cellWidth;
    private int cellHeight;

    private Rect grid;
    private Registry dataStore;
    private InfoBar infoBar;
    private EventPanel eventPanel;

    private TextRenderer weekdayRenderer;

    private int screenWidth;
    private int screenHeight;
    /**
     * 36% of the content height, truncated; for example, 320 gives 115. The grid starts 20 pixels
     * below this to leave room for the weekday header strip.
     */
    private int headerBandHeight;

    /**
     * Length of the line drawn under selectedDate: 10 on small screens, 14 otherwise.
     */
    private int selectorWidth;
    private int headerHeight;

    /**
     * True below 240 pixels of width; it picks the smaller renderers and the shorter selector
     * line.
     */
    private boolean smallScreen;

    /**
     * Lazy, unsynchronized singleton; the first caller creates the screen and its layout.
     */
    public static BaseScreen getInstance() {
        if (instance == null) {
            instance = new CalendarScreen3();
        }
        return instance;
    }

    private TextRenderer titleRenderer;

    public CalendarScreen3() {
        screenHeight = getContentHeight();
        screenWidth = getScreenWidth();

        smallScreen = screenWidth < 240;
        headerBandHeight = (int) (screenHeight * 0.36);
        dataStore = Registry.getInstance();

        // Both dates start at today after CalendarUtil.advanceDay, as in resetToToday and onShow.
        // currentDate is a separate SimpleDate, so moving the focus leaves selectedDate alone.
        selectedDate = CalendarUtil.today();
        CalendarUtil.advanceDay(selectedDate);
        currentDate = new SimpleDate(selectedDate);

        if (smallScreen) {
            this.weekdayRenderer = new ArabicTextEncoder(barColor);
            dayFont = new BitmapFont2(cellColor);
            specialFont = new BitmapFont2(highlightColor);
            calendarIcon = GraphicsUtil.loadImage("/gfx/cal/hi.bin");
            selectorWidth = 10;
        } else {
            this.weekdayRenderer = new FontSet(barColor);
            dayFont = new CompactLabel(cellColor);
            specialFont = new CompactLabel(highlightColor);
            calendarIcon = GraphicsUtil.loadImage("/gfx/cal/hi.bin");
            selectorWidth = 14;
        }
        this.titleRenderer = new ArabicTextEncoder(0xE1E1E1);

        this.headerHeight = 70;

        // Labels are short arrays of glyph codes handed to ActionItem unchanged.
        short[] menuLabel = { 75, 124, 49, 62, 56, -3, 55, 164 };
        short[] gotoDateLabel = { 39, 30, -2, 161, 126, 61, -2, 161, 56, -2, 153, 164, 127, 49, 134 };
        short[] todayLabel = { 40, 30, -2, 161, 126, 61, -2, 161, 56, -2, 165, 67, 126, 61, 125 };
        short[] optionsLabel = { 165, 161, 124, 165, 127, 55, 164 };
        short[] mainMenuLabel = { 165, 67, 78, 164, 63, 164, 155 };

        // The command ids given here are the ones onItemSelected switches on; item 0 goes to slot
        // 0 and the others to slot 1.
        this
                .addItem(new ActionItem(0, mainMenuLabel), 0);

        this.addItem(new ActionItem(1, menuLabel), 1);

        short[] eventsLabel = { 34, 30, -2, 49, 164, 131, 171, 61, 127, 51, -2, 55, 164 };
        short[] notesLabel = { 35, 30, -2, 165, 61, 83, 164, 155, -2, 115, 126, 95, 50 };
        short[] searchLabel = { 36, 30, -2, 67, 62, 164, 119, 160, 154 };
        short[] calendarLabel = { 37, 30, -2, 165, 95, 66, 164, 73, -2, 127, 61, 125 };
        short[] remindersLabel = { 38, 30, -2, 79, 164, 127, 55, 164, 51, -2, 127, 61,
                125, 165, 63, 56 };

        this.addItem(new ActionItem(5, eventsLabel),
                1);
        this.addItem(new ActionItem(6, notesLabel),
                1);
        this.addItem(new ActionItem(12, searchLabel),
                1);
        this.addItem(new ActionItem(7, calendarLabel),
                1);
        this.addItem(new ActionItem(8, remindersLabel),
                1);

        this.addItem(new ActionItem(9, gotoDateLabel),
                1);
        this.addItem(new ActionItem(10, todayLabel),
                1);
        this.addItem(new ActionItem(11, optionsLabel),
                1);

        this.setMenu(new ActionItem(2, null));

        super.paintEnabled = false;
        // Grid with a 5-pixel side margin, placed 20 pixels below the header band, 44% of the
        // content height tall. For example, 240×320 gives Rect(5, 135, 230, 140), so each cell is
        // 32×23.
        this.grid = new Rect(5, headerBandHeight + 20, screenWidth
                - 10, (int) (screenHeight * 0.44));
        this.cellWidth = grid.width / 7;
        this.cellHeight = grid.height / 6;

        // The row-separator texture is stretched to the grid width once here and reused for the
        // five inner row lines drawn in drawDays.
        Image gridTexture = GraphicsUtil.loadImage("/gfx/cal/li.bin");
        gridImage = BarUtil.stretchHorizontal(grid.width, gridTexture, 100, 100);
    }

    /**
     * When updateEnabled is set, this draw builds the event panel (below the 23-pixel title strip)
     * and the info bar, both on getGraphics(), loads the panel for currentDate, fires missed
     * alarms before scheduling the next one, and starts the effects.
     */
    public final void draw() {
        if (updateEnabled) {
            updateEnabled = false;
            this.eventPanel = new EventPanel(new Rect(0, 23, screenWidth, headerBandHeight - 23), getGraphics(), this.titleRenderer);

            this.infoBar = new InfoBar(getGraphics(), null, headerHeight, 23, this.titleRenderer);
            infoBar.start();
            this.refreshEventPanel();
            AlarmScheduler.getInstance().fireMissedAlarms();
            AlarmScheduler.getInstance().scheduleNext();
            EffectManager.getInstance().start();
        }

        // Paint order: background, the 23-pixel title strip and its bottom line, the month title,
        // the weekday header, the day cells, then the icon, the info bar and the action bar on
        // top.
        Graphics g = getGraphics();
        g.setColor(0x032F72);
        g.fillRect(0, 0, screenWidth, screenHeight);

        g.setColor(0x0C3B82);
        g.fillRect(0, 0, screenWidth, 23);

        g.setColor(0x031E47);
        g.drawLine(0, 23, screenWidth, 23);

        // The month name is looked up with month - 1, so month must be 1 to 12. The title is
        // right-aligned 5 pixels from the edge, with a y of 4 on small screens and 1 otherwise.
        weekdayRenderer.paintRightAligned(g, smallScreen ? 4 : 1, screenWidth - 5, weekdayRenderer.stringToGlyphs(PersianCalendar.PERSIAN_MONTH_NAMES[currentDate.month - 1] + " " + currentDate.getShortYear()));

        drawHeader(g);
        drawDays(g);

        // Mark the current date
        int dayIndex = currentDate.day - 1;
        // Uses the same cell mapping as drawDays. For example, day 10 with firstOffset 3 gives
        // position 12, column 12 % 7 = 5 mirrored to 6 - 5 = 1, and row 12 / 7 = 1.
        int columnIndex = (dayIndex + this.firstOffset) % 7;
        int row = (dayIndex + this.firstOffset) / 7;
        columnIndex = 6 - columnIndex;

        int centerX = grid.x + columnIndex * cellWidth;
        int centerY = grid.y + row * cellHeight;

        // Centers the icon in the cell, shifted 1 pixel right and 2 pixels down.
        g.drawImage(calendarIcon, centerX + cellWidth / 2 + 1, centerY + cellHeight / 2 + 2, Graphics.HCENTER | Graphics.VCENTER);

        // infoBar exists only after the first draw's setup block has run.
        infoBar.paint();

        this.actionBar.redraw();

    }
    /**
     * Stops the info bar and the event panel, then does the base hide. infoBar is used without a
     * null check, so this needs draw to have created it first.
     */
    public final void onHide() {
        infoBar.stop();
        closeEventPanel();
        super.onHide();
    }

    private void closeEventPanel() {
        if (eventPanel != null) {
            eventPanel.stop();
        }
    }

    /**
     * After the base show, moves selectedDate to today only when today is in the shown month,
     * differs from the selected day and the action bar is collapsed. It then restarts an existing
     * info bar and reloads the event panel.
     */
    public final void onShow() {
        super.onShow();
        SimpleDate today = CalendarUtil.today();
        CalendarUtil.advanceDay(today);
        if ((today.month == currentDate.month)
                && ((today.day != selectedDate.day) && !actionBar.isExpanded())) {
            selectedDate = today;
        }
        if (infoBar != null) {
            infoBar.start();
        }
        this.refreshEventPanel();
    }



    /**
     * Draws the five inner row lines, then makes one pass over the month's days. Each day gets its
     * number, a reminder wedge at the lower left and a mark wedge at the upper right, and the pass
     * ends with the line under selectedDate.
     */
    private void drawDays(Graphics g) {


        for (int r = 1; r < 6; r++) {
            g.drawImage(gridImage, grid.x, grid.y + r * cellHeight,
                    Graphics.TOP | Graphics.LEFT);
        }

        ReminderStore reminderStore = ReminderStore.getInstance();
        CalendarMarks marksStore = CalendarMarks.getInstance();

        // Stored in the field, so draw and onPointerPressed use the offset of the month last
        // painted.
        this.firstOffset = CalendarUtil.weekdayOf(currentDate.year, currentDate.month);
        int daysInMonth = CalendarUtil.daysInMonth(currentDate.year, currentDate.month);
        int fontHeight = dayFont.height;
        SimpleDate cellDate = new SimpleDate(currentDate);
        // Starts at the day-of-year of the 1st and advances with day in the loop header, so the
        // holiday and reminder lookups stay in step with the cell.
        int dayOfYear = CalendarUtil.dayOfYearOf(currentDate.month, 1);
        NumberRenderer fontToUse = null;
        for (int day = 0; day < daysInMonth; day++, dayOfYear++) {
            int weekday = (day + this.firstOffset) % 7;
            int weekIndex = (day + this.firstOffset) / 7;
            cellDate.day = day + 1;

            int columnX = 6 - weekday;
            // Weekday 6 is always drawn in specialFont; Registry.isHoliday is checked only for the
            // other days.
            fontToUse = weekday == 6
                    || Registry.isHoliday(dayOfYear) ? specialFont
                    : dayFont;
            // Centers the number horizontally using dayFont's width for it, and vertically by
            // (cellHeight - fontHeight) / 2. For example, a cell height of 23 and a font height of
            // 11 put it 6 pixels below the cell top.
            fontToUse.drawNumber(
                    g,
                    grid.x + columnX * cellWidth
                            + (cellWidth - dayFont.measureNumber(day + 1)) / 2,
                    grid.y + weekIndex * cellHeight + (cellHeight - fontHeight)
                            / 2, day + 1);

            // Draws a reminder triangle of six rows, from 6 pixels wide at the bottom to 1 at the
            // top. Its left edge is 2 pixels into the cell and its bottom row is the cell's last
            // pixel row (top + 2 + cellHeight - 3).
            if (reminderStore.isDayIndexMarked(dayOfYear)) {
                int left = grid.x + columnX * cellWidth + 2;
                int top = grid.y + weekIndex * cellHeight + 2;
                int heightAdj = cellHeight - 3;

                g.setColor(leftMarkColor);
                g.drawLine(left, top + heightAdj, left + 5, top + heightAdj);
                g.drawLine(left, top + heightAdj - 1, left + 4, top + heightAdj
                        - 1);
                g.drawLine(left, top + heightAdj - 2, left + 3, top + heightAdj
                        - 2);
                g.drawLine(left, top + heightAdj - 3, left + 2, top + heightAdj
                        - 3);
                g.drawLine(left, top + heightAdj - 4, left + 1, top + heightAdj
                        - 4);
                g.drawLine(left, top + heightAdj - 5, left, top + heightAdj - 5);
            }

            // Converts each cell date with PersianCalendar.persianToIslamic before asking
            // CalendarMarks. A marked day gets a 4-row triangle, 4 pixels wide down to 1, with its
            // right edge at cellWidth - 2 from the cell's left.
            SimpleDate islamicDate = PersianCalendar.persianToIslamic(cellDate);
            if (marksStore.isMarked(islamicDate)) {
                int left = grid.x + columnX * cellWidth + 2;
                int top = grid.y + weekIndex * cellHeight + 2;
                int widthAdj = cellWidth - 4;
                g.setColor(rightMarkColor);
                g.drawLine(left + widthAdj - 3, top, left + widthAdj, top);
                g.drawLine(left + widthAdj - 2, top + 1, left + widthAdj, top + 1);
                g.drawLine(left + widthAdj - 1, top + 2, left + widthAdj, top + 2);
                g.drawLine(left + widthAdj, top + 3, left + widthAdj, top + 3);
            }

        }

        // Draws the selector: a line selectorWidth pixels long, centered in the cell at the bottom
        // edge of the vertically centered number.
        if (this.currentDate.month == this.selectedDate.month) {
            int selDayIndex = selectedDate.day - 1;
            int selWeek = (selDayIndex + this.firstOffset) % 7;
            int selWeekRow = (selDayIndex + this.firstOffset) / 7;
            int selX = grid.x + (6 - selWeek)
                    * cellWidth + (cellWidth - selectorWidth) / 2;
            int selY = grid.y + selWeekRow * cellHeight + (cellHeight - dayFont.height) / 2;
            selY += dayFont.height;
            // Skips the Registry lookup for weekday 6, matching the font rule in the day loop, so
            // the underline takes the highlight color exactly where the number does.
            boolean holiday = selWeek == 6;
            if (!holiday) {
                holiday = Registry.isHoliday(CalendarUtil.dayOfYear(selectedDate));
            }

            if (holiday) {
                g.setColor(highlightColor);
            } else {
                g.setColor(0xD2E2ED);
            }
            g.drawLine(selX, selY, selX + selectorWidth, selY);
        }
    }

    /**
     * Fills and outlines a 20-pixel strip directly above the grid (its top is at
     * headerBandHeight). It centers one weekday glyph per column at y = headerBandHeight - 1,
     * putting index i in column 6 - i, so index 0 is rightmost, as with the day cells.
     */
    private void drawHeader(Graphics g) {
        g.setColor(0x0C3B82);
        Rect headerRect = new Rect(grid.x, grid.y - 20, grid.width, 20);
        headerRect.fill(g);
        g.setColor(0x031E47);
        headerRect.drawOutline(g);
        short[] kw = { 117 };
        short[] sb = { 51 };
        short[] sh = { 131 };
        short[] ye = { 121, };
        short[] di = { 143 };
        short[] se = { 159 };
        short[] ch = { 147 };
        weekdayRenderer.paintCentered(
                g,
                headerBandHeight - 1,
                grid.x + cellWidth * (6 - 0) + cellWidth / 2,
                kw);
        weekdayRenderer.paintCentered(
                g,
                headerBandHeight - 1,
                grid.x + cellWidth * (6 - 1) + cellWidth / 2,
                sb);
        weekdayRenderer.paintCentered(
                g,
                headerBandHeight - 1,
                grid.x + cellWidth * (6 - 2) + cellWidth / 2,
                sh);
        weekdayRenderer.paintCentered(
                g,
                headerBandHeight - 1,
                grid.x + cellWidth * (6 - 3) + cellWidth / 2,
                ye);
        weekdayRenderer.paintCentered(
                g,
                headerBandHeight - 1,
                grid.x + cellWidth * (6 - 4) + cellWidth / 2,
                di);
        weekdayRenderer.paintCentered(
                g,
                headerBandHeight - 1,
                grid.x + cellWidth * (6 - 5) + cellWidth / 2,
                se);
        weekdayRenderer.paintCentered(
                g,
                headerBandHeight - 1,
                grid.x + cellWidth * (6 - 6) + cellWidth / 2,
                ch);
    }


    /**
     * Hides this screen first, which stops the info bar and the panel, then maps the command id to
     * a screen. Most screens get this screen as parent and currentDate. Command 10 stays here and
     * resets to today.
     */
    public final void onItemSelected(ActionItem item) {

        onHide();
        int cmd = item.getCommandId();
        switch (cmd) {
            case 5:
                this.canvas.setScreen(new EventsScreen(this, currentDate));
				break;
            case 6:
                this.canvas.setScreen(new NotesScreen(this, currentDate));
				break;
            case 12:

                this.canvas.setScreen(new SearchScreen2(this, currentDate));
				break;
            case 7:
                this.canvas.setScreen(new CalendarScreen5(this, currentDate));
				break;
            case 8:
                this.canvas.setScreen(new ReminderMenuScreen(this, currentDate));
				break;
            case 9:
                this.canvas.setScreen(new MenuScreen6(this));
				break;
            case 10:
                this.resetToToday();
				break;
            case 11:
                this.canvas.setScreen(new OptionsScreen2(this));
				break;
            case 0:
                this.canvas.setScreen(MainMenuScreen.getInstance());
				break;

        }
    }

    /**
     * Does what the constructor does with the dates (today after advanceDay for selectedDate, and
     * a new SimpleDate of it for currentDate), then repaints and reloads the panel.
     */
    private void resetToToday() {

        selectedDate = CalendarUtil.today();
        CalendarUtil.advanceDay(selectedDate);
        currentDate = new SimpleDate(selectedDate);
        repaint();
        refreshEventPanel();
    }

    /**
     * Closes the event panel on any key and lets the base screen handle the key first; only keys
     * it declines reach the switch. Codes -1 to -4 move the focus by a week or a day, and number
     * keys 1 to 8 match the menu commands. Returns false for any other key.
     */
    public final boolean onKeyEvent(int keyCode, boolean longPress) {

        this.closeEventPanel();
        if (super.onKeyEvent(keyCode, longPress)) {
            return true;
        }

        switch (keyCode) {
            // move the focused day by one day or one week
            case -4:
                // The day can drop below 1 or pass the month length here. changeDate hands it to
                // CalendarUtil.advanceDay unchanged.
                SimpleDate newDate = new SimpleDate(currentDate);
                newDate.day -= 1;
                changeDate(newDate);
				return true;
            case -3:
                newDate = new SimpleDate(currentDate);
                newDate.day += 1;
                changeDate(newDate);
				return true;
            case -2:
                newDate = new SimpleDate(currentDate);
                newDate.day += 7;
                changeDate(newDate);
				return true;
            case -1:
                newDate = new SimpleDate(currentDate);
                newDate.day -= 7;
                changeDate(newDate);
				return true;
            case Canvas.KEY_NUM1:
                onHide();
                canvas.setScreen(new EventsScreen(this, currentDate));
				return true;
            case Canvas.KEY_NUM2:
                onHide();
                canvas.setScreen(new NotesScreen(this, currentDate));
				return true;
            case Canvas.KEY_NUM3:
                onHide();
                canvas.setScreen(new SearchScreen2(this, currentDate));
				return true;
            case Canvas.KEY_NUM4:
                onHide();
                canvas.setScreen(new CalendarScreen5(this, currentDate));
				return true;
            case Canvas.KEY_NUM5:
                onHide();
                canvas.setScreen(new ReminderMenuScreen(this, currentDate));
				return true;
            case Canvas.KEY_NUM6:
                onHide();
                canvas.setScreen(new MenuScreen6(this));
				return true;
            case Canvas.KEY_NUM7:
				// KEY_NUM7 mirrors command 10.
				this.resetToToday();
				return true;
            case Canvas.KEY_NUM8:
                onHide();
                canvas.setScreen(new OptionsScreen2(this));
				return true;
        }
        return false;
    }

    /**
     * Runs the date through advanceDay, stores a new SimpleDate built from it, then repaints and
     * reloads the panel.
     */
    private void changeDate(SimpleDate date) {
        CalendarUtil.advanceDay(date);
        this.currentDate = new SimpleDate(date);
        this.repaint();
        this.refreshEventPanel();
    }

    /**
     * Does nothing until draw's first pass has created the panel.
     */
    private void refreshEventPanel() {
        if (this.eventPanel != null) {
            this.eventPanel.load(this.currentDate);
        }
    }

    /**
     * Point where a press inside the grid began; onPointerDragged reads it to detect a month
     * swipe. It is null after a press outside the grid or once a swipe has been handled.
     */
    private PointerPosition pressedPoint;

    /**
     * The hit test mirrors the drawDays layout with an inset rectangle: 2 pixels in from the left
     * and top, cellWidth - 4 wide and cellHeight - 3 tall, so cell borders select nothing. The
     * chosen day is stored without advanceDay. A press anywhere in the grid is consumed even when
     * it hits no day.
     */
    public final boolean onPointerPressed(int x, int y) {
        closeEventPanel();
        pressedPoint = null;
        if (super.onPointerPressed(x, y)) {
            return true;
        }
        if (grid.contains(x, y)) {
            pressedPoint = new PointerPosition(x, y);
            int numDays = CalendarUtil.daysInMonth(currentDate.year, currentDate.month);
            SimpleDate tempDate = new SimpleDate(currentDate);
            for (int day = 0; day < numDays; day++) {
                int weekday = (day + firstOffset) % 7;
                int weeknum = (day + firstOffset) / 7;
                tempDate.day = day + 1;
                Rect dayRect = new Rect(grid.x + (6 - weekday) * cellWidth + 2,
                        grid.y + weeknum * cellHeight + 2, cellWidth - 4,
                        cellHeight - 3);
                if (dayRect.contains(x, y)) {
                    this.currentDate = new SimpleDate(tempDate);
                    this.repaint();
                    this.refreshEventPanel();
                    return true;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * A horizontal drag of more than a fifth of the screen width from the press point (48 pixels
     * at a width of 240) changes the month in place: leftward gives month + 1 and rightward month
     * - 1, with day set to 1. At month 12 or 1 it returns false. pressedPoint is cleared, so one
     * press swipes at most once.
     */
    public final boolean onPointerDragged(int x, int y) {

        if (super.onPointerDragged(x, y)) {
            return true;
        }
        if (pressedPoint == null) {
            return false;
        }
        if (pressedPoint.x - x > screenWidth / 5) {
            pressedPoint = null;
            if (this.currentDate.month == 12) {
                return false;
            }
            this.currentDate.month = this.currentDate.month + 1;
            this.currentDate.day = 1;
            closeEventPanel();
            this.repaint();
            this.refreshEventPanel();
            return true;
        } else if (x - pressedPoint.x > screenWidth / 5) {
            pressedPoint = null;
            if (this.currentDate.month == 1) {
                return false;
            }
            currentDate.month = currentDate.month - 1;
            currentDate.day = 1;
            closeEventPanel();
            this.repaint();
            this.refreshEventPanel();
            return true;
        }
        return false;
    }

    /**
     * Colors passed to the renderers built in the constructor. highlightColor also colors the
     * selector line on weekday 6 and holidays.
     */
    private static int barColor = 0xE1E1E1;
    private static int cellColor = 0xE1E1E1;
    private static int highlightColor = 0xFF9600;
    private static int leftMarkColor = 0xE1E1E1;
    private static int rightMarkColor = 0xE1E1E1;

    /**
     * Unlike changeDate, keeps the caller's object itself as currentDate and neither repaints nor
     * reloads the panel.
     */
    public final void setCurrentDate(SimpleDate date) {
        CalendarUtil.advanceDay(date);
        this.currentDate = date;
    }
}
