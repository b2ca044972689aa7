/*
 * Draws a one-day prayer-times screen for shownDate and keeps its analog clock and day-progress
 * bar live. setup paints the static parts (Islamic date, icons, the times table and the clock
 * face) into backBuffer. A background thread started by onShow then redraws the clock hands each
 * second and the progress bar each minute. drawHands restores the clock square from backBuffer
 * before drawing, so backBuffer must hold the bare face. pauseRunner stops that thread through the
 * stopRequested/running pair, and onHide and onItemSelected call it before the screen changes.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import sama.framework.app.BaseScreen;
import sama.framework.app.StorageUtil;

public final class ClockPanel extends unnamed.BaseScreen implements Runnable {

    private PrayerTimes model;

    private int barLeft, barTop, barBottom, barWidth;
    private ScheduleTimes prayerTimes;
    /**
     * Handshake between pauseRunner and the run thread: pauseRunner sets stopRequested, and run
     * clears running when its loop ends.
     */
    private boolean stopRequested = false;
    private boolean running = false;
    /**
     * Clock centre and half the clock image width, in pixels, set by setup.
     */
    private int clockRadius, clockX, clockY;
    /**
     * Hand lengths, derived from clockRadius in paintContent.
     */
    private int faceRadius, minuteHandLength, hourHandLength;
    /**
     * Starts at 0, so a first pass that lands on second 0 draws no hands until the second changes.
     */
    private long lastSecond;

    private Image barImage, ballImage;
    private long lastMinute = -1;

    /**
     * Screen restored by command 1.
     */
    private BaseScreen launcher = null;

    private ActionItem nextCommand, prevCommand;

    public ClockPanel(BaseScreen launcher, SimpleDate date) {
        super(null, date, (byte) 0);

        this.launcher = launcher;
    }

    /**
     * Command ids must match the switch in onItemSelected: 1 returns to launcher and 3 opens the
     * calendar. Slot 0 holds the back item and slot 1 holds the other two.
     */
    protected final void createMenus() {
        short[] nextLabel = new short[]{0x004b, 0x007c, 0x0031, 0x003e, 0x0038, -3, 0x0037, 0x00A4};
        short[] prevLabel = new short[]{0x00A5, 0x003f, 0x0098, 0x0084, 0x00a4, 0x00a3, -2, 0x0073, 0x0036, 0x007e};
        short[] backLabel = new short[]{0x00A1, 0x00A4, 0x007D, 0x004B, 0x0072, 0x009A};

        nextCommand = new ActionItem(2, nextLabel);
        prevCommand = new ActionItem(3, prevLabel);
        rightMenu = new ActionItem(1, backLabel);

        addItem(rightMenu, 0);
        addItem(nextCommand, 1);
        addItem(prevCommand, 1);
    }

    /**
     * Rebuilds the static background in backBuffer for shownDate and stores the layout values (bar
     * and clock geometry) that drawPrayerProgress and drawHands use later.
     */
    protected final void setup() {
        model = PrayerTimes.getInstance();
        prayerTimes = model.getTimesFor(shownDate);

        Graphics canvas = backBuffer.getGraphics();

        PersianFont font = PersianFont.getInstance();
        font.setTheme(1);

        Image dotImage = GraphicsUtil.loadImage(StorageUtil.getResourcePath("/pt/dot.png"));

        // Left strip for the progress bar, 14% of the width; at width 240 this is (int) 33.6 = 33
        // px.
        barWidth = (int) (width * 0.14);
        int top = skin.spacing;
        BarUtil.drawVerticalBar(canvas, barWidth, top, height, dotImage, 0, 0);

        barImage = GraphicsUtil.loadImage(StorageUtil.getResourcePath("/pt/bar2" +
                          Settings.getInstance().getThemeSuffix() + ".png"));

        // Centres the bar image horizontally inside the strip.
        barLeft = (barWidth - barImage.getWidth()) / 2;
        // The 20 px above barTop hold the current prayer name that drawPrayerProgress paints.
        barTop = top + 20;
        barBottom = height - 10;

        ballImage = GraphicsUtil.loadImage(StorageUtil.getResourcePath("/pt/ball-2.png"));

        Image clock;

        // A width of exactly 240 selects the big clock image and its 5 px margin; every other
        // width uses the small image and a 2 px margin.
        if (width == 240) {
            clock = GraphicsUtil.loadImage(StorageUtil.getResourcePath(("/pt/big/clock" + Settings.getInstance().getThemeSuffix() + ".png")));
        } else {
            clock = GraphicsUtil.loadImage(StorageUtil.getResourcePath(("/pt/small/clock" + Settings.getInstance().getThemeSuffix() + ".png")));
        }

        // The clock image is anchored top-right, so its centre lies one radius in from that
        // corner.
        clockRadius = clock.getWidth() / 2;

        if (width == 240) {
            canvas.drawImage(clock, width - 5, top + 5, Graphics.TOP | Graphics.RIGHT);

            clockX = width - clockRadius - 5;
            clockY = top + clockRadius + 5;

        } else {
            canvas.drawImage(clock, width - 2, top + 2, Graphics.TOP | Graphics.RIGHT);

            clockX = width - clockRadius - 2;
            clockY = top + clockRadius + 2;
        }

        // Date text column, 15 px right of the bar strip.
        int xPos = barWidth + 15;

        SimpleDate islamicDate = PersianCalendar.persianToIslamic(shownDate);

        int y = top + 5;
        font.paintLeftAligned(canvas, y, xPos, font.bufferToGlyphs(new StringBuffer(islamicDate.toString())));

        // The day number is placed after the month name, offset by the name's width plus 3 px.
        int gap = 3 + font.measureWidth(PersianCalendar.HIJRI_MONTH_GLYPHS[islamicDate.month - 1]);
        y = top + 25;
        font.paintLeftAligned(canvas, y, xPos, PersianCalendar.HIJRI_MONTH_GLYPHS[islamicDate.month - 1]);
        font.paintLeftAligned(canvas, y, xPos + gap, font.bufferToGlyphs(new StringBuffer("" + islamicDate.day)));

        // The times table starts about 45% of the way down the area below top. For example, height
        // 320 and top 20 give 320 - 165 + 5 = 160. Narrower screens move it up 10 px.
        y = (int) (height - (height - top) * 0.55) + 5;

        if (width < 240) {
            y -= 10;
        }

        // Three columns across the area right of the bar: left text at 1/4, icons at 1/2 + 4,
        // right text at 3/4 + 8. With width 240 and barWidth 33 these are x = 84, 140 and 196.
        int startX = barWidth + (width - barWidth) / 4;

        int iconX = barWidth + (width - barWidth) / 2 + 4;

        xPos = barWidth + 3 * (width - barWidth) / 4 + 8;

        // Three equal rows; for y = 160 and height 320, itemHeight is 53.
        int itemHeight = (height - y) / 3;

        if (width == 240) {
            canvas.drawImage(GraphicsUtil.loadImage(StorageUtil.getResourcePath("/pt/icon/sobh.png")), iconX, y, Graphics.TOP | Graphics.HCENTER);
            canvas.drawImage(GraphicsUtil.loadImage(StorageUtil.getResourcePath("/pt/icon/zohr.png")), iconX, y + itemHeight, Graphics.TOP | Graphics.HCENTER);
            canvas.drawImage(GraphicsUtil.loadImage(StorageUtil.getResourcePath("/pt/icon/shab.png")), iconX, y + 2 * itemHeight, Graphics.TOP | Graphics.HCENTER);
        } else {
            canvas.drawImage(GraphicsUtil.loadImage(StorageUtil.getResourcePath("/pt/icon/sobh1.png")), iconX, y + 4, Graphics.TOP | Graphics.HCENTER);
            canvas.drawImage(GraphicsUtil.loadImage(StorageUtil.getResourcePath("/pt/icon/zohr1.png")), iconX, y + 4 + itemHeight, Graphics.TOP | Graphics.HCENTER);
            canvas.drawImage(GraphicsUtil.loadImage(StorageUtil.getResourcePath("/pt/icon/shab1.png")), iconX, y + 4 + 2 * itemHeight, Graphics.TOP | Graphics.HCENTER);
        }

        // Each cell paints a label at the row top and its time 14 px below. The right column uses
        // fajr, dhuhr and maghrib; the left column uses sunrise, sunset and midnight.
        font.paintCentered(canvas, y, xPos, font.bufferToGlyphs(new StringBuffer("\u0627\u0630\u0627\u0646 \u0635\u0628\u062d")));
        font.paintCentered(canvas, y + 14, xPos, font.bufferToGlyphs(new StringBuffer(prayerTimes.fajr.format())));
        font.paintCentered(canvas, y, startX, font.bufferToGlyphs(new StringBuffer("\u0637\u0644\u0648\u0639 \u0622\u0641\u062a\u0627\u0628")));
        font.paintCentered(canvas, y + 14, startX, font.bufferToGlyphs(new StringBuffer(prayerTimes.sunrise.format())));

        font.paintCentered(canvas, y + itemHeight, xPos, font.bufferToGlyphs(new StringBuffer("\u0627\u0630\u0627\u0646 \u0638\u0647\u0631")));
        font.paintCentered(canvas, y + 14 + itemHeight, xPos, font.bufferToGlyphs(new StringBuffer(prayerTimes.dhuhr.format())));
        font.paintCentered(canvas, y + itemHeight, startX, font.bufferToGlyphs(new StringBuffer("\u063a\u0631\u0648\u0628 \u0622\u0641\u062a\u0627\u0628")));
        font.paintCentered(canvas, y + 14 + itemHeight, startX, font.bufferToGlyphs(new StringBuffer(prayerTimes.sunset.format())));

        font.paintCentered(canvas, y + 2 * itemHeight, xPos, font.bufferToGlyphs(new StringBuffer("\u0627\u0630\u0627\u0646 \u0645\u063a\u0631\u0628")));
        font.paintCentered(canvas, y + 14 + 2 * itemHeight, xPos, font.bufferToGlyphs(new StringBuffer(prayerTimes.maghrib.format())));
        font.paintCentered(canvas, y + 2 * itemHeight, startX, font.bufferToGlyphs(new StringBuffer("\u0646\u064a\u0645\u0647 \u0634\u0628")));
        font.paintCentered(canvas, y + 14 + 2 * itemHeight, startX, font.bufferToGlyphs(new StringBuffer(prayerTimes.midnight.format())));

    }

    /**
     * Repaints the current prayer name and the progress ball in the bar strip of backBuffer. It
     * does nothing for any date other than today.
     */
    private void drawPrayerProgress() {
        if (shownDate.compareTo(CalendarUtil.today()) != 0) {
            return;
        }

        // Updates currentPrayerName and dayProgress, which are read below.
        model.computeCurrentPrayer();

        Graphics canvas = backBuffer.getGraphics();

        PersianFont font = PersianFont.getWhiteInstance(1);

        // Restores this strip from skin.icon before redrawing, so the old ball and label do not
        // remain.
        canvas.drawRegion(skin.icon, 0, barTop - 20, barWidth,
                barBottom - barTop + 20, 0, 0, barTop - 20, Graphics.TOP | Graphics.LEFT);

        font.paintCentered(canvas, barTop - 20, barWidth / 2, font.bufferToGlyphs(model.currentPrayerName));

        // The ball's top moves down the bar in proportion to dayProgress. For example, barTop 40,
        // barBottom 310 and progress 0.5 give 40 + 135 = 175. The bar image is painted afterwards,
        // so it lies over the ball.
        BarUtil.drawVerticalBar(canvas, barLeft + 2, (int) (barTop + (barBottom - barTop) * model.dayProgress), barBottom, ballImage, 0, 0);
        BarUtil.drawVerticalBar(canvas, barLeft, barTop, barBottom, barImage, 5, 5);
    }

    /**
     * Calls setup on every paint, so the background and times are rebuilt each time. Hand lengths
     * are then set from clockRadius; for example, radius 50 at width 240 gives face 42, minute
     * hand 35 and hour hand 24.
     */
    protected final void paintContent(Graphics g) {
        setup();

        faceRadius = clockRadius - 8;
        minuteHandLength = clockRadius - 10;
        hourHandLength = clockRadius - 16;

        if (width == 240) {
            minuteHandLength -= 5;
            hourHandLength -= 10;
        }

        drawPrayerProgress();
    }

    /**
     * Stops the clock thread first so it cannot draw over the next screen.
     */
    public final void onItemSelected(ActionItem item) {
        pauseRunner();

        switch (item.getCommandId()) {
        case 1:
            canvas.setScreen(launcher);
            return;
        case 3:
            canvas.setScreen(new CalendarScreen(this));
            return;
        }
    }

    public final void draw() {
        // Draws the base screen, then puts the progress bar back over it before flushing.
        super.draw();

        drawPrayerProgress();
        flushContent();
    }

    protected final void paintHeader(Graphics canvas) {
        // Fetches the model itself instead of relying on the one that setup stores.
        model = PrayerTimes.getInstance();

        Theme theme = ArabicTextEncoder.getInstanceFor(skin.scrollPos);

        short[] cityLabel = new short[]{0x00A5, 0x003D, 0x0053, 0x00a4, 0x009B, -2, 0x0073, 0x007e, 0x005F, 0x0032, -2, 0x00A1, 0x0038, -2, 0x00A5, 0x0057, 0x0054, -2};

        theme.paintRightAligned(canvas, -1, width - 5, cityLabel);

        short[] locationGlyphs = theme.bufferToGlyphs(model.getLocation());

        theme.paintRightAligned(canvas, 12, width - 5, locationGlyphs);

        Icons sprites = Icons.getInstanceFor(skin.scrollPos);

        // Weekday index 6, and any other day that Registry marks as a holiday, switch the weekday
        // text to the colorToday theme.
        if (CalendarUtil.weekdayOfDate(shownDate) != 6) {
            Registry.getInstance();
            if (Registry.isHoliday(CalendarUtil.dayOfYear(shownDate))) {
                theme.setTheme(CalendarScreen2.colorToday);
            }

        } else {
            theme.setTheme(CalendarScreen2.colorToday);
        }

        theme.paintLeftAligned(canvas, -1, 5, PersianCalendar.WEEKDAY_GLYPHS[CalendarUtil.weekdayOfDate(shownDate)]);

        sprites.drawDate(canvas, 5, 12, shownDate);
    }

    /**
     * Blocks the caller, polling every 10 ms, until run has left its loop. It returns at once if
     * no thread is running. stopRequested is reset so that a later onShow can run a new loop.
     */
    private void pauseRunner() {
        stopRequested = true;
        while (running) {
            Sleeper.sleep(10);
        }

        stopRequested = false;
    }

    public final void onHide() {
        pauseRunner();

        super.onHide();
    }

    public final void onShow() {
        super.onShow();

        // running is set before the thread starts, so a repeated onShow does not start a second
        // thread.
        if (!running) {
            running = true;
            (new Thread(this)).start();
        }
    }

    public final void run() {
        try {
            Graphics canvas = getGraphics();

            while (!stopRequested) {
                // Whole seconds of the millisecond clock; minute below is the minute within the
                // hour.
                long time = (DateUtil.getTimeMillis()) / 1000;

                long minute = (time % 3600) / 60;
                long second = time % 60;

                // drawPrayerProgress runs once per minute change, and also on the first pass because lastMinute
                // starts at -1.
                if (lastMinute != minute) {
                    lastMinute = minute;

                    drawPrayerProgress();
                }

                // On each new second the hands are drawn half a second ahead and then, 30 ms
                // later, at the whole second, which makes the second hand tick.
                if (lastSecond != second) {
                    lastSecond = second;

                    drawHands(canvas, 0.5);
                    Thread.sleep(30);
                    drawHands(canvas, 0.0);

                    Sleeper.sleep(1000);
                }
            }

        } catch (Exception err) {
            // Any exception ends the loop; running is still cleared below, so pauseRunner does not
            // wait forever.
            err.printStackTrace();
        }

        running = false;
    }

    /**
     * Restores the clock square from backBuffer, then draws the hands and pushes the result to the
     * screen.
     */
    private void drawHands(Graphics canvas, double secondFraction) {
        long time = (DateUtil.getTimeMillis()) / 1000;

        long hour = time / 3600;
        long minute = (time % 3600) / 60;
        long second = time % 60;

        canvas.drawRegion(backBuffer, clockX - clockRadius,
                clockY - clockRadius, 2 * clockRadius, 2 * clockRadius, 0,
                clockX - clockRadius, clockY - clockRadius, Graphics.TOP | Graphics.LEFT);

        canvas.setColor(Settings.getInstance().getSeparatorColor());

        hour %= 12;
        // Angles are measured counter-clockwise from 3 o'clock, so 90 minus the clockwise angle
        // from 12 is used. An hour covers 5 minute marks of 6° each, and minute / 12 is integer
        // division. For example, 3:30 gives (15 + 2) * 6 = 102, so the rotation is -12°, just past
        // 3.
        double rotation = 90 - (hour * 5 + minute / 12) * 6;

        rotation = rotation * Math.PI / 180;

        // Screen y grows downward, so the sine term is subtracted.
        canvas.drawLine(clockX, clockY, clockX
                + (int) (hourHandLength * Math.cos(rotation)), clockY
                - (int) (hourHandLength * Math.sin(rotation)));

        canvas.drawLine(clockX, clockY + 1, clockX
                + (int) (hourHandLength * Math.cos(rotation)), clockY + 1
                - (int) (hourHandLength * Math.sin(rotation)));

        // 6° per minute for the minute hand.
        rotation = 90 - minute * 6;
        rotation = rotation * Math.PI / 180;

        canvas.drawLine(clockX, clockY, clockX
                + (int) (minuteHandLength * Math.cos(rotation)), clockY
                - (int) (minuteHandLength * Math.sin(rotation)));

        canvas.drawLine(clockX, clockY + 1, clockX
                + (int) (minuteHandLength * Math.cos(rotation)), clockY + 1
                - (int) (minuteHandLength * Math.sin(rotation)));

        canvas.setColor(0xFF9600);

        // The fraction moves the second hand between marks; second 15 with 0.5 gives 90 - 93 =
        // -3°.
        rotation = 90 - (second + secondFraction) * 6;
        rotation = rotation * Math.PI / 180;

        canvas.drawLine(clockX, clockY, clockX
                + (int) (faceRadius * Math.cos(rotation)), clockY
                - (int) (faceRadius * Math.sin(rotation)));

        // Short tail opposite the second hand. It uses the whole second, without secondFraction.
        rotation = 90 - second * 6 - 180;
        rotation = rotation * Math.PI / 180;

        canvas.drawLine(clockX, clockY, clockX + (int) (6 * Math.cos(rotation)),
                clockY - (int) (6 * Math.sin(rotation)));

        canvas.drawLine(clockX, clockY + 1, clockX
                + (int) (6 * Math.cos(rotation)), clockY + 1
                - (int) (6 * Math.sin(rotation)));

        // Pushes the redrawn clock to the display.
        flushContent();
    }
}
