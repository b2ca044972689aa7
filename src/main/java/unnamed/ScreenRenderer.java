package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * ScreenRenderer.java
 * Renders the content of a MainMenuScreen
 */
final class ScreenRenderer implements Runnable {

    private final MainMenuScreen owner;

    private ScreenRenderer(final MainMenuScreen owner, final byte b) {

        this.owner = owner;
    }

    public final void run() {
        // Get current Persian date
        final SimpleDate today = CalendarUtil.today();
        // Get graphics of buffer image
        final Graphics graphics = owner.cachedImage.getGraphics();
        // Get font for painting text
        final ArabicFont2 instance = ArabicFont2.getInstanceSized(CalendarScreen2.colorNormal);
        // The title area stops 5 pixels left of the label and 10 above the menu height, losing 8
        // more when the menu skin is visible.
        final Rect rect = new Rect(0, 0, owner.labelBounds.x - 5, owner.menuHeight - 10);
        final Rect rect2 = new Rect(0, owner.labelBounds.getBottom(), owner.screenWidth, instance.height);
        if (owner.display.enabled) {
            rect.height -= 8;
        }
        final Rect rect3 = rect;
        final Image image = owner.display.backdrop;

        rect.drawClipped(graphics, image);
        rect2.drawClipped(graphics, owner.display.backdrop);
        final Image loadImage = GraphicsUtil.loadImage("/gfx/ma/li.bin");
        // The bar baseline is half the menu height less 5, dropped 6 more when the button skin
        // shows; the date lines below are placed from it.
        this.owner.scrollOffset = owner.menuHeight / 2 - 5;
        if (owner.display.enabled) {
            this.owner.scrollOffset += 6;
        }
        BarUtil.drawHorizontalBar(graphics, owner.scrollOffset, 5, owner.labelBounds.x - 5, loadImage, loadImage.getWidth() / 2 - 10, loadImage.getWidth() / 2 - 10);
        final int n = owner.scrollOffset - instance.height - 5;
        // The weekday goes to the right via paintFooter and the Persian date to the left via
        // paintTitle on the same line.
        instance.paintFooter(graphics, n, owner.labelBounds.x - 10, PersianCalendar.ENCODED_TABLE_TWO[CalendarUtil.weekdayOfDate(today)]);
        instance.paintTitle(graphics, n, 10, instance.stringToGlyphs(today.toString()));

        final ArabicFont2 instance2 = ArabicFont2.getInstanceSized(Settings.getInstance().getTextColor());

        final SimpleDate persianToGregorian = PersianCalendar.persianToGregorian(today);

        final SimpleDate persianToIslamic = PersianCalendar.persianToIslamic(today);

        // Month indexes are 1-based, so month 1 reads entry 0 of the name table.
        final String s = new StringBuffer().append(persianToIslamic.day).append(" ").append(PersianCalendar.ISLAMIC_MONTH_NAMES[persianToIslamic.month - 1]).append(" ").append(persianToIslamic.year).toString();

        final String s2 = new StringBuffer().append(persianToGregorian.day).append(" ").append(PersianCalendar.PERSIAN_MONTH_NAMES[persianToGregorian.month - 1]).append(" ").append(persianToGregorian.year).toString();
        instance2.paintTitle(graphics, owner.scrollOffset + 7, 10, instance2.stringToGlyphs(s));
        instance2.paintTitle(graphics, owner.scrollOffset + instance2.height + 7, 10, instance2.stringToGlyphs(s2));
        final PrayerTimes instance3 = PrayerTimes.getInstance();

        instance3.computeCurrentPrayer();

        // computeCurrentPrayer must run first so the name and time read here are current.
        final String s3 = new StringBuffer().append("اذان ").append((Object) instance3.currentPrayerName).append(": ").append(instance3.currentPrayerTime.toString()).toString();
        if (owner.display.enabled) {
            instance2.paintFooter(graphics, owner.labelBounds.getBottom(), owner.screenWidth - 5, instance2.stringToGlyphs(s3));
        } else {
            instance2.paintBody(graphics, owner.labelBounds.getBottom(), owner.labelBounds.x + owner.labelBounds.width / 2, instance2.stringToGlyphs(s3));
        }
        // The buffer is drawn off-screen first, then only the two rectangles are copied to the
        // screen.
        rect3.drawClipped(this.owner.getGraphics2(), this.owner.cachedImage);
        sama.framework.app.AppCanvas.flushRect(rect3);
        rect2.drawClipped(this.owner.getGraphics2(), this.owner.cachedImage);
        sama.framework.app.AppCanvas.flushRect(rect2);
    }

    ScreenRenderer(final MainMenuScreen mainMenuScreen) {
        this(mainMenuScreen, (byte) 0);
    }
}
