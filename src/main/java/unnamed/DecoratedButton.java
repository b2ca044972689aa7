package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.Application;

public final class DecoratedButton extends TimeField {
	
	public DecoratedButton(ColorSetB parent, String iconPath, short[] label, Time time,
			Image image) {
		super(parent, iconPath, label, time);
	} // constructor

	public final void paintAll(Graphics graphics) {
		super.paintAll(graphics);
		// skip the footer image on low-memory devices
		if (!Application.hasLowMemory) {
			// The footer image is centred on the bottom edge's midpoint, 1px up.
			graphics.drawImage(FooterScreen.footerImage, bounds.x + bounds.width / 2,
					bounds.getBottom() - 1, Graphics.HCENTER | Graphics.VCENTER);
		}
	} // paintAll(Graphics)
 
}
