package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.Application;

public final class InfoPanel extends TextButton {
    public InfoPanel(ColorSetB parentContainer, String iconPath, short[] labelCodes, StringBuffer initialValue, Image background) {
        super(parentContainer, iconPath, labelCodes, null, true);
    }

    public final void layout(int x, int width) {
        super.layout(x, width);
        // Cleared after the superclass layout, so a tap opens no keypad.
        acceptsInput = false;
    }

    public final void startCursorThread() {
        active = true;
    }

    protected final void drawCursor(boolean shown) {
    }

    public final void paintAll(Graphics g) {
        paintFocusBorder(g);
        if(iconImage != null) {
            // The icon's top-right corner sits 3 pixels in from the right edge.
            g.drawImage(iconImage, bounds.x + bounds.width - 3, bounds.y + 3, Graphics.TOP | Graphics.RIGHT);
        }

        paintIcon(g);
        if(!Application.hasLowMemory) {
            // The footer image is centred horizontally and vertically on a point one pixel above
            // the bottom edge.
            g.drawImage(FooterScreen.footerImage, bounds.x + bounds.width / 2, bounds.getBottom() - 1, Graphics.VCENTER | Graphics.HCENTER);
        }

    }

    public final boolean handleKey(int keyCode, boolean longPress) {
        return false;
    }
}
