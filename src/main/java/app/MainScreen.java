/*
 * Shows a scrolling block of encoded text with one menu command, and quits the application when
 * that command is chosen or the bottom strip is tapped. The text view is built lazily:
 * paintContent calls setup on its first run, and the key and pointer handlers rely on it already
 * existing. draw takes one of three paint paths: a flat fill in low-memory mode, a cached back
 * buffer, or a direct skin blit. It then always paints a short label on top. Keys and taps refresh
 * and repaint only when the view reports that it moved or consumed the input.
 */
package app;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.Application;

import unnamed.ActionItem;
import unnamed.ArabicFont2;
import unnamed.CalendarScreen4;
import unnamed.FontSet;
import unnamed.Rect;
import unnamed.ScrollableList;

public final class MainScreen extends unnamed.BaseScreen {
	/**
	 * Built once by setup, then shared by painting, scrolling and tap handling.
	 */
	private ScrollableList textView;

	public MainScreen() {
		super(null, null, (byte) 0);
	}

	protected final void setup() {
		Rect contentArea = this.getContentArea();
		short[] text = { 165, 49, 64, -2, 63, 118, 132, 56, -2, 165, 125, -2, 63, 126, 69, -2, 165, 87, 124, 165, 127,
				-2, 161, 126, 165, 51, -2, 165, 63, 130, 165, 125, 57, -2, 111, 86, 136, 56, -2, 63, 66, 164, 49, 116,
				-2, 75, 60, 115, 50, -2, 115, 66, 164, -2, 67, 62, 164, 119, 162, -2, 63, 48, 118, 154, 23, -2, 145,
				54, 154, -2, 165, 119, 152, 86, 164, 131, 57, -2, 165, 125, -2, 165, 49, 64, -2, 63, 126, 69, -2, 165,
				87, 124, 165, 127, -2, 131, 127, -2, 75, 60, 115, 50, -2, 133, 60, 131, -2, 161, 164, 49, 130, -2, 63,
				118, 132, 56, -2, 79, 164, 67, 72, -2, 171, 65, -2, 127, 165, -2, 165, 125, -2, 119, 164, 49, 154, -2,
				-5, 119, 119, 119, 46, 115, 97, 109, 97, 116, 111, 111, 115, 46, 105, 114, -5, -2, 133, 126, 49, 130,
				165, 127, 51, -2, 63, 66, 164, 49, 48, 130, 23, -4, 161, 164, -2, 153, 114, 78, 126 };
		// With no skin the list draws straight to the screen graphics and gets no background
		// image. With a skin it draws into the back buffer, so draw can later copy the cached
		// frame.
		Image skinImage = this.skin == null ? null : this.skin.icon;
		Graphics gfx = this.skin == null ? this.getGraphics() : this.backBuffer.getGraphics();
		this.textView = new ScrollableList(gfx, contentArea, text, FontSet.getInstance(), CalendarScreen4.textColor,
				true, skinImage);
	}

	protected final void createMenus() {
		short[] label = { 133, 126, 61, 147 };
		this.rightMenu = new ActionItem(1, label);
		this.addItem(this.rightMenu, 0);
	}

	public final void draw() {
		// Reset to the full height on every draw, so the bottom label here and the tap strip in
		// onPointerPressed are both measured from the lower edge.
		this.height = this.fullHeight;
		Graphics gfx;
		if (this.lowMemory) {
			gfx = this.getGraphics();
			gfx.setColor(208754);
			gfx.fillRect(0, 0, this.width, this.height);
			this.paintHeader(gfx);
			this.paintContent(gfx);
		} else if (this.useBackBuffer) {
			// updateEnabled works as a one-shot dirty flag. The first pass renders skin, header
			// and content into the back buffer and clears the flag. Later passes only copy the
			// buffer to the screen until the flag is set again.
			if (this.updateEnabled) {
				this.updateEnabled = false;
				gfx = this.backBuffer.getGraphics();
				gfx.drawRegion(this.skin.icon, 0, 0, this.width, this.height, 0, 0, 0, Graphics.TOP | Graphics.LEFT);
				this.paintHeader(gfx);
				this.paintContent(gfx);
			} else {
				gfx = this.getGraphics();
				gfx.drawImage(this.backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
			}
		} else {
			gfx = this.getGraphics();
			gfx.drawRegion(this.skin.icon, 0, 0, this.width, this.height, 0, 0, 0, Graphics.TOP | Graphics.LEFT);
			this.paintHeader(gfx);
			this.paintContent(gfx);
		}

		// Runs after every branch on the screen graphics, so the label sits on top whichever path
		// ran, placed one font height above fullHeight.
		Graphics g = this.getGraphics();
		short[] label = { 153, 164, 49, 48, 130 };
		ArabicFont2 font = ArabicFont2.getInstanceFor(CalendarScreen4.textColor);
		font.paintLeftAligned(g, this.fullHeight - font.height, 10, label);
	}

	protected final void paintContent(Graphics gfx) {
		// Lazy creation means the first paint also builds the view that scrolling and tapping use.
		if (this.textView == null) {
			this.setup();
		}

		// In low-memory mode the view only has its highlight turned off and is not refreshed.
		if (Application.hasLowMemory) {
			this.textView.setHighlight(false);
			return;
		}
		this.textView.refresh();
	}

	public final boolean onKeyEvent(int key, boolean longPress) {
		if (super.onKeyEvent(key, longPress)) {
			return true;
		}
		switch (key) {
		// -2 scrolls down and -1 scrolls up. Either key is reported as handled even when the view
		// cannot move further, and any other key returns false so the caller can process it.
		case -2:
			if (this.textView.scrollDown()) {
				this.textView.refresh();
				this.repaint();
			}
			return true;
		case -1:
			if (this.textView.scrollUp()) {
				this.textView.refresh();
				this.repaint();
			}
			return true;
		default:
			return false;
		}
	}

	/**
	 * The item is not inspected, so every menu command quits.
	 */
	public final void onItemSelected(ActionItem item) {
		Application.quitApp();
	}

	public final boolean onPointerPressed(int x, int y) {
		// a tap on the bottom line quits
		if (y > this.height - ArabicFont2.getInstance().height) {
			Application.quitApp();
			return true;
		} else if (this.textView.handlePointer(x, y)) {
			this.textView.refresh();
			this.draw();
			return true;
		} else {
			return super.onPointerPressed(x, y);
		}
	}
}
