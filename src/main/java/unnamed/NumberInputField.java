package unnamed;

import javax.microedition.lcdui.Graphics;

import sama.framework.app.AppCanvas;
import sama.framework.app.StorageUtil;

/**
 * Numeric entry row with a blinking underline cursor drawn on its own thread.
 */
public class NumberInputField extends BaseOverlay implements Runnable {

	private static int cursorHeight = 20;

	private StringBuffer digits = new StringBuffer();

	public final void applyBounds(int posX, int posY, int width) {
		super.applyBounds(posX, posY, width);
		bounds.height = getRowHeight();
	}
	
	protected final int getRowHeight() {
		Theme font;
		if (StorageUtil.sizeVariant == 1) {
			font = ArabicTextEncoder.getInstance();
		} else {
			font = FontSet.getInstance();
		}
		// Row height is the font height, plus the 20 px input box, plus 3 px of padding above and
		// below.
		return font.height + cursorHeight + 3 + 3;
	}

	private void drawCursor(boolean visible) {
		StringBuffer str = digits;
		Graphics graphics = getGraphics();
		int cursorX = bounds.x + 3 + 4;
		int width;
		if(str.length() == 0) {
			width = 0;
		} else {
			Theme f;
			if (StorageUtil.sizeVariant == 1) {
				f = ArabicTextEncoder.getInstance();
			} else {
				f = FontSet.getInstance();
			}
			width = f.measureWidth(f.bufferToGlyphs(str));
		}
		cursorX += width;
		// The cursor sits 4 px above the bottom padding of the box.
		int cursorY = bounds.y + bounds.height - 3 - 4;
		// Drawing in white erases the cursor, so the blink alternates between the dark color and
		// the background.
		graphics.setColor(visible ? 6184542 : 16777215);
		graphics.drawRect(cursorX, cursorY, 7, 1);
		AppCanvas.flushCanvas();
	}
	
	public final void paintField() {
		Graphics graphics = getGraphics();
		Theme smallFont;
		final NumberInputField _this = this;
		if (StorageUtil.sizeVariant == 1) {
			smallFont = ArabicTextEncoder.getInstance();
		} else {
			smallFont = FontSet.getInstance();
		}
		if (isFocused()) {
			graphics.setColor(ItemList.focusColor);
			graphics.fillRect(_this.bounds.x, _this.bounds.y, _this.bounds.width, _this.bounds.height);
			smallFont.setTheme(1);
		}
		smallFont.paintFooter(graphics, _this.bounds.y + 3, _this.bounds.x + _this.bounds.width - 3, _this.label);
		
		graphics.setColor(16777215);
		graphics.fillRect(_this.bounds.x + 3, _this.bounds.y + _this.bounds.height - 3 - cursorHeight, _this.bounds.width - 3 - 3, cursorHeight);
		if (isFocused()) {
			graphics.setColor(ItemList.focusColor);
		} else {
			graphics.setColor(10066329);
		}
		graphics.drawRect(_this.bounds.x + 3, _this.bounds.y + _this.bounds.height - 3 - cursorHeight, _this.bounds.width - 3 - 3, cursorHeight);
		StringBuffer str = digits;
		if (str.length() == 0)
			return;
		Theme smallFont1;
		if (StorageUtil.sizeVariant == 1) {
			smallFont1 = ArabicTextEncoder.getInstance();
		} else {
			smallFont1 = FontSet.getInstance();
		}
		smallFont1.setTheme(0);
		short[] g = smallFont1.bufferToGlyphs(str);
		
		// text is centered vertically inside the input box
		smallFont1.paintTitle(graphics, _this.bounds.y + _this.bounds.height - 3 - cursorHeight + (cursorHeight - smallFont1.height) / 2, _this.bounds.x + 3 + 4, g);
	}

	/**
	 * Each call starts another blink thread, which runs until focus is lost.
	 */
	public final void startCursorBlink() {
		super.startCursorBlink();
		new Thread(this).start();
	}

	/**
	 * Toggles the cursor every 300 ms while focused. When bounds is null the loop spins without
	 * sleeping.
	 */
	public void run() {
		boolean state = true;
		while (isFocused()) {
			if (bounds != null) {
				drawCursor(state);
				state = !state;
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
				}
			}
		}
	}

	/**
	 * The cursor is erased on exit so no mark stays behind after the blink thread ends.
	 */
	public final void onExit() {
		super.onExit();
		drawCursor(false);
	}

	public final boolean handleKey(int keyCode, boolean longPress) {
		if (super.handleKey(keyCode, longPress)) {
			return true;
		}
		StringBuffer str = digits;
		// digit keys append, -8 deletes the last digit
		if (keyCode >= 48 && keyCode < 58) {
			str.append(keyCode - 48);
			AppCanvas.repaintCurrent();
		} else if (keyCode == -8) {
			if (str.length() > 0 ) {
				str.deleteCharAt(str.length() - 1);
				AppCanvas.repaintCurrent();
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
		return true;
	}
}
