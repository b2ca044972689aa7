package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.Application;

public final class DecoratedButton extends TimeField {
	
	public DecoratedButton(ColorSetB view, String value, short[] label, Time intervalCodes,
			Image image) {
		super(view, value, label, intervalCodes);
	} // constructor

	public final void paintAll(Graphics graphics) {
		super.paintAll(graphics);
		// skip the footer image on low-memory devices
		if (!Application.hasLowMemory) {
			// Anchor 3 is HCENTER | VCENTER, so the footer image is centred on the bottom edge's
			// midpoint, 1px up.
			graphics.drawImage(FooterScreen.footerImage, bounds.x + bounds.width / 2,
					bounds.getBottom() - 1, 3);
		}
	} // paintAll(Graphics)
 
}
