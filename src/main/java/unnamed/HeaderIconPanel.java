package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.Application;

/**
 * A {@link Menus} that also draws the footer image centered on its bottom edge.
 */
public final class HeaderIconPanel extends Menus {

    /**
     * The thumb argument is accepted but not passed to the base class.
     */
    public HeaderIconPanel(ColorSetB parent, String iconPath, short[] label, SimpleDate initialDate, Image thumb) {
        super(parent, iconPath, label, initialDate);
    }

    public final void paintAll(Graphics g) {
        super.paintAll(g);

        // The footer image is skipped on low memory. Centering it on bottom - 1 makes it straddle
        // the panel's bottom edge.
        if (!Application.hasLowMemory)
            g.drawImage(FooterScreen.footerImage, bounds.x + bounds.width / 2, bounds.getBottom() - 1, Graphics.HCENTER | Graphics.VCENTER);
    }
}
