/*
 * Draws a vertical scroll indicator: a strip from trackImage down the left edge of its bounds and
 * a thumb from fillImage whose offset and length are the visible range scaled from total onto the
 * bounds height. setProgress stores the range, and refresh or paint redraws with it. The two
 * images and widths are static, shared by every bar, and have to be set before drawing. When
 * fromValue is non-zero the thumb is blended toward the fromValue to toValue range by fraction.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.Application;

public final class ProgressBar extends BaseOverlay {
    public static int startCapWidth = 5;
    public static int thumbWidth = 5;
    
    private static int fillColor = 14656858;

    public static Image trackImage;
    public static Image fillImage;

    private int position;
    private int end;
    private int total;
    private Image backgroundImage;

    private int fromValue;
    private int toValue;
    private float fraction;    

    public ProgressBar(Graphics graphics, Rect bounds,
			ValueListener listener,
                       Image backgroundImage) {
        super(graphics, bounds);
        this.backgroundImage = backgroundImage;
        Application.skin.prepare();
    }

    public final void setOffset(int x, int y) {
        this.bounds.x = x;
        this.bounds.y = y;
    }

    public final void setProgress(int position, int end, int total) {
        this.position = position;
        this.end = end;
        this.total = total;
    }

    public final void refresh() {
        drawBar(getGraphics(), false, 0);
    }

    public final void paint(Graphics graphics) {
        drawBar(graphics, false, 0);
    }    

    private void drawBar(Graphics graphics,
					         boolean isActive,
                             int color) {
        try {
            if (backgroundImage != null) {
                // Copies the matching region of the background image back over the bar's area,
                // covering the previously drawn thumb.
                graphics.drawRegion(backgroundImage,
                                    this.bounds.x, this.bounds.y,
                                    this.bounds.width, this.bounds.height, 0,
                                    this.bounds.x, this.bounds.y,
                                    Graphics.TOP | Graphics.LEFT);
            }
            graphics.drawRegion(trackImage, 0, 0, startCapWidth,
                                this.bounds.height, 0, this.bounds.x,
                                this.bounds.y, Graphics.TOP | Graphics.LEFT);
            // Only the track is drawn when the visible span exceeds total or total is 0, which
            // also keeps the divisions below from dividing by zero.
            if (this.end - position > total)
                return;
            if (total == 0)
                return;
            // E.g. position 10, end 15 and total 50 on a 100-pixel height give offset 20 and
            // length 10.
            int absolutePosition = position * bounds.height / total;
            int absoluteLength = (this.end - position) * bounds.height /
                            total;
            if (fromValue != 0) {
                int targetPosition = fromValue * bounds.height / total;
                int targetLength = (toValue - fromValue) *
                                   bounds.height / total;
                // A fraction of 0 keeps the current range, 1 lands on the target range, and values
                // between interpolate linearly.
                absolutePosition = (int) (absolutePosition +
                                   (targetPosition - absolutePosition) *
                                   fraction);
                absoluteLength = (int) (absoluteLength +
                                 (targetLength - absoluteLength) *
                                 fraction);
            }
            // The thumb is never shorter than 5 pixels, and a lengthened thumb is pulled up so it
            // still ends inside the bounds.
            if (absoluteLength < 5) {
            	absoluteLength = 5;
                if (absolutePosition + 5 > bounds.height) {
                	absolutePosition = bounds.height - 5;
                }
            }
            graphics.drawRegion(fillImage, 0, 0, thumbWidth,
                                absoluteLength, 0, bounds.x,
                                bounds.y + absolutePosition,
                                Graphics.TOP | Graphics.LEFT);
            return;
        }
        catch (Exception e) {
            // Any drawing failure, such as an unset image, is printed, and the bar stays partly
            // drawn.
            e.printStackTrace();
            return;
        }
    }
}
