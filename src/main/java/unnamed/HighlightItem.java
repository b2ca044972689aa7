package unnamed;

import javax.microedition.lcdui.Graphics;

import sama.framework.app.Application;

public final class HighlightItem extends ListItem {

    public boolean highlighted = false;

    public HighlightItem(int itemId, String text1, short[] text2, String iconUrl) {
        super(itemId, null, text2, null);
    }

    /**
     * Draws a line under the label of a highlighted item. It runs leftward from the text edge and
     * is clamped to left.
     */
    public final void paint(Graphics g, int x, int right, int left, int y, int textShift, int areaWidth, int areaHeight, int flags) {
        super.paint(g, x, right, left, y, textShift, areaWidth, areaHeight, flags);
        int fwidth = this.hasIcon ? 20 * sama.framework.app.StorageUtil.sizeVariant : 0;
        if (this.highlighted) {
            g.setColor(16777215);
            int wd = FontSet.getInstance().measureWidth(getChars()) - textShift;
            int wl = (right - this.margin) - fwidth;
            int lineX = wl - 4;
            // On low-memory devices the line uses a different colour and starts 10 pixels further
            // right.
            if (Application.hasLowMemory) {
                g.setColor(14803425);
                lineX += 10;
            }
            g.drawLine(lineX, y + 10, Math.max(lineX - wd, left), y + 10);
        }
    }
}
