/*
 * Draws a one-row bar into a cached offscreen image and returns it. The background depends on the
 * state passed to render. An optional icon and right-aligned text sit left of a band of vertical
 * tick lines, and an active or inactive marker is drawn over the ticks. render repaints only when
 * the image is missing, the state differs from the last call, or activate/deactivate changed the
 * flag.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.StorageUtil;

public class Component2 {
	private static final int HPADDING = 5;
	private static final int SEPARATOR_WIDTH = 14;
	/**
	 * glyphs of the text drawn on the bar
	 */
	public short[] glyphs;
	/**
	 * number of tick lines drawn at the right edge
	 */
	public int tickCount;
	/**
	 * draw the last tick line only to half the height
	 */
	public boolean halfHeight;
	public Image icon;
	public Image buffer;
	public Component2 nextBar;
	protected boolean active;
	private boolean cachedState;
	private boolean dirty;

	/**
	 * Dirty is set only on a real change, so repeated calls cause no repaint.
	 */
	public final void activate() {
		if (!active) {
			dirty = true;
			active = true;
		}
	}

	public final void deactivate() {
		if (active) {
			dirty = true;
			active = false;
		}
	}

	public final boolean isActive() {
		return active;
	}

	public final int measureWidth() {
		if (glyphs == null) {
			glyphs = FontSet.getInstance().bufferToGlyphs(new StringBuffer());
		}
		// The width is both paddings, plus the text width, plus 14 pixels per tick per
		// SEPARATORS_COUNT. Text 40 wide with tickCount 2 gives 50 plus 28 times that count.
		return HPADDING * 2 + FontSet.getInstance().measureWidth(glyphs)
				+ (SEPARATOR_WIDTH * tickCount * StorageUtil.SEPARATORS_COUNT);
	}

	public final Image render(boolean state) {
		if (buffer == null || (state != cachedState) || dirty) {
			cachedState = state;
			dirty = false;
			if (buffer == null) {
				// The image is sized only once, so later changes to glyphs or tickCount do not
				// resize it.
				buffer = Image.createImage(measureWidth(), ColorSetB.rowHeight);
			}
			Graphics g;
			int x;

			g = buffer.getGraphics();
			if (cachedState) {
				g.setColor(14255427);
				g.fillRect(0, 0, buffer.getWidth(), FontSet.getInstance().height);
				g.setColor(0);
				g.fillRect(0, FontSet.getInstance().height, buffer.getWidth(),
						buffer.getHeight() - FontSet.getInstance().height);
			} else {
				g.setColor(0);
				g.fillRect(0, 0, buffer.getWidth(), buffer.getHeight());
			}

			x = buffer.getWidth()
					- (tickCount * SEPARATOR_WIDTH * StorageUtil.SEPARATORS_COUNT);
			if (icon != null) {
				g.drawImage(icon, x, FontSet.getInstance().height / 2,
						Graphics.VCENTER | Graphics.RIGHT);
				x -= icon.getWidth();
			}

			FontSet.getInstance().paintRightAligned(g,
					(0 - FontSet.getInstance().height) / 2,
					x, glyphs);

			int x1;
			int y1 = 0, y2;

			g.setColor(5460819);
			y2 = buffer.getHeight();
			if (halfHeight) {
				y2 -= buffer.getHeight() / 2;
			}
			x1 = 0;
			for (int i = 0; i < tickCount; ++i) {
				// Width 100 and tickCount 3 give ticks at x 95, 81 and 67. Only the last, leftmost
				// one stops at y2, and the branch line then runs from 62 to 67 at mid height. With
				// tickCount 0 the loop is skipped and x1 stays 0.
				x1 = buffer.getWidth() - (i * SEPARATOR_WIDTH)
						- HPADDING;
				if (i == tickCount - 1)
					g.drawLine(x1, y1, x1, y2);
				else
					g.drawLine(x1, y1, x1, buffer.getHeight());
			}
			// draw the branch
			g.drawLine(x1 - HPADDING, buffer.getHeight() / 2, x1,
					buffer.getHeight() / 2);

			int x2;
			Image img;

			img = null;
			if (active) {
				img = Icons2.activeIcon();
			} else
				img = Icons2.inactiveIcon();
			x2 = buffer.getWidth() - (tickCount - 1) * SEPARATOR_WIDTH;
			y2 = (buffer.getHeight() - img.getHeight()) / 2;
			g.drawImage(img, x2, y2, Graphics.TOP | Graphics.RIGHT);
		}
		return buffer;
	}
}
