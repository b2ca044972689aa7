/*
 * Holds a short array and an image for one frame, read through static accessors; the picker
 * argument is not stored.
 */
package unnamed;

import javax.microedition.lcdui.Image;

final class FrameData {
    private short[] values;
    private Image image;

    public FrameData(ScrollPicker picker, short[] values, Image image) {
        this.values = values;
        this.image = image;
    }

    static Image getImage(FrameData frame) {
        return frame.image;
    }

    static short[] getValues(FrameData frame) {
        return frame.values;
    }
}
