/*
 * Shows one month as a seven-column grid whose columns run right to left, with a movable selected
 * day, a scrolling action menu along the bottom and a day panel above the grid. The first draw()
 * builds everything into cachedImage through drawContent and drawCalendar. Later draws copy that
 * image to the screen and overlay the selection highlight and the menu, so month-level content
 * changes only through drawCalendar. Date changes from keys, taps, swipes, the menu and the date
 * dialog do one of three things: move the selection within the month, hand off to SlideAnimation,
 * or redraw the grid into cachedImage and slide the old grid image into the new one.
 * SlideAnimation reads and writes the selection through the static accessors.
 */
package unnamed;

import app.NegarApp;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.Application;
import sama.framework.app.FinishListener;

/**
 * Implements PopupListener so the date dialog built in onItemSelected passes its painting, keys,
 * taps and result back to this screen.
 */
public final class CalendarScreen2 extends BaseScreen2 implements PopupListener, Tickable, FinishListener {

    /**
     * Day grid area, set in drawContent: 7 columns by 6 rows. drawCalendar repaints the whole
     * rectangle, and it is copied out for month slides.
     */
    private Rect grid;
    /**
     * Cell sizes are integer divisions of the grid, e.g. a 230-px-wide grid gives 32-px columns,
     * leaving 6 px unused at the right edge.
     */
    private int cellWidth;
    private int cellHeight;
    private Image listImage;
    private Registry dataSource;
    private SimpleDate todayDate;
    private SimpleDate selectedDate;
    /**
     * Column position of day 1 of the shown month (0 = rightmost column), from
     * CalendarUtil.weekdayOf. Every cell formula adds it to day - 1 before taking % 7 for the
     * column and / 7 for the row.
     */
    private int firstWeekOffset;
    /**
     * colorNormal, colorHoliday and colorToday are passed to the renderers built in drawContent.
     * The last two are also read on every drawCalendar for today's underline.
     */
    public static int colorNormal = 0xe1e1e1;
    public static int colorHoliday = 0x0;
    public static int colorToday = 0xff9600;
    public static int colorGray;
    /**
     * Marker color for days flagged by ReminderStore; colorEvent is for days flagged by
     * CalendarMarks.
     */
    private static int colorMarker = 0xedf8ff;
    private static int colorEvent = 0xedf8ff;
    private NumberRenderer normalCellPainter;
    private NumberRenderer specialCellPainter;
    /**
     * Length in pixels of today's underline: 10 with display.enabled, else 14.
     */
    private int highlightWidth;
    private Image highlightImage;
    private Image highlightImageAlt;
    /**
     * Created after the first drawCalendar; stopAll stops it on every key or press.
     */
    private SlideAnimation gestureHandler;
    /**
     * Copy of the date last routed through applyDateChange, read by SlideAnimation via
     * getPendingDate.
     */
    private SimpleDate pendingDate;
    /**
     * Pair of grid-sized images created on first use: the old grid and the new grid, handed to
     * SlideTransition for month changes.
     */
    private Image backBuffer;
    private Image frontBuffer;
    private TextRenderer textRenderer;
    private CalendarScreen6 dayPanel;
    private int headerHeight;
    private Image headerImage;
    private InfoBar infoBar;
    /**
     * X from which the header's right part, holding the month title, is restored from headerImage;
     * set to 80.
     */
    private int headerOffset;
    /**
     * Where a press inside the grid began. It is cleared by the next press or once a drag crosses
     * the swipe threshold.
     */
    private PointerPosition pressPoint;
    private Menus popupMenu;
    private ButtonStyle dialog;
    private ScrollPicker menu;
    /**
     * True while the action menu is expanded. It decides whether keys scroll the menu and whether
     * onItemSelected opens the menu or runs the selected item.
     */
    private boolean menuOpen;
    /**
     * True only during the accepted branch of onPopupResult, so onShow skips its own redraw while
     * that branch runs.
     */
    private boolean handlingResult;
    /**
     * Holds the very object the caller passed, not a copy; drawContent assigns it directly to
     * selectedDate.
     */
    private static SimpleDate initialDate;

    public CalendarScreen2(SimpleDate date) {
        // keepDate runs while the super() arguments are evaluated, which is the only point where
        // code can run before the base constructor.
        super(NegarApp.skin, keepDate(date));
    }

    /**
     * Stores the date before the base constructor draws the first frame, which reads it.
     */
    private static boolean keepDate(SimpleDate date) {
        CalendarUtil.advanceDay(date);
        initialDate = date;
        return true;
    }

    /**
     * Builds the whole static frame into cachedImage's graphics, passed in from draw: the menu,
     * header, renderers, weekday titles, grid geometry, the first month and the helper objects. It
     * runs whenever draw finds updateEnabled set, and each run replaces every object it creates.
     */
    protected final void drawContent(Graphics g) {
        viewHeight = fullHeight;
        Image img = null;
        int listY = viewHeight - 25;
        if (display.enabled) {
            listY = viewHeight - 25;
        }
        // The menu bar sits 25 px above the bottom of the full view.
        menu = new ScrollPicker(g, "/gfx/cal/i/", cachedImage, listY, this);
        // Labels are glyph-code arrays for the menu's bitmap font, not Strings.
        short[] labelReminder = {49, 164, 131, 171, 61, 127, 51, -2, 55, 164};
        short[] labelPray = {165, 61, 83, 164, 155, -2, 115, 126, 95, 50};
        short[] labelAmal = {165, 95, 66, 164, 73, -2, 67, 128, 55, 160, 50};
        short[] labelTodo = {79, 164, 127, 55, 164, 51, -2, 127, 61, 125, 165, 63, 56};
        short[] labelGoto = {161, 126, 61, -2, 161, 56, -2, 153, 164, 127, 49, 134};
        short[] labelToday = {161, 126, 61, -2, 161, 56, -2, 165, 67, 126, 61, 125};
        short[] labelTool = {165, 67, 78, 164, 63, 164, 155};
        short[] labelReturn = {161, 164, 125, 75, 114, 154};
        short[] labelEvent = {67, 62, 164, 119, 160, 154};
        menu.addItem(labelReminder, "reminder");
        menu.addItem(labelPray, "pray");
        menu.addItem(labelAmal, "amal");
        menu.addItem(labelGoto, "goto");
        menu.addItem(labelToday, "today");
        menu.addItem(labelTool, "tool");
        menu.addItem(labelTodo, "todo");
        menu.addItem(labelReturn, "return");
        menu.addItem(labelEvent, "event");
        img = GraphicsUtil.loadImage("/gfx/cal/he.bin");
        BarUtil.drawHorizontalBar(g, 0, 0, screenWidth, img, 0, 0);
        // Header height is the bar image height less 6 px. The snapshot below keeps that top band
        // so drawCalendar can restore it before writing a new month title.
        headerHeight = img.getHeight() - 6;
        headerImage = Image.createImage(screenWidth, headerHeight);
        headerImage.getGraphics().drawImage(cachedImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        dataSource = Registry.getInstance();
        todayDate = CalendarUtil.today();
        CalendarUtil.advanceDay(todayDate);
        // selectedDate becomes the constructor's date object itself.
        selectedDate = initialDate;
        // display.enabled picks the alternate asset set, whose file names end in s, and the
        // matching renderers.
        if (display.enabled) {
            textRenderer = new ArabicTextEncoder(colorNormal);
            normalCellPainter = new BitmapFont2(colorHoliday);
            specialCellPainter = new BitmapFont2(colorToday);

            highlightImage = GraphicsUtil.loadImage("/gfx/cal/his.bin");
            highlightImageAlt = GraphicsUtil.loadImage("/gfx/cal/hi2s.bin");
            new ArabicFont2(colorGray);
            highlightWidth = 10;
        } else {
            textRenderer = new FontSet(colorNormal);
            normalCellPainter = new CompactLabel(colorHoliday);
            specialCellPainter = new CompactLabel(colorToday);

            highlightImage = GraphicsUtil.loadImage("/gfx/cal/hi.bin");
            highlightImageAlt = GraphicsUtil.loadImage("/gfx/cal/hi2.bin");
            new ArabicFont2(colorGray);
            highlightWidth = 14;
        }
        int marginX = 80;
        headerOffset = marginX;
        // The title bar starts at 36% of the view height, e.g. 115 for a 320-px view. It is
        // computed before the 5-px reduction below, so that reduction only shrinks the grid.
        int titleY = (int) (viewHeight * 0.36);
        if (display.enabled) {
            viewHeight -= 5;
        }

        if (display.enabled) {
            img = GraphicsUtil.loadImage(new StringBuffer().append("/gfx/cal/ti-ba").append(Settings.getInstance().getThemeSuffix()).append("s.bin").toString());
        } else {
            img = GraphicsUtil.loadImage(new StringBuffer().append("/gfx/cal/ti-ba").append(Settings.getInstance().getThemeSuffix()).append(".bin").toString());
        }
        // The grid is inset 5 px on each side, starts under the title bar and is 44% of viewHeight
        // tall, e.g. 140 px for viewHeight 320, giving 23-px rows.
        grid = new Rect(5, titleY + img.getHeight(), screenWidth - 10, (int) (viewHeight * 0.44));
        BarUtil.drawHorizontalBar(g, titleY, grid.x, grid.getRight(), img, 20, 20);
        cellWidth = grid.width / 7;
        cellHeight = grid.height / 6;
        TextRenderer renderer = PersianFont.getWhiteInstance(1);
        // One glyph per weekday. Column i paints dayNames[6 - i], so index 0 lands in the
        // rightmost column.
        short[][] dayNames = {{117}, {51}, {131}, {121}, {143}, {159}, {147}};
        for (int i = 0; i < 7; i++) {
            renderer.paintCentered(g, display.enabled ? titleY - 4 : titleY - 1, grid.x + cellWidth * i + cellWidth / 2, dayNames[6 - i]);
        }
        if (display.enabled) {
            img = GraphicsUtil.loadImage("/gfx/cal/lis.bin");
        } else {
            img = GraphicsUtil.loadImage("/gfx/cal/li.bin");
        }
        marginX = 60;
        // The row separator image is stretched to grid width with 60 passed as both margins.
        // drawCalendar draws it at the top of rows 1 to 5.
        listImage = BarUtil.stretchHorizontal(grid.width, img, marginX, marginX);

        drawCalendar();
        gestureHandler = new SlideAnimation(this);
        // The day panel covers the band from the header bottom down to the title bar, plus 2 px
        // with display.enabled.
        dayPanel = new CalendarScreen6(cachedImage, new Rect(0, headerHeight, screenWidth, (titleY - headerHeight) + (display.enabled ? 2 : 0)), getGraphics());

        infoBar = new InfoBar(getGraphics(), headerImage, headerOffset, headerHeight, null);
    }

    /**
     * With updateEnabled set, rebuilds cachedImage from the backdrop and returns without
     * presenting it. Otherwise presents cachedImage and draws the per-frame overlays on top, so
     * selection and menu changes never touch cachedImage.
     */
    public final void draw() {
        if (updateEnabled) {
            updateEnabled = false;
            Graphics g = cachedImage.getGraphics();
            g.drawRegion(display.backdrop, 0, 0, screenWidth, fullHeight, 0, 0, 0, Graphics.TOP | Graphics.LEFT);
            drawContent(g);
            return;
        }
        Graphics g = getGraphics();
        g.drawImage(cachedImage, 0, 0, Graphics.TOP | Graphics.LEFT);

        // Same cell mapping as drawCalendar. E.g. firstWeekOffset 3 and day 10 give position 12,
        // column index 5 and row 1, so cx = grid.x + cellWidth, the second column from the left.
        int index = (selectedDate.day - 1 + firstWeekOffset) % 7;
        int row = (selectedDate.day - 1 + firstWeekOffset) / 7;
        int cx = grid.x + (6 - index) * cellWidth;
        int cy = grid.y + row * cellHeight;
        int offsetY = display.enabled ? 4 : 5;

        // The highlight is centred on the cell, shifted 3 px right and 4 or 5 px down.
        getGraphics().drawImage(highlightImageAlt, cx + cellWidth / 2 + 3, cy + cellHeight / 2 + offsetY, Graphics.HCENTER | Graphics.VCENTER);

        menu.paintItems();
        // An open menu shows its selected item. A closed menu on a phone without a touch screen
        // shows the two soft-key labels instead.
        if (menuOpen) {
            menu.drawItemAt(menu.selectedIndex);
        } else if (!Application.touchScreenPhone) {
            Theme theme = ActionBar.textRenderer;
            theme.setTheme(ActionBar.fontIndex);
            short[] labelZamane = {165, 63, 152, 132, 164, 163};
            short[] labelReturn = {161, 164, 125, 75, 114, 154};
            theme.paintLeftAligned(getGraphics(), viewHeight - ActionBar.getBarHeight() + 2, 5, labelReturn);
            theme.paintRightAligned(getGraphics(), viewHeight - ActionBar.getBarHeight() + 2, screenWidth - 5, labelZamane);
        }
        // The info bar is painted last, over everything else.
        infoBar.paint();
    }

    /**
     * Repaints the grid area and month title in cachedImage for selectedDate's year and month. The
     * selected day is drawn by draw()'s overlay, not here, so moving within a month never needs
     * this method.
     */
    private void drawCalendar() {
        Graphics g = cachedImage.getGraphics();
        ReminderStore events = ReminderStore.getInstance();
        CalendarMarks marks = CalendarMarks.getInstance();
        // The backdrop goes first so the previous month's numbers and markers are erased.
        g.drawRegion(display.backdrop, grid.x, grid.y, grid.width, grid.height, 0, grid.x, grid.y, Graphics.TOP | Graphics.LEFT);
        // Separators go at the top of rows 1-5; row 0's top edge borders the title bar.
        for (int i = 1; i < 6; i++) {
            g.drawImage(listImage, grid.x, grid.y + i * cellHeight, Graphics.TOP | Graphics.LEFT);
        }
        firstWeekOffset = CalendarUtil.weekdayOf(selectedDate.year, selectedDate.month);
        int daysInMonth = CalendarUtil.daysInMonth(selectedDate.year, selectedDate.month);
        // The renderer's glyph height centres each number vertically in its cell.
        int numberHeight = normalCellPainter.height;
        SimpleDate temp = new SimpleDate(selectedDate);
        // dayOfYear starts at the first of the month and steps with i, giving the index for the
        // holiday and reminder lookups.
        int dayOfYear = CalendarUtil.dayOfYearOf(selectedDate.month, 1);
        for (int i = 0; i < daysInMonth; ++i) {
            int weekday = (i + firstWeekOffset) % 7;
            int weekIndex = (i + firstWeekOffset) / 7;
            temp.day = i + 1;
            // The leftmost column (weekday 6) and holidays use specialCellPainter. Both cases are
            // centred with normalCellPainter's measurements.
            NumberRenderer renderer = (weekday != 6 && !Registry.isHoliday(dayOfYear)) ? normalCellPainter : specialCellPainter;
            // E.g. with cellWidth 32 and a number measuring 12 px, x is the column's left edge
            // plus 10.
            renderer.drawNumber(g, grid.x + (6 - weekday) * cellWidth + (cellWidth - normalCellPainter.measureNumber(i + 1)) / 2, grid.y + weekIndex * cellHeight + (cellHeight - numberHeight) / 2, i + 1);
            // Six rows from 6 px down to 1 px wide, with the base on the cell's last pixel row.
            if (events.isDayIndexMarked(dayOfYear)) {
                // small triangle in the cell's lower left corner
                int startX = grid.x + (6 - weekday) * cellWidth + 2;
                int startY = grid.y + weekIndex * cellHeight + 2;
                int h = cellHeight - 3;
                g.setColor(colorMarker);
                startY += h;
                g.drawLine(startX, startY, startX + 5, startY);
                g.drawLine(startX, startY - 1, startX + 4, startY - 1);
                g.drawLine(startX, startY - 2, startX + 3, startY - 2);
                g.drawLine(startX, startY - 3, startX + 2, startY - 3);
                g.drawLine(startX, startY - 4, startX + 1, startY - 4);
                g.drawLine(startX, startY - 5, startX, startY - 5);
            }
            // CalendarMarks is checked with the converted date, so temp carries the current day
            // into persianToIslamic. The marker is four rows from 4 px down to 1 px, right edge at
            // cell left + cellWidth - 2.
            if (marks.isMarked(PersianCalendar.persianToIslamic(temp))) {
                // small triangle in the cell's upper right corner
                int startX = grid.x + (6 - weekday) * cellWidth + 2;
                int startY = grid.y + weekIndex * cellHeight + 2;
                int w = cellWidth - 4;
                g.setColor(colorEvent);
                startX += w;
                g.drawLine(startX - 3, startY, startX, startY);
                g.drawLine(startX - 2, startY + 1, startX, startY + 1);
                g.drawLine(startX - 1, startY + 2, startX, startY + 2);
                g.drawLine(startX, startY + 3, startX, startY + 3);
            }
            ++dayOfYear;
        }
        // The underline color matches the renderer the number was drawn with: colorToday for the
        // leftmost column or a holiday, colorHoliday otherwise.
        if (selectedDate.month == todayDate.month) {
            // underline today's number
            int index = (todayDate.day - 1 + firstWeekOffset) % 7;
            int weekIndex = (todayDate.day - 1 + firstWeekOffset) / 7;
            int startX = grid.x + (6 - index) * cellWidth + (cellWidth - highlightWidth) / 2;
            // Y is the bottom edge of the centred number box.
            int startY = grid.y + weekIndex * cellHeight + (cellHeight - normalCellPainter.height) / 2 + normalCellPainter.height;
            boolean isSpecial = index == 6;
            if (!isSpecial) {
                isSpecial = Registry.isHoliday(CalendarUtil.dayOfYear(todayDate));
            }
            int colorVal = isSpecial ? colorToday : colorHoliday;
            g.setColor(colorVal);
            g.drawLine(startX, startY, startX + highlightWidth, startY);
        }
        // Restores the header right of headerOffset so the old month title is gone before the new
        // one is painted.
        g.drawRegion(headerImage, headerOffset, 0, screenWidth - headerOffset, headerHeight, 0, headerOffset, 0, Graphics.TOP | Graphics.LEFT);

        int seasonOffset = -3;
        if (display.enabled) {
            seasonOffset = -1;
        }
        // The title is the month name plus short year, right-aligned 5 px from the edge. Months
        // are 1-based, hence the - 1.
        textRenderer.paintRightAligned(g, seasonOffset, screenWidth - 5, textRenderer.stringToGlyphs(new StringBuffer().append(PersianCalendar.PERSIAN_MONTH_NAMES[selectedDate.month - 1]).append(" ").append(selectedDate.getShortYear()).toString()));
    }

    /**
     * Routes a day moved by keys. The return of CalendarUtil.advanceDay on the new date chooses
     * the action, and each handled case first keeps a copy in pendingDate. -1 and 1 slide the grid
     * back or forward a month through moveDate, 0 starts SlideAnimation in the key's mode (1 to
     * 4), and 2 redraws and flushes at once. Any other return value only flushes.
     */
    private void applyDateChange(SimpleDate date, int mode) {
        switch (CalendarUtil.advanceDay(date)) {
            case -1:
                pendingDate = new SimpleDate(date);
                moveDate(date, false);
                break;
            case 0:
                pendingDate = new SimpleDate(date);
                gestureHandler.start(mode);
                break;
            case 1:
                pendingDate = new SimpleDate(date);
                moveDate(date, true);
                break;
            case 2:
                pendingDate = new SimpleDate(date);
                draw();
                flushScreen();
                return;
        }
        flushScreen();
    }

    protected final void drawTip(Graphics g) {
    }

    /**
     * The first call opens the menu. The next, with menuOpen already true, runs the item at
     * menu.selectedIndex. item is never read, which lets update() pass null.
     */
    public final void onItemSelected(ActionItem item) {
        if (!menuOpen) {
            menuOpen = true;
            menu.paintItems();
            menu.drawItemAt(menu.selectedIndex);
            flushScreen();
            return;
        }

        menuOpen = false;
        switch (menu.selectedIndex) {
            case 0:
                canvas.setScreen(new EventsScreen(this, selectedDate));
                return;
            case 1:
                canvas.setScreen(new ClockPanel(this, selectedDate));
                return;
            case 2:
                canvas.setScreen(new CalendarScreen4(this, selectedDate));
                return;
            case 3:
                // The current frame is rendered into the shared temp image and passed to the
                // dialog.
                Image img = display.getTempImage();

                drawToImage(img);

                // The dialog edits its own copy of the date. onPopupResult reads it back through
                // getDate and acts only for command id 1.
                popupMenu = new Menus(null, null, null, new SimpleDate(selectedDate));
                popupMenu.activate();

                short[] labelCancel = {165, 63, 110, 126, 165, 89};
                short[] nameDone = {153, 164, 49, 48, 130};

                ActionItem doneItem = new ActionItem(1, nameDone);
                ActionItem cancelItem = new ActionItem(2, labelCancel);

                dialog = new ButtonStyle(img, 110, this, cancelItem, doneItem, null, doneItem, false);
                canvas.setScreen(dialog);
                return;
            case 4:
                // Today is re-read so the jump stays correct after midnight.
                todayDate = CalendarUtil.today();
                CalendarUtil.advanceDay(todayDate);
                // Same month and year only moves the selection, with no slide. Otherwise the old
                // grid is copied, the new month drawn and copied, and the two slid.
                if (selectedDate.month == todayDate.month && selectedDate.year == todayDate.year) {
                    selectedDate = new SimpleDate(todayDate);
                    onShow();
                    repaint();
                    return;
                }
                int gridTop = grid.y;
                int gridHeight = grid.height;
                if (backBuffer == null) {
                    backBuffer = Image.createImage(screenWidth, gridHeight);
                    frontBuffer = Image.createImage(screenWidth, gridHeight);
                }
                backBuffer.getGraphics().drawRegion(cachedImage, 0, gridTop, screenWidth, gridHeight, 0, 0, 0, Graphics.TOP | Graphics.LEFT);
                selectedDate = new SimpleDate(todayDate);
                drawCalendar();
                frontBuffer.getGraphics().drawRegion(cachedImage, 0, gridTop, screenWidth, gridHeight, 0, 0, 0, Graphics.TOP | Graphics.LEFT);
                SlideTransition.slide(display.backdrop, backBuffer, frontBuffer, 300, 0, gridTop, gridTop, null);
                onShow();
                repaint();
                return;
            case 5:
                canvas.setScreen(new OptionsScreen2(this));
                return;
            case 6:
                canvas.setScreen(new ReminderMenuScreen(this, selectedDate));
                return;
            case 7:
                // getClass().equals excludes subclasses, so the date is handed over only when the
                // singleton is exactly a MainMenuScreen.
                if (MainMenuScreen.getInstance().getClass().equals(MainMenuScreen.class)) {
                    MainMenuScreen mainMenu = (MainMenuScreen) MainMenuScreen.getInstance();
                    mainMenu.onSelection(new SimpleDate(selectedDate));
                }
                canvas.setScreen(MainMenuScreen.getInstance());
                return;
            case 8:
                canvas.setScreen(new TimesScreen(this, selectedDate));
                return;
        }
    }

    protected final void initLabels() {
        setMenu(new ActionItem(0, null));
    }

    /**
     * Stops the info bar and every running animation before the base class hides the screen.
     */
    public final void onHide() {
        infoBar.stop();
        stopAll();
        super.onHide();
    }

    public final void onShow() {
        super.onShow();
        // Skipped during onPopupResult, which redraws and restarts the day panel itself.
        if (!handlingResult) {
            SimpleDate today = CalendarUtil.today();
            CalendarUtil.advanceDay(today);
            // today is replaced only when the shown month matches, the day has changed and the
            // menu is closed. The underline then follows midnight without interrupting work in
            // progress.
            if (today.month == selectedDate.month && today.day != todayDate.day && !menuOpen) {
                todayDate = today;
            }
            // The grid is redrawn from ReminderStore and CalendarMarks every time the screen is
            // shown.
            drawCalendar();
            updatePopup();
        }
        infoBar.start();
    }

    /**
     * Stops the gesture animation, menu scrolling and the day panel. Key and press handlers call
     * it first, so each new input starts from a still screen.
     */
    private void stopAll() {
        if (gestureHandler != null) {
            gestureHandler.stop();
        }
        if (menu != null) {
            menu.stopScroll();
        }
        if (dayPanel != null) {
            dayPanel.cancel();
        }
    }

    /**
     * The base class gets the key first. Keys then go to the menu while it is open and otherwise
     * move the selection.
     */
    public final boolean onKeyEvent(int key, boolean isRepeat) {
        stopAll();
        if (super.onKeyEvent(key, isRepeat)) {
            return true;
        }
        if (menuOpen) {
            switch (key) {
                // -7 or 5 runs the selected item through update(); -6 and -1 close the menu.
                case -7:
                case Canvas.KEY_NUM5:
                    update();
                    return true;
                case -6:
                    menuOpen = false;
                    repaint();
                    return true;
                case -4:
                case Canvas.KEY_NUM6:
                    menu.scrollNext();
                    return true;
                case -3:
                case Canvas.KEY_NUM4:
                    menu.scrollPrevious();
                    return true;
                case -1:
                    menuOpen = false;
                    repaint();
                    return true;
                default:
                    return false;
            }
        }
        // Raw key codes come in pairs: the negative codes are the device's soft and arrow keys,
        // and KEY_NUM2/4/6/8 are the digit keys 2/4/6/8. Left moves to the previous day because the
        // columns run right to left.
        switch (key) {
            // -7 opens the menu and paints it immediately.
            case -7:
                menuOpen = true;
                menu.paintItems();
                menu.drawItemAt(menu.selectedIndex);
                flushScreen();
                return true;
            // -6 returns to the main menu, passing the selected date as menu item 7 does.
            case -6: {
                onHide();
                if (MainMenuScreen.getInstance().getClass().equals(MainMenuScreen.class)) {
                    MainMenuScreen mainMenu = (MainMenuScreen) MainMenuScreen.getInstance();
                    mainMenu.onSelection(new SimpleDate(selectedDate));
                }
                canvas.setScreen(MainMenuScreen.getInstance());
                return true;
            }
            case -4:
            case Canvas.KEY_NUM6: {
                // Day arithmetic is unchecked here, e.g. day 1 minus 1 gives 0, which is passed to
                // applyDateChange as is.
                SimpleDate date = new SimpleDate(selectedDate);
                date.day--;
                applyDateChange(date, 1);
                return true;
            }
            case -3:
            case Canvas.KEY_NUM4: {
                SimpleDate date = new SimpleDate(selectedDate);
                date.day++;
                applyDateChange(date, 4);
                return true;
            }
            case -2:
            case Canvas.KEY_NUM8: {
                SimpleDate date = new SimpleDate(selectedDate);
                date.day += 7;
                applyDateChange(date, 3);
                return true;
            }
            case -1:
            case Canvas.KEY_NUM2: {
                SimpleDate date = new SimpleDate(selectedDate);
                date.day -= 7;
                applyDateChange(date, 2);
                return true;
            }
            default:
                return false;
        }
    }

    /**
     * Steps selectedDate one month in place, draws that month into cachedImage and slides the old
     * grid image into the new one. It then replaces selectedDate with date, which supplies the
     * highlighted day. E.g. forward from month 12 of year Y sets year Y+1 and month 0, then 1;
     * backward from month 1 sets month 13, then 12 of the previous year. A day 31 moved into a
     * 30-day month is clamped to 30.
     */
    private void moveDate(SimpleDate date, boolean forward) {
        if (forward) {
            if (selectedDate.month == 12) {
                selectedDate.year++;
                selectedDate.month = 0;
            }
            selectedDate.month++;
            if (selectedDate.day > CalendarUtil.daysInMonth(selectedDate.year, selectedDate.month)) {
                selectedDate.day = CalendarUtil.daysInMonth(selectedDate.year, selectedDate.month);
            }
        } else {
            if (selectedDate.month == 1) {
                selectedDate.year--;
                selectedDate.month = 13;
            }
            selectedDate.month--;
            if (selectedDate.day > CalendarUtil.daysInMonth(selectedDate.year, selectedDate.month)) {
                selectedDate.day = CalendarUtil.daysInMonth(selectedDate.year, selectedDate.month);
            }
        }
        int gridTop = grid.y;
        int gridHeight = grid.height;
        if (backBuffer == null) {
            backBuffer = Image.createImage(screenWidth, gridHeight);
            frontBuffer = Image.createImage(screenWidth, gridHeight);
        }
        // The old grid is captured before drawCalendar overwrites cachedImage.
        backBuffer.getGraphics().drawRegion(cachedImage, 0, gridTop, screenWidth, gridHeight, 0, 0, 0, Graphics.TOP | Graphics.LEFT);
        SimpleDate today = CalendarUtil.today();
        CalendarUtil.advanceDay(today);
        // Same midnight rule as onShow, but without the menu check.
        if (today.month == selectedDate.month && today.day != todayDate.day) {
            todayDate = today;
        }
        drawCalendar();
        frontBuffer.getGraphics().drawRegion(cachedImage, 0, gridTop, screenWidth, gridHeight, 0, 0, 0, Graphics.TOP | Graphics.LEFT);
        SlideTransition.slide(display.backdrop, backBuffer, frontBuffer, 300, 0, gridTop, gridTop, null);
        // The passed date, not the stepped object, becomes the selection, and repaint highlights
        // its day.
        selectedDate = date;
        repaint();
        updatePopup();
    }

    private void updatePopup() {
        dayPanel.start(selectedDate);
    }

    /** Accessors for SlideAnimation, which moves the selection on its own thread. */
    static SimpleDate getSelectedDate(CalendarScreen2 c) { return c.selectedDate; }
    static void setSelectedDate(CalendarScreen2 c, SimpleDate d) { c.selectedDate = d; }
    static SimpleDate getPendingDate(CalendarScreen2 c) { return c.pendingDate; }
    static int getFirstWeekOffset(CalendarScreen2 c) { return c.firstWeekOffset; }
    static Rect getGrid(CalendarScreen2 c) { return c.grid; }
    static int getCellWidth(CalendarScreen2 c) { return c.cellWidth; }
    static int getCellHeight(CalendarScreen2 c) { return c.cellHeight; }
    static Image getHighlightImage(CalendarScreen2 c) { return c.highlightImage; }
    static Image getHighlightImageAlt(CalendarScreen2 c) { return c.highlightImageAlt; }
    /**
     * Restarts the day panel for the current selection.
     */
    static void updatePopupStatic(CalendarScreen2 c) { c.updatePopup(); }

    /**
     * The base class and then the menu get the first chance at a press. Inside the grid the press
     * is recorded for swipe detection and the tapped day, if any, is selected.
     */
    public final boolean onPointerPressed(int x, int y) {
        stopAll();
        pressPoint = null;
        if (super.onPointerPressed(x, y)) {
            return true;
        }
        if (menu.handlePointer(x, y)) {
            return true;
        }
        if (grid.contains(x, y)) {
            pressPoint = new PointerPosition(x, y);
            int daysInMonth = CalendarUtil.daysInMonth(selectedDate.year, selectedDate.month);

            SimpleDate temp = new SimpleDate(selectedDate);
            for (int i = 0; i < daysInMonth; ++i) {
                int weekday = (i + firstWeekOffset) % 7;
                int weekIndex = (i + firstWeekOffset) / 7;
                temp.day = i + 1;
                // The hit rectangle is the cell inset 2 px at top and left, 4 px narrower and 3 px
                // shorter. Presses on borders or empty cells are consumed without changing the
                // selection.
                Rect rect = new Rect(grid.x + (6 - weekday) * cellWidth + 2, grid.y + weekIndex * cellHeight + 2, cellWidth - 4, cellHeight - 3);
                if (rect.contains(x, y)) {
                    selectedDate = new SimpleDate(temp);
                    repaint();
                    updatePopup();
                    return true;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * A horizontal drag longer than a fifth of the screen width changes month once, e.g. 48 px on
     * a 240-px screen, since pressPoint is then cleared. Dragging left goes forward.
     */
    public final boolean onPointerDragged(int x, int y) {
        if (super.onPointerDragged(x, y)) {
            return true;
        }
        if (pressPoint == null) {
            return false;
        }
        if (pressPoint.x - x > screenWidth / 5) {
            pressPoint = null;
            // Swipes stop at month 12 and month 1 instead of changing year, and return false.
            if (selectedDate.month == 12) {
                return false;
            }
            SimpleDate date = new SimpleDate(selectedDate);
            date.month++;
            // A swiped-to month opens on day 1.
            date.day = 1;
            stopAll();
            moveDate(date, true);
            return true;
        }
        if (x - pressPoint.x > screenWidth / 5) {
            pressPoint = null;
            if (selectedDate.month == 1) {
                return false;
            }
            SimpleDate date = new SimpleDate(selectedDate);
            date.month--;
            date.day = 1;
            stopAll();
            moveDate(date, false);
            return true;
        }
        return false;
    }

    /**
     * After a pause, restores the labels, the frame and the info bar. System.gc only asks the VM
     * to collect.
     */
    protected final void onResumeFromPause() {
        super.onResumeFromPause();
        initLabels();
        repaint();
        System.gc();
        infoBar.start();
    }

    /**
     * Called by the date dialog. Without hasMenu it paints the label, lays popupMenu out at -13 to
     * paint it 25 px in, then lays it out again at y - 13 with offset (height - 110) / 3 + 25,
     * e.g. 95 for a 320-px viewer. With hasMenu it paints the whole menu.
     */
    public final void paintPopup(Graphics g, int x, int y, int viewTop, boolean hasMenu) {
        int optionsOffset = 25;
        int justOffset = 0;
        if (!hasMenu) {
            FontSet renderer = FontSet.getInstance();
            renderer.setTheme(1);
            short[] labelZamane = {161, 126, 61, -2, 161, 56, -2, 153, 164, 127, 49, 134, 32};
            renderer.paintRightAligned(g, 20, viewTop - 5, labelZamane);
            popupMenu.layout(-13, 150);
            popupMenu.paint(g, justOffset + optionsOffset, 0);
            popupMenu.layout(y - 13, 150);
            popupMenu.updateLayout((Application.appViewer.getHeight() - 110) / 3 + optionsOffset);
        }
        if (hasMenu) {
            popupMenu.paintAll(g);
        }
    }

    /**
     * Forwards dialog keys to the date menu and returns its result.
     */
    public final boolean handlePopupKey(int key, boolean isRepeat) {
        if (popupMenu.handleKey(key, isRepeat)) {
            return true;
        }
        return false;
    }

    /**
     * Any command other than 1 closes the dialog and returns with no change. Command 1 applies the
     * dialog's date: same month and year only moves the selection, otherwise the old grid slides
     * out for the new month. handlingResult spans the switch back to this screen so onShow does
     * not redraw in between.
     */
    public final void onPopupResult(ActionItem item) {
        if (item.getCommandId() != 1) {
            dialog.close();
            Application.appViewer.setScreen(this);
            return;
        }
        dialog.close();
        handlingResult = true;
        Application.appViewer.setScreen(this);
        SimpleDate date = popupMenu.getDate();
        CalendarUtil.advanceDay(date);
        todayDate = CalendarUtil.today();
        CalendarUtil.advanceDay(todayDate);
        if (selectedDate.month == date.month && selectedDate.year == date.year) {
            selectedDate = date;
            repaint();
            updatePopup();
        } else {
            int gridTop = grid.y;
            int gridHeight = grid.height;
            if (backBuffer == null) {
                backBuffer = Image.createImage(screenWidth, gridHeight);
                frontBuffer = Image.createImage(screenWidth, gridHeight);
            }
            backBuffer.getGraphics().drawRegion(cachedImage, 0, gridTop, screenWidth, gridHeight, 0, 0, 0, Graphics.TOP | Graphics.LEFT);
            selectedDate = date;
            drawCalendar();
            frontBuffer.getGraphics().drawRegion(cachedImage, 0, gridTop, screenWidth, gridHeight, 0, 0, 0, Graphics.TOP | Graphics.LEFT);
            SlideTransition.slide(display.backdrop, backBuffer, frontBuffer, 300, 0, gridTop, gridTop, null);
            repaint();
            updatePopup();
        }
        handlingResult = false;
    }

    /**
     * Drags go to popupMenu.onTap, while presses go to its handlePointer in hitPopup.
     */
    public final boolean dragPopup(int x, int y) {
        return popupMenu.onTap(x, y);
    }

    public final boolean hitPopup(int x, int y) {
        return popupMenu.handlePointer(x, y);
    }

    /**
     * Quits the app when a finish callback arrives.
     */
    public final void onFinished(Object o) {
        Application.quitApp();
    }

    /**
     * Runs the selected menu item. onHide stops the animations, and forcing menuOpen makes
     * onItemSelected take its execute branch.
     */
    public final void update() {
        onHide();
        menuOpen = true;
        onItemSelected(null);
    }

    protected final void layoutContent() {
    }
}
