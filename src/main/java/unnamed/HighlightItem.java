/*
 * Adds an underline to a list item when it is highlighted, 10 pixels below y, running leftward
 * from just inside the text's right end across the measured text width but never past left. The
 * 20-pixel icon slot, scaled by sizeVariant, is subtracted only when the item has an icon. On
 * low-memory devices the line uses another color and shifts 10 pixels right.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import sama.framework.app.Application;

public final class HighlightItem extends ListItem {

    public boolean highlighted = false;

    public HighlightItem(int itemId, String iconPath, short[] encodedText, String text) {
        super(itemId, null, encodedText, null);
    }

    public final void paint(Graphics g, int x, int right, int left, int y, int textShift, int areaWidth, int areaHeight, int flags) {
        super.paint(g, x, right, left, y, textShift, areaWidth, areaHeight, flags);
        int iconWidth = this.hasIcon ? 20 * sama.framework.app.StorageUtil.sizeVariant : 0;
        if (this.highlighted) {
            g.setColor(16777215);
            int textWidth = FontSet.getInstance().measureWidth(getChars()) - textShift;
            int textRight = (right - this.margin) - iconWidth;
            int lineX = textRight - 4;
            if (Application.hasLowMemory) {
                g.setColor(14803425);
                lineX += 10;
            }
            g.drawLine(lineX, y + 10, Math.max(lineX - textWidth, left), y + 10);
        }
    }
}
