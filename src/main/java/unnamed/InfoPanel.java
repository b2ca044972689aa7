package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.Application;

public final class InfoPanel extends TextButton {
    public InfoPanel(ColorSetB parentContainer, String name, short[] text, StringBuffer leftText, Image leftIcon) {
        super(parentContainer, name, text, null, true);
    }

    public final void onResized(int newWidth, int newHeight) {
        super.onResized(newWidth, newHeight);
        // Cleared after the superclass resize, so no pending layout is left.
        layoutPending = false;
    }

    public final void markDirty() {
        dirty = true;
    }

    protected final void onShown(boolean shown) {
    }

    public final void paint(Graphics g) {
        paintFrame(g);
        if(icon != null) {
            // Anchor 24 places the icon's top-right corner 3 pixels in from the right edge.
            g.drawImage(icon, bounds.x + bounds.width - 3, bounds.y + 3, 24);
        }

        paintLabel(g);
        if(!Application.hasLowMemory) {
            // Anchor 3 centres the footer image horizontally and vertically on a point one pixel
            // above the bottom edge.
            g.drawImage(FooterScreen.footerImage, bounds.x + bounds.width / 2, bounds.getBottom() - 1, 3);
        }

    }

    public final boolean consumeKey(int keyCode, boolean keyDown) {
        return false;
    }
}
