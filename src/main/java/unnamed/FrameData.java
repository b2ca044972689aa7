package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Pairs a short array with an image; the ScrollPicker argument is accepted but not kept.
 */
final class FrameData {
    private short[] values;
    private Image image;

    public FrameData(ScrollPicker ctx, short[] v, Image i) {
        values = v;
        image = i;
    }

    /**
     * Static accessors read the private fields of the given instance.
     */
    static Image getImage(FrameData o) {
        return o.image;
    }

    static short[] getValues(FrameData o) {
        return o.values;
    }
}
