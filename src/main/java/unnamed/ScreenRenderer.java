/*
 * Paints the main menu's header into the owner's cachedImage. First it covers the old title and
 * footer areas with the backdrop. Then it draws a divider line, today's weekday and Persian date
 * above it, the Islamic and Gregorian dates below it, and the current prayer's name and time in
 * the footer. It writes the owner's scrollOffset, then copies just the two rectangles from the
 * cache to the screen and flushes only those areas.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * ScreenRenderer.java
 * Renders the content of a MainMenuScreen
 */
final class ScreenRenderer implements Runnable {

    private final MainMenuScreen owner;

    /**
     * Takes a byte it never reads; the package constructor passes 0.
     */
    private ScreenRenderer(final MainMenuScreen owner, final byte b) {

        this.owner = owner;
    }

    public final void run() {
        // Get current Persian date
        final SimpleDate today = CalendarUtil.today();
        // Get graphics of buffer image
        final Graphics graphics = owner.cachedImage.getGraphics();
        // Get font for painting text
        final ArabicFont2 titleFont = ArabicFont2.getInstanceFor(CalendarScreen2.colorNormal);
        // The title area lies left of labelBounds with height menuHeight - 10, and is 8 pixels
        // shorter when the display is enabled. The footer spans the full width below labelBounds
        // at one text line high.
        final Rect titleRect = new Rect(0, 0, owner.labelBounds.x - 5, owner.menuHeight - 10);
        final Rect footerRect = new Rect(0, owner.labelBounds.getBottom(), owner.screenWidth, titleFont.height);
        if (owner.display.enabled) {
            titleRect.height -= 8;
        }

        // Repainting the backdrop first keeps text from the previous run from showing through.
        titleRect.drawClipped(graphics, owner.display.backdrop);
        footerRect.drawClipped(graphics, owner.display.backdrop);
        final Image lineImage = GraphicsUtil.loadImage("/gfx/ma/li.bin");
        // Example: menuHeight 100 gives a divider at y 45, or 51 when the display is enabled.
        this.owner.scrollOffset = owner.menuHeight / 2 - 5;
        if (owner.display.enabled) {
            this.owner.scrollOffset += 6;
        }
        BarUtil.drawHorizontalBar(graphics, owner.scrollOffset, 5, owner.labelBounds.x - 5, lineImage, lineImage.getWidth() / 2 - 10, lineImage.getWidth() / 2 - 10);
        // The date line sits one font height plus 5 pixels above the divider.
        final int dateLineY = owner.scrollOffset - titleFont.height - 5;
        // The weekday goes to the right via paintRightAligned and the Persian date to the left via
        // paintLeftAligned on the same line.
        titleFont.paintRightAligned(graphics, dateLineY, owner.labelBounds.x - 10, PersianCalendar.WEEKDAY_GLYPHS[CalendarUtil.weekdayOfDate(today)]);
        titleFont.paintLeftAligned(graphics, dateLineY, 10, titleFont.stringToGlyphs(today.toString()));

        final ArabicFont2 textFont = ArabicFont2.getInstanceFor(Settings.getInstance().getTextColor());

        final SimpleDate gregorianDate = PersianCalendar.persianToGregorian(today);

        final SimpleDate islamicDate = PersianCalendar.persianToIslamic(today);

        // Months are 1-based, so month 1 reads name index 0.
        final String islamicText = new StringBuffer().append(islamicDate.day).append(" ").append(PersianCalendar.ISLAMIC_MONTH_NAMES[islamicDate.month - 1]).append(" ").append(islamicDate.year).toString();

        final String gregorianText = new StringBuffer().append(gregorianDate.day).append(" ").append(PersianCalendar.GREGORIAN_MONTH_NAMES_FA[gregorianDate.month - 1]).append(" ").append(gregorianDate.year).toString();
        textFont.paintLeftAligned(graphics, owner.scrollOffset + 7, 10, textFont.stringToGlyphs(islamicText));
        textFont.paintLeftAligned(graphics, owner.scrollOffset + textFont.height + 7, 10, textFont.stringToGlyphs(gregorianText));
        final PrayerTimes prayerTimes = PrayerTimes.getInstance();

        // Must run before currentPrayerName and currentPrayerTime are read.
        prayerTimes.computeCurrentPrayer();

        final String azanText = new StringBuffer().append("اذان ").append((Object) prayerTimes.currentPrayerName).append(": ").append(prayerTimes.currentPrayerTime.toString()).toString();
        // With the display enabled the prayer text is right-aligned 5 pixels from the screen edge;
        // otherwise it is centered under labelBounds.
        if (owner.display.enabled) {
            textFont.paintRightAligned(graphics, owner.labelBounds.getBottom(), owner.screenWidth - 5, textFont.stringToGlyphs(azanText));
        } else {
            textFont.paintCentered(graphics, owner.labelBounds.getBottom(), owner.labelBounds.x + owner.labelBounds.width / 2, textFont.stringToGlyphs(azanText));
        }
        // Copies from the cache to the screen one rectangle at a time and flushes only that area.
        titleRect.drawClipped(this.owner.getGraphics(), this.owner.cachedImage);
        sama.framework.app.AppCanvas.flushRect(titleRect);
        footerRect.drawClipped(this.owner.getGraphics(), this.owner.cachedImage);
        sama.framework.app.AppCanvas.flushRect(footerRect);
    }

    /**
     * The package-level entry point; it delegates with byte 0.
     */
    ScreenRenderer(final MainMenuScreen mainMenuScreen) {
        this(mainMenuScreen, (byte) 0);
    }
}
