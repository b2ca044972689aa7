package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class QiblaScreen extends BaseScreen {

    private int dialRadius;

    private final sama.framework.app.BaseScreen owner;

    private static int topOffset;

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

        // Reset on every paint because the skin branch below lowers it by 5; without the reset it
        // would drift each frame.
        topOffset = 20;

        if ((null != skin) && skin.visible) {
            graphics.drawRegion(skin.icon, 0, 0, width, skin.spacing, 0, 0, 0, 20);
            topOffset -= 5;
        }

        // Screens narrower than 240 pixels load the "s" variant of every image in this folder.
        final String s = width < 240 ? "s" : "";
        Image image;
        if (QiblaScreen.mode == 0) {
            image = GraphicsUtil.loadImage(new StringBuffer().append("/gfx/qi/no").append(s).append(".bin").toString());
        } else {
            image = GraphicsUtil.loadImage(new StringBuffer().append("/gfx/qi/su").append(s).append(".bin").toString());
        }

        // The radius comes from the loaded dial, so the needle length follows the small or large
        // image set chosen by screen width.
        dialRadius = image.getWidth() / 2;

        graphics.drawImage(image, width / 2, height / 2 + topOffset, 3);

        final Image loadImage2 = GraphicsUtil.loadImage(new StringBuffer().append("/gfx/qi/ri").append(s).append(".bin").toString());

        graphics.drawImage(loadImage2, width / 2, height / 2 - 13 + topOffset, 3);

        final double n = Compass.getInstance().getHeading();

        if (QiblaScreen.mode == 0) {
            final Graphics graphics2 = graphics;

            final double heading = n;

            // Mode 0 points against the compass heading: a heading of 30 degrees draws the needle
            // at 330, so it stays fixed on the dial's north.
            final double n3 = 360.0 - heading;

            final int x = this.width / 2;
            final int y = this.height / 2;

            drawArrow(graphics2, x, y + topOffset, 0.8 * dialRadius, n3, 16711680);

            final String s2 = (this.width < 240) ? "s" : "";

            final Image loadImage3 = GraphicsUtil.loadImage(new StringBuffer().append("/gfx/qi/ka").append(s2).append(".bin").toString());

            // The marker sits just outside the needle tip, 1.14 of the radius against 0.8, so it
            // does not overlap the arrow head.
            final double n4 = 1.14 * dialRadius;
            // Subtracting 90 turns a compass angle, zero at top and clockwise, into screen
            // trigonometry where zero points right and y grows downward.
            final int n5 = (int) (x + n4 * Math.cos(Math.toRadians(n3 - 90.0)));
            final int n6 = (int) (y + n4 * Math.sin(Math.toRadians(n3 - 90.0)));
            final Image image2 = loadImage3;
            final int n7 = n5 - loadImage3.getWidth() / 2;
            final int height = loadImage3.getHeight();

            graphics2.drawImage(image2, n7, n6 - height / 2 + topOffset, 20);

        } else {

            final Graphics graphics4 = graphics;
            final double heading2 = n;
            final long seconds = DateUtil.getTimeMillis() / 1000L;
            // Hours and minutes are taken from epoch seconds modulo a day, so they follow whatever
            // offset DateUtil.getTimeMillis already applies.
            final long n9 = seconds / 3600L % 24L;
            final long n10 = seconds % 3600L / 60L;
            final SimpleDate today = CalendarUtil.today();

            final Time time = new Time(PrayerTimes.getInstance().getTimesFor(today).endTime);
            final Time time2 = new Time(PrayerTimes.getInstance().getTimesFor(today).snoozeTime);
            final int n11 = time.hours * 60 + time.minutes;
            final int n12 = time2.hours * 60 + time2.minutes;
            // Minutes elapsed since the end time, from wall-clock hours and minutes; for 14:30
            // against 12:00 this is 150, and it goes negative before the end time.
            final int n13 = (int) ((n9 - time.hours) * 60L + (n10 - time.minutes));
            // The needle angle subtracts 270 minus a share of 180 degrees proportional to elapsed
            // minutes between the two times; if both times fall on the same minute the divisor is
            // taken as one minute.
            final int n14 = (int) (heading2 - (270 - n13 * 180 / (n12 == n11 ? 1 : n12 - n11)));
            final int n15 = 360 - n14;
            final int x2 = this.width / 2;
            final int y2 = this.height / 2;

            drawArrow(graphics4, x2, y2 + topOffset, 0.8 * dialRadius, n15, 16711680);
            final String s3 = (this.width < 240) ? "s" : "";
            final Image loadImage4 = GraphicsUtil.loadImage(new StringBuffer().append("/gfx/qi/ka").append(s3).append(".bin").toString());

            final double n16 = 1.14 * dialRadius;
            final int n17 = (int) (x2 + n16 * Math.cos(Math.toRadians(n15 - 90)));
            final int n18 = (int) (y2 + n16 * Math.sin(Math.toRadians(n15 - 90)));

            graphics4.drawImage(loadImage4, n17 - loadImage4.getWidth() / 2, n18 - loadImage4.getHeight() / 2 + topOffset, 20);

        }

        final Image loadImage5 = GraphicsUtil.loadImage("/gfx/qi/do.bin");

        final Graphics graphics5 = graphics;
        final Image image3 = loadImage5;
        final int n19 = this.width / 2 - 4;
        final int n20 = this.height / 2;

        graphics5.drawImage(image3, n19, n20 + topOffset - 2, 20);

        // Narrow screens repaint the header last so it is drawn over the dial.
        if (width < 240) {
            paintHeader(graphics);
        }
    }

    private void drawArrow(final Graphics graphics, final int x, final int y, final double hypotenuse, final double angle, final int color) {
        final int n = (int) (x + hypotenuse * Math.cos(Math.toRadians(angle - 90.0)));
        final int n2 = (int) (y + hypotenuse * Math.sin(Math.toRadians(angle - 90.0)));
        graphics.setColor(color);
        graphics.drawLine(x, y, n, n2);
        final int color2 = color;
        final int n3 = 7;
        final int n4 = 7;
        final int n5 = n2;
        final int n6 = n;
        final int n7 = y;
        final int n8 = x;
        final Graphics graphics2 = graphics;
        // Arrow head: a base point 7 pixels back from the tip and two wing points beside it
        final double n9 = Math.sqrt((n8 - n6) * (n8 - n6) + (n7 - n5) * (n7 - n5));
        final int n10 = (int) (n6 + (n8 - n6) * n3 / n9);
        final int n11 = (int) (n5 + (n7 - n5) * n4 / n9);
        // The perpendicular is the shaft direction swapped and negated, giving two wing points
        // symmetric about the base point.
        final double n12 = n6 - n10;
        final double n13 = n11 - n5;
        final int n14 = (int) (n13 + n10);
        final int n15 = (int) (n12 + n11);
        final int n16 = (int) (n10 - n13);
        final int n17 = (int) (n11 - n12);
        graphics2.setColor(color2);
        graphics2.drawLine(n8, n7, n10, n11);
        graphics2.drawLine(n14, n15, n16, n17);
        graphics2.drawLine(n14, n15, n6, n5);
        graphics2.drawLine(n6, n5, n16, n17);
    }

    /**
     * Narrow screens show only the compass label; wider ones prefix the fixed title glyphs before
     * it.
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
        final short[] items = {161, 164, 125, 75, 114, 154};
        rightMenu = new ActionItem(1, items);
        addItem(rightMenu, 0);
    }

    public final void onItemSelected(final ActionItem actionItem) {
        navigator.navigate(owner);
    }

    protected final void setup() {
    }

    /**
     * Without a visible skin, the top and bottom bars slide in over 300 ms while the body is
     * redrawn on each step, until both scrollers finish.
     */
    protected final void animateIn() {
        draw();
        if (!skin.visible) {
            final Graphics graphics;
            (graphics = topBuffer.getGraphics()).drawRegion(backBuffer, 0, 0, width, skin.spacing, 0, 0, 0, 20);
            final Graphics graphics2;
            (graphics2 = bottomBuffer.getGraphics()).drawRegion(backBuffer, 0, fullHeight - bottomBuffer.getHeight(), width, bottomBuffer.getHeight(), 0, 0, 0, 20);

            final Graphics graphics3;
            (graphics3 = getGraphics2()).drawImage(skin.backdrop, 0, 0, 20);
            final Sleeper scroller = new Sleeper(300, skin.spacing, 2, 100);
            final Sleeper scroller2 = new Sleeper(300, actionBar.getBarHeight(), 2, 100);
            while (scroller.running || scroller2.running) {
                scroller.advance();
                scroller2.advance();
                // The middle band is copied first so each frame erases the previous bar positions
                // before the bars are drawn.
                graphics3.drawRegion(backBuffer, 0, skin.spacing, width, fullHeight - skin.spacing - actionBar.getBarHeight(), 0, 0, skin.spacing, 20);

                graphics3.drawImage(topBuffer, 0, scroller.value - skin.spacing, 20);

                graphics3.drawImage(bottomBuffer, 0, fullHeight - scroller2.value, 20);
                flushScreen();
            }
        }
    }
}
