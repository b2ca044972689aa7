/*
 * Paints a dial screen. Each paint loads the dial and overlay images, picked by mode and by
 * whether the screen is narrower than 240. It then draws a red-arrow needle and a marker image set
 * along the needle's direction around the screen center. In mode 0 the needle angle is 360 minus
 * the compass heading. In other modes it comes from the heading and from how far the current time
 * lies between today's sunrise and sunset. Choosing any menu item returns to the owner screen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class QiblaScreen extends BaseScreen {

    /**
     * Half the dial image width, recomputed on each paint. The needle reaches 0.8 times this value
     * and the marker sits 1.14 times out.
     */
    private int dialRadius;

    private final sama.framework.app.BaseScreen owner;

    /**
     * 20 normally, or 15 when a visible skin strip is drawn.
     */
    private static int topOffset;

    /**
     * Static, so the last constructed screen's mode applies to all of them. It is set through
     * setMode because the super call must come first.
     */
    private static int mode;

    public QiblaScreen(sama.framework.app.BaseScreen owner, int mode) {
        super(setMode(mode));
        this.owner = owner;
    }

    /**
     * Sets the dial mode before the base constructor paints the first frame; returns true (use
     * the back buffer).
     */
    private static boolean setMode(int mode) {
        QiblaScreen.mode = mode;
        return true;
    }

    protected final void paintContent(Graphics graphics) {

        topOffset = 20;

        // Copies the skin icon's top strip across the full width.
        if ((null != skin) && skin.visible) {
            graphics.drawRegion(skin.icon, 0, 0, width, skin.spacing, 0, 0, 0, Graphics.TOP | Graphics.LEFT);
            topOffset -= 5;
        }

        // Narrow screens load the "s" variant of each image.
        final String sizeSuffix = width < 240 ? "s" : "";
        Image dialImage;
        if (QiblaScreen.mode == 0) {
            dialImage = GraphicsUtil.loadImage(new StringBuffer().append("/gfx/qi/no").append(sizeSuffix).append(".bin").toString());
        } else {
            dialImage = GraphicsUtil.loadImage(new StringBuffer().append("/gfx/qi/su").append(sizeSuffix).append(".bin").toString());
        }

        dialRadius = dialImage.getWidth() / 2;

        graphics.drawImage(dialImage, width / 2, height / 2 + topOffset, Graphics.VCENTER | Graphics.HCENTER);

        final Image overlayImage = GraphicsUtil.loadImage(new StringBuffer().append("/gfx/qi/ri").append(sizeSuffix).append(".bin").toString());

        // The overlay is centered 13 pixels above the dial center.
        graphics.drawImage(overlayImage, width / 2, height / 2 - 13 + topOffset, Graphics.VCENTER | Graphics.HCENTER);

        final double heading = Compass.getInstance().getHeading();

        if (QiblaScreen.mode == 0) {
            // Example: a heading of 90 gives a needle angle of 270.
            final double needleAngle = 360.0 - heading;

            final int x = this.width / 2;
            final int y = this.height / 2;

            drawArrow(graphics, x, y + topOffset, 0.8 * dialRadius, needleAngle, 16711680);

            final String markerSuffix = (this.width < 240) ? "s" : "";

            final Image markerImage = GraphicsUtil.loadImage(new StringBuffer().append("/gfx/qi/ka").append(markerSuffix).append(".bin").toString());

            final double markerDistance = 1.14 * dialRadius;
            // Subtracting 90 makes angle 0 point straight up. Example: dialRadius 50 puts the
            // marker 57 pixels out, so angle 90 puts it at x + 57, y.
            final int markerX = (int) (x + markerDistance * Math.cos(Math.toRadians(needleAngle - 90.0)));
            final int markerY = (int) (y + markerDistance * Math.sin(Math.toRadians(needleAngle - 90.0)));
            final int markerLeft = markerX - markerImage.getWidth() / 2;
            final int markerHeight = markerImage.getHeight();

            graphics.drawImage(markerImage, markerLeft, markerY - markerHeight / 2 + topOffset, Graphics.TOP | Graphics.LEFT);

        } else {

            // Hour and minute are taken from whole seconds of DateUtil.getTimeMillis, with hours
            // wrapped to 0 to 23.
            final long seconds = DateUtil.getTimeMillis() / 1000L;
            final long hourOfDay = seconds / 3600L % 24L;
            final long minuteOfHour = seconds % 3600L / 60L;
            final SimpleDate today = CalendarUtil.today();

            final Time sunrise = new Time(PrayerTimes.getInstance().getTimesFor(today).sunrise);
            final Time sunset = new Time(PrayerTimes.getInstance().getTimesFor(today).sunset);
            final int sunriseMinutes = sunrise.hours * 60 + sunrise.minutes;
            final int sunsetMinutes = sunset.hours * 60 + sunset.minutes;
            // Minutes elapsed since sunrise, from wall-clock hours and minutes; for 14:30
            // against 12:00 this is 150, and it goes negative before sunrise.
            final int minutesSinceSunrise = (int) ((hourOfDay - sunrise.hours) * 60L + (minuteOfHour - sunrise.minutes));
            // The needle angle subtracts 270 minus a share of 180 degrees proportional to elapsed
            // minutes between the two times; if both times fall on the same minute the divisor is
            // taken as one minute.
            final int sunAngle = (int) (heading - (270 - minutesSinceSunrise * 180 / (sunsetMinutes == sunriseMinutes ? 1 : sunsetMinutes - sunriseMinutes)));
            // Example: sunrise 6:00, sunset 18:00 (720 minutes), and a time of 12:00 give
            // 360*180/720 = 90, so 270-90 = 180. With heading 30, sunAngle is -150 and the needle
            // angle is 510, which cos and sin handle like 150.
            final int needleAngle = 360 - sunAngle;
            final int x = this.width / 2;
            final int y = this.height / 2;

            drawArrow(graphics, x, y + topOffset, 0.8 * dialRadius, needleAngle, 16711680);
            final String markerSuffix = (this.width < 240) ? "s" : "";
            final Image markerImage = GraphicsUtil.loadImage(new StringBuffer().append("/gfx/qi/ka").append(markerSuffix).append(".bin").toString());

            final double markerDistance = 1.14 * dialRadius;
            final int markerX = (int) (x + markerDistance * Math.cos(Math.toRadians(needleAngle - 90)));
            final int markerY = (int) (y + markerDistance * Math.sin(Math.toRadians(needleAngle - 90)));

            graphics.drawImage(markerImage, markerX - markerImage.getWidth() / 2, markerY - markerImage.getHeight() / 2 + topOffset, Graphics.TOP | Graphics.LEFT);

        }

        // The dot is drawn near the center, 4 pixels left and 2 pixels up.
        final Image dotImage = GraphicsUtil.loadImage("/gfx/qi/do.bin");

        final int dotX = this.width / 2 - 4;
        final int dotY = this.height / 2;

        graphics.drawImage(dotImage, dotX, dotY + topOffset - 2, Graphics.TOP | Graphics.LEFT);

        if (width < 240) {
            paintHeader(graphics);
        }
    }

    /**
     * Draws a line from (x, y) to the tip, set hypotenuse pixels out along angle, where angle 0 is
     * up. It then adds a triangular head whose base point is 7 pixels back toward the center.
     */
    private void drawArrow(final Graphics graphics, final int x, final int y, final double hypotenuse, final double angle, final int color) {
        final int tipX = (int) (x + hypotenuse * Math.cos(Math.toRadians(angle - 90.0)));
        final int tipY = (int) (y + hypotenuse * Math.sin(Math.toRadians(angle - 90.0)));
        graphics.setColor(color);
        graphics.drawLine(x, y, tipX, tipY);
        final int headLength = 7;
        // Arrow head: a base point 7 pixels back from the tip and two wing points beside it
        final double shaftLength = Math.sqrt((x - tipX) * (x - tipX) + (y - tipY) * (y - tipY));
        final int baseX = (int) (tipX + (x - tipX) * headLength / shaftLength);
        final int baseY = (int) (tipY + (y - tipY) * headLength / shaftLength);
        // (perpX, perpY) is the base-to-tip vector turned 90 degrees, so it is also 7 pixels long
        // and places each wing 7 pixels to either side of the base.
        final double perpY = tipX - baseX;
        final double perpX = baseY - tipY;
        final int wingAX = (int) (perpX + baseX);
        final int wingAY = (int) (perpY + baseY);
        final int wingBX = (int) (baseX - perpX);
        final int wingBY = (int) (baseY - perpY);
        graphics.setColor(color);
        graphics.drawLine(x, y, baseX, baseY);
        graphics.drawLine(wingAX, wingAY, wingBX, wingBY);
        graphics.drawLine(wingAX, wingAY, tipX, tipY);
        graphics.drawLine(tipX, tipY, wingBX, wingBY);
    }

    /**
     * Narrow screens show only the compass label glyphs. Wider ones put a fixed text's glyphs in
     * front of them by copying both arrays into one.
     */
    protected final void paintHeader(final Graphics graphics) {
        if (width < 240) {
            titleText = Compass.getInstance().getLabelGlyphs();
        } else {
            titleText = FontSet.getInstance().stringToGlyphs("جهت قبله شهر ");
            final short[] labelGlyphs = Compass.getInstance().getLabelGlyphs();
            final short[] array = new short[titleText.length + labelGlyphs.length];
            System.arraycopy(titleText, 0, array, 0, titleText.length);
            System.arraycopy(labelGlyphs, 0, array, titleText.length, labelGlyphs.length);
            titleText = array;
        }
        super.paintHeader(graphics);
    }

    protected final void createMenus() {
        // Glyph codes for the right menu's label, with action id 1.
        final short[] items = {161, 164, 125, 75, 114, 154};
        rightMenu = new ActionItem(1, items);
        addItem(rightMenu, 0);
    }

    /**
     * Any selected item goes back to the owner screen.
     */
    public final void onItemSelected(final ActionItem actionItem) {
        canvas.setScreen(owner);
    }

    protected final void setup() {
    }

    /**
     * Draws first. When the skin is hidden, it copies the top strip and bottom bar out of the back
     * buffer. Each frame redraws the middle, places the top strip at value - spacing and the
     * bottom bar at fullHeight - value, then flushes. So the top strip reaches y 0 once its value
     * equals spacing.
     */
    protected final void animateIn() {
        draw();
        if (!skin.visible) {
            topBuffer.getGraphics().drawRegion(backBuffer, 0, 0, width, skin.spacing, 0, 0, 0, Graphics.TOP | Graphics.LEFT);
            bottomBuffer.getGraphics().drawRegion(backBuffer, 0, fullHeight - bottomBuffer.getHeight(), width, bottomBuffer.getHeight(), 0, 0, 0, Graphics.TOP | Graphics.LEFT);

            final Graphics screenGraphics = getGraphics();
            screenGraphics.drawImage(skin.backdrop, 0, 0, Graphics.TOP | Graphics.LEFT);
            final Sleeper topScroller = new Sleeper(300, skin.spacing);
            final Sleeper bottomScroller = new Sleeper(300, actionBar.getBarHeight());
            while (topScroller.running || bottomScroller.running) {
                topScroller.update();
                bottomScroller.update();
                screenGraphics.drawRegion(backBuffer, 0, skin.spacing, width, fullHeight - skin.spacing - actionBar.getBarHeight(), 0, 0, skin.spacing, Graphics.TOP | Graphics.LEFT);

                screenGraphics.drawImage(topBuffer, 0, topScroller.value - skin.spacing, Graphics.TOP | Graphics.LEFT);

                screenGraphics.drawImage(bottomBuffer, 0, fullHeight - bottomScroller.value, Graphics.TOP | Graphics.LEFT);
                flushScreen();
            }
        }
    }
}
