package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.Application;

/**
 * A TextButton that also draws the shared footer image centered at its bottom edge; the background
 * argument is not used.
 */
public final class LogoCanvas extends TextButton
{

	public LogoCanvas(ColorSetB registry, String iconPath, short glyphs[], StringBuffer initialValue, Image background, boolean shapeEnabled)
	{
		super(registry, iconPath, glyphs, initialValue, shapeEnabled);
	}

	public final void paintAll(Graphics g)
	{
		super.paintAll(g);
		// The footer image is left out when memory is reported low.
		if(!Application.hasLowMemory)
			g.drawImage(FooterScreen.footerImage, bounds.x + bounds.width / 2, bounds.getBottom() - 1, Graphics.VCENTER | Graphics.HCENTER);
	}
}
