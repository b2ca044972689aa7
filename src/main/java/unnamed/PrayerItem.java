package unnamed;

import javax.microedition.lcdui.Graphics;

import sama.framework.app.AppCanvas;
import sama.framework.app.Application;

/**
 * List item that also paints a number beside its icon and, when memory is not low, a footer image
 * centered across the canvas.
 */
public final class PrayerItem extends ListItem {
	private int value;

	public PrayerItem(int id, String iconSrc, int value) {
		super(id, iconSrc);
		this.value = value;
	}

	public final void paint(Graphics g, int width, int height, int itemWidth,
			int itemHeight, int x, int y, int paintX, int paintY) {
		super.paint(g, width, height, itemWidth, itemHeight, x, y, paintX, paintY);
		font.paintTitle(g, itemHeight + (paintY - ((Theme) font).height) / 2, itemWidth + 4,
				font.stringToGlyphs(String.valueOf(value)));
		// The footer image is skipped on low memory.
		if (!Application.hasLowMemory) {
			g.drawImage(FooterScreen.footerImage, AppCanvas.getCanvasWidth() / 2, itemHeight + paintY - 1,
					Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	public final void setValue(int value) {
		this.value = value;
	}
}
