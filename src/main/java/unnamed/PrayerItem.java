/*
 * List item that paints the base item, then draws its integer value. Unless memory is low, it also
 * draws the shared footer image centred along its bottom row. setValue changes the number shown on
 * the next paint.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import sama.framework.app.AppCanvas;
import sama.framework.app.Application;

public final class PrayerItem extends ListItem {
	private int value;

	public PrayerItem(int id, String iconSrc, int value) {
		super(id, iconSrc);
		this.value = value;
	}

	public final void paint(Graphics g, int index, int right, int left,
			int top, int scrollX, int clipTop, int clipBottom, int itemHeight) {
		super.paint(g, index, right, left, top, scrollX, clipTop, clipBottom, itemHeight);
		// The value is centred vertically: itemHeight 30 and font height 14 give y top + 8.
		font.paintLeftAligned(g, top + (itemHeight - font.height) / 2, left + 4,
				font.stringToGlyphs(String.valueOf(value)));
		if (!Application.hasLowMemory) {
			g.drawImage(FooterScreen.footerImage, AppCanvas.getCanvasWidth() / 2, top + itemHeight - 1,
					Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	public final void setValue(int value) {
		this.value = value;
	}
}
