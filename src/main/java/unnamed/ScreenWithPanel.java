/*
 * Builds a screen around a scrollable panel that subclasses create in populate, which runs lazily
 * on the first paint. Content paints straight to the screen graphics in low-memory mode and
 * through the back buffer otherwise. Key and pointer events go to the base screen first and then
 * to the panel.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class ScreenWithPanel extends BaseScreen {

	public ScrollableList panel;

	public ScreenWithPanel(short[] titleCodes, SimpleDate date,
			byte menuMode) {
		super(titleCodes, date, (byte) 0);
	}

	public ScreenWithPanel(short[] titleCodes, SimpleDate date) {
		super(titleCodes, date, (byte) 0);
	}

	/**
	 * Insets only when the screen is wider than 300, so a width of 320 gets the 7-pixel inset and
	 * 240 does not.
	 */
	protected Rect getContentArea() {
		Rect panelContentArea = new Rect(super.getContentArea());

		if (width > 300) {
			panelContentArea.inset(7);
		}

		return panelContentArea;
	}

	protected abstract void populate();

	/**
	 * populate must assign panel, because the low-memory branch uses it right after.
	 */
	protected final void setup() {

		populate();

		if (lowMemory) {
			panel.disableBars(0);
		}
	}

	protected void paintContent(Graphics g) {

		if (panel == null) {
			setup();
		}

		if (lowMemory) {
			panel.paintItems(getGraphics(), false);
		} else {

			final Graphics listBuffer = backBuffer.getGraphics();
			panel.paintItems(listBuffer, true);
		}
	}

	public final boolean onKeyEvent(int keyCode, boolean longPress) {

		if (super.onKeyEvent(keyCode, longPress))
			return true;

		// Let the panel handle the key first
		if (panel.handleKey(keyCode, longPress)) {
			repaint();
			return true;
		}

		// Keys -1 to -4 that neither the base screen nor the panel consumed each make one panel
		// move, then repaint the content and request a screen repaint.
		switch (keyCode) {
			case -4 :
				panel.fillUp();
				paintContent(getGraphics());
				repaint();
				System.gc();
				return true;
			case -3 :
				panel.countVisiblePages();
				paintContent(getGraphics());
				repaint();
				System.gc();
				return true;
			case -2 :
				panel.scrollDown();
				paintContent(getGraphics());
				repaint();
				System.gc();
				return true;

			case -1 :
				panel.scrollUp();
				paintContent(getGraphics());
				repaint();
				System.gc();
				return true;
		}

		return false;
	}

	public final boolean onPointerPressed(int xPos, int yPos) {

		if (super.onPointerPressed(xPos, yPos))
			return true;

		if (panel.handlePointer(xPos, yPos)) {

			draw();
			System.gc();
			return true;
		}

		return false;
	}

	public final boolean onPointerDragged(int xPos, int yPos) {

		if (super.onPointerDragged(xPos, yPos))
			return true;

		panel.onDragTo(xPos, yPos);

		return true;
	}

	public final boolean onPointerReleased(int xPos, int yPos) {

		if (super.onPointerReleased(xPos, yPos))
			return true;
		panel.handleSelect(xPos, yPos);
		return true;
	}
}
