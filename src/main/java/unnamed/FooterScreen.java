/*
 * Paints an InputField and then, unless the application reports low memory, the shared footerImage
 * centered on the field's bottom edge.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.Application;

public final class FooterScreen extends InputField {

    /**
     * Shared by all instances and null until assigned; MIDP drawImage throws on a null image.
     */
    public static Image footerImage = null;

    public FooterScreen(ColorSetB parent, String iconPath, short[] labelChars, StringBuffer initialValue, Image assetImage) {
        super(parent, iconPath, labelChars, initialValue, assetImage);
    }

    public final void paintAll(Graphics g) {
        super.paintAll(g);

        if (!Application.hasLowMemory) {
            g.drawImage(footerImage, this.bounds.x + (this.bounds.width / 2), this.bounds.getBottom() - 1, Graphics.VCENTER | Graphics.HCENTER);
        }
    }
}
