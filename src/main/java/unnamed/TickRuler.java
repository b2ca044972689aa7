/*
 * Paints one ruler row, clipped to the area right of x. It draws an optional lead image and label
 * glyphs, then a tick every 14 px leftward from w, a short line past the last tick and an icon.
 * offset shifts everything horizontally.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.StorageUtil;

public final class TickRuler extends Component2
{

	public final void paint(Graphics g, int w, int x, int y, int offset)
	{
		update();
		ClipState clipState = new ClipState(g);
		// When the clip intersection is empty, nothing is drawn and the clip is left unchanged.
		if(!clipState.intersectClipRect(x, y, w - x, 0))
			return;
		// The label start moves left by 14 px per tick, scaled by sizeVariant.
		int labelsX = w - tickCount * 14 * StorageUtil.sizeVariant + offset;
		if(leadImage != null)
		{
			g.drawImage(leadImage, labelsX, y + FontSet.getInstance().height / 2, Graphics.VCENTER | Graphics.RIGHT);
			labelsX -= leadImage.getWidth();
		}
		FontSet.getInstance().paintRightAligned(g, y + (0 - FontSet.getInstance().height) / 2, labelsX, glyphs);
		g.setColor(tickColor);
		int tickX = 0;
		for(int i = 0; i < tickCount; i++)
		{
			// Ticks sit at w - 5, w - 19, w - 33 and so on; tickX keeps the last one for the line
			// and icon.
			tickX = w - i * 14 - 5 + offset;
			if(i == tickCount - 1)
				g.drawLine(tickX, y, tickX, y);
			else
				g.drawLine(tickX, y, tickX, y);
		}

		g.drawLine(tickX - 5, y, tickX, y);
		Image icon;
		if(alternate)
			icon = Icons2.getAlternateIcon();
		else
			icon = Icons2.getIcon();
		g.drawImage(icon, w - (tickCount - 1) * 14 + offset, y + (0 - icon.getHeight()) / 2, Graphics.TOP | Graphics.RIGHT);
		clipState.restoreClip();
	}

	private static int tickColor = 0x535353;
}
