/*
 * Shows one calendar day in two parts. The header holds the shown date, its converted Islamic
 * month and day, and holiday coloring. The body holds an icon, the title of a randomly loaded
 * message, a banner animating that message's body, and a scrollable panel of text read from a
 * resource when the converted date is marked. populate builds these parts, paintContent and
 * paintHeader draw them, and repaint pushes only the panel area. The screen is handed to its
 * BannerAnimator as a ValueHolder, and stopBanner uses paused, busyFlag and uiLock to wait for the
 * banner before the screen is hidden or replaced. The two menu commands return to the parent
 * screen or open a TimesScreen for the same date.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.BaseScreen;
import sama.framework.app.StorageUtil;

public final class CalendarScreen4 extends ScreenWithPanel implements ValueHolder {
    /**
     * Shared by every instance and not assigned in this class; it colors the panel text and the
     * font used for the message title and the banner.
     */
    public static int textColor;
    private static short[] titleCodes = {165, 95, 66, 164, 73, -2, 67, 128, 55, 160, 50};
    private BannerAnimator banner;
    /**
     * Returned by getValue; stopBanner holds it for the whole wait on busyFlag.
     */
    private Object uiLock = new Object();
    /**
     * Set while stopBanner stops the banner; isValid reports it so the banner can stop its work.
     */
    private boolean paused = false;
    /**
     * Set by the banner through setChecked while it is drawing; stopBanner waits until it clears.
     */
    private boolean busyFlag = false;
    private Message currentMessage;
    private short[] titleGlyphs;
    private Theme renderer;
    private Image headerIcon;
    /**
     * Target of the back command.
     */
    private final BaseScreen parentScreen;
    public CalendarScreen4(BaseScreen parent, SimpleDate date) {
        super(titleCodes, date, (byte) 0);
        this.parentScreen = parent;
    }
    protected final void populate() {
        // Reloaded on every populate call.
        this.headerIcon = GraphicsUtil.loadImage(StorageUtil.getResourcePath("/i/e_m.png"));
        short[] textGlyphs = new short[0];
        Rect rect = this.getContentArea();
        // The marked check and the resource name use the converted date, not this.shownDate.
        SimpleDate islamicDate = PersianCalendar.persianToIslamic(this.shownDate);
        if (CalendarMarks.getInstance().isMarked(islamicDate)) {
            InputStream stream = null;
            try {
                // Example: a converted date with day 5 and month 9 opens "/cal/a5_9.c".
                stream = this.getClass().getResourceAsStream(new StringBuffer().append("/cal/a").append(islamicDate.day).append("_").append(islamicDate.month).append(".c").toString());
                // A missing resource leaves textGlyphs empty, so the grid shows no text.
                if (stream != null) {
                    DataInputStream inputStream = new DataInputStream(stream);
                    // If reading throws, the exception is printed and textGlyphs keeps its earlier
                    // value, so the panel is still built.
                    textGlyphs = FontSet.getInstance().encodeText(StreamReader.readString(inputStream), false);
                    stream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The panel starts 50 pixels below the content top and is 50 pixels shorter. This leaves
        // room for the icon and title row at the top and for the 24-pixel banner at offset 22.
        // Example: content at y 30 with height 200 puts the banner at y 52 to 76 and the panel at
        // y 80 with height 150.
        this.panel = new ScrollableList(this.backBuffer.getGraphics(), new Rect(rect.x, rect.y + 50, rect.width, rect.height - 50), textGlyphs, FontSet.getInstance(), textColor, true, this.skin.icon);
        // A new message is chosen each time the content is built; paintContent draws its title and
        // the banner runs its body.
        this.currentMessage = CalendarLoader.getInstance().loadRandomCalendar();
        Theme fontSet = new FontSet(textColor);
        this.titleGlyphs = fontSet.bufferToGlyphs(this.currentMessage.title);
        this.banner = new BannerAnimator(this.getGraphics(), new Rect(0, rect.y + 22, this.width, 24), Settings.getInstance().getTitleColor(), this.currentMessage.body, fontSet, this);
        // Colored with the panel color from Settings and used only to draw the message title.
        this.renderer = new FontSet(Settings.getInstance().getPanelColor());
    }
    protected final void createMenus()
    {
        short[] back={161,164,125,75,114,154};
        short[] calendarLabel={67,114,164,55,130,57,-2,67,62,164,119,160,154};
        // Command 1 returns to the parent screen; command 2, added at position 1, opens
        // TimesScreen.
        rightMenu=new ActionItem(1,back);
        addItem(rightMenu,0);
        addItem(new ActionItem(2,calendarLabel),1);
    }
    protected final void paintContent(Graphics graphics) {
        final Rect contentArea = this.getContentArea();
        // A missing panel means the content has not been built yet, so setup runs before any
        // painting.
        if (this.panel == null) {
            this.setup();
        }
        if (this.active) {
            graphics.drawImage(this.headerIcon, contentArea.x + contentArea.width, contentArea.y, Graphics.TOP | Graphics.RIGHT);
            // The title's right edge sits 20 pixels left of the content's right edge, beside the
            // icon anchored at that edge.
            this.renderer.paintRightAligned(graphics, contentArea.y, contentArea.x + contentArea.width - 20, this.titleGlyphs);
        }
        this.panel.refresh();
    }
    private void stopBanner() {
        this.banner.stop();
        // Set only after stop, so isValid reports true while the wait below runs; it is cleared
        // once busyFlag is false.
        this.paused = true;
        synchronized (this.uiLock) {
            while (this.busyFlag) {
                // Polls in 10 ms steps until the banner calls setChecked(false).
                Sleeper.sleep(10);
            }
            this.paused = false;
        }
    }
    public final void onItemSelected(ActionItem menuItem) {
        // The banner is stopped before either command switches screens.
        this.stopBanner();
        switch (menuItem.getCommandId()) {
            case 1: {
                canvas.setScreen(this.parentScreen);
                return;
            }
            case 2: {
                canvas.setScreen(new TimesScreen(this, this.shownDate));
            }
            default: {
            }
        }
    }
    public final boolean isValid() {
        return this.paused;
    }
    public final void setChecked(boolean busyFlag) {
        this.busyFlag = busyFlag;
    }
    public final void onHide() {
        this.stopBanner();
        super.onHide();
    }
    public final void onShow() {
        super.onShow();
        // The banner restarts only if it is not flagged as busy.
        if (!this.busyFlag) {
            this.banner.start();
        }
    }
    protected final void paintHeader(Graphics graphics) {
        // In low-memory mode the header uses fixed colors and draws the weekday text and the date.
        // Otherwise it takes its colors from the skin and draws the Islamic month and day in place
        // of the weekday.
        if (this.lowMemory) {
            graphics.setColor(801666);
            graphics.fillRect(0, 0, this.width, 30);
            graphics.setColor(204359);
            graphics.drawLine(0, 29, this.width, 29);
            if (this.titleText != null) {
                final FontSet fontSet = FontSet.getInstanceFor(14803425);
                fontSet.paintRightAligned(graphics, 3, this.width - 5, this.titleText);
            }
            if (this.shownDate != null) {
                final Icons icons = Icons.getInstanceFor(14803425);
                final ArabicTextEncoder arabicTextEncoder = ArabicTextEncoder.getInstanceFor(14803425);
                arabicTextEncoder.paintLeftAligned(graphics, -1, 5, PersianCalendar.WEEKDAY_GLYPHS[CalendarUtil.weekdayOfDate(this.shownDate)]);
                icons.drawDate(graphics,  5, 12, this.shownDate);
            }
        }
        else {
            if (this.titleText != null) {
                final FontSet fontSet = FontSet.getInstanceFor(this.skin.scrollPos);
                fontSet.paintRightAligned(graphics, 3, this.width - 5, this.titleText);
            }
            if (this.shownDate != null) {
                final Icons icons = Icons.getInstance();
                icons.setTheme(this.skin.scrollPos);
                final ArabicTextEncoder arabicTextEncoder = ArabicTextEncoder.getInstance();
                arabicTextEncoder.setTheme(this.skin.scrollPos);
                // The Islamic month and day switch to CalendarScreen2.colorToday when the weekday
                // index is 6 or when the day of the year is listed as a holiday.
                if (CalendarUtil.weekdayOfDate(this.shownDate) != 6) {
                    Registry.getInstance();
                    if (Registry.isHoliday(CalendarUtil.dayOfYear(this.shownDate))) {
                        arabicTextEncoder.setTheme(CalendarScreen2.colorToday);
                    }
                }
                else {
                    arabicTextEncoder.setTheme(CalendarScreen2.colorToday);
                }
                icons.drawDate(graphics,  5, 14, this.shownDate);
                final SimpleDate converted = PersianCalendar.persianToIslamic(this.shownDate);
                // Months are 1-based, so month 9 reads HIJRI_MONTH_GLYPHS[8]. The day number is
                // drawn after the month text plus a 2-pixel gap, so a month 40 pixels wide puts
                // the day at x 47.
                final int monthWidth = arabicTextEncoder.measureWidth(PersianCalendar.HIJRI_MONTH_GLYPHS[converted.month - 1]);
                arabicTextEncoder.paintLeftAligned(graphics, 0, 5, PersianCalendar.HIJRI_MONTH_GLYPHS[converted.month - 1]);
                arabicTextEncoder.paintLeftAligned(graphics, 0, monthWidth + 5 + 2, arabicTextEncoder.bufferToGlyphs(new StringBuffer(String.valueOf(converted.day))));
            }
        }
    }
    public final Object getValue() {
        // Exposes the lock to the banner, which receives this screen as its ValueHolder.
        return this.uiLock;
    }
    /**
     * Redraws the action bar if enabled, then pushes only the panel's area to the screen.
     */
    public final void repaint() {
        if (this.paintEnabled && this.actionBar != null) {
            this.actionBar.redraw();
        }
        this.draw();
        if (this.panel != null) {
            this.flushRect(this.panel.bounds);
        }
    }
}
