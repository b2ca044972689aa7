/*
 * Takes a number typed on the keypad and draws it in a white box under a right-aligned label. The
 * inherited key handler gets first refusal; after that, digit keys append to digits and key -8
 * removes the last one, each change asking for a repaint. While the field is focused, a thread
 * started by startCursorBlink toggles an underline after the last digit every 300 ms. Every method
 * picks its font the same way: ArabicTextEncoder when StorageUtil.sizeVariant is 1, otherwise
 * FontSet.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import sama.framework.app.AppCanvas;
import sama.framework.app.StorageUtil;

public class NumberInputField extends BaseOverlay implements Runnable {

	/**
	 * Height of the input box, shared by every instance.
	 */
	private static int cursorHeight = 20;

	private StringBuffer digits = new StringBuffer();

	public final void applyBounds(int y, int x, int width) {
		super.applyBounds(y, x, width);
		// The height set by the superclass is replaced with the row height.
		bounds.height = getRowHeight();
	}
	
	protected final int getRowHeight() {
		Theme font;
		if (StorageUtil.sizeVariant == 1) {
			font = ArabicTextEncoder.getInstance();
		} else {
			font = FontSet.getInstance();
		}
		// A label row plus the box plus 3 px above and below; a font height of 16 gives 16 + 20 +
		// 3 + 3 = 42.
		return font.height + cursorHeight + 3 + 3;
	}

	private void drawCursor(boolean visible) {
		Graphics graphics = getGraphics();
		// The cursor sits 3 px of field padding plus 4 px of box inset plus the digits' width from
		// the left, so it follows the last digit.
		int cursorX = bounds.x + 3 + 4;
		int width;
		if(digits.length() == 0) {
			width = 0;
		} else {
			Theme font;
			if (StorageUtil.sizeVariant == 1) {
				font = ArabicTextEncoder.getInstance();
			} else {
				font = FontSet.getInstance();
			}
			width = font.measureWidth(font.bufferToGlyphs(digits));
		}
		cursorX += width;
		int cursorY = bounds.y + bounds.height - 3 - 4;
		// Hiding draws in the box's own fill color, which erases the underline.
		graphics.setColor(visible ? 6184542 : 16777215);
		// drawRect covers width + 1 by height + 1 pixels, so the underline is 8 by 2.
		graphics.drawRect(cursorX, cursorY, 7, 1);
		AppCanvas.flushCanvas();
	}
	
	public final void paintField() {
		Graphics graphics = getGraphics();
		Theme smallFont;
		if (StorageUtil.sizeVariant == 1) {
			smallFont = ArabicTextEncoder.getInstance();
		} else {
			smallFont = FontSet.getInstance();
		}
		if (isFocused()) {
			graphics.setColor(ItemList.focusColor);
			graphics.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
			// A focused field gets the focus color behind it, and its label is drawn in theme 1.
			smallFont.setTheme(1);
		}
		smallFont.paintRightAligned(graphics, bounds.y + 3, bounds.x + bounds.width - 3, label);
		
		graphics.setColor(16777215);
		graphics.fillRect(bounds.x + 3, bounds.y + bounds.height - 3 - cursorHeight, bounds.width - 3 - 3, cursorHeight);
		if (isFocused()) {
			graphics.setColor(ItemList.focusColor);
		} else {
			graphics.setColor(10066329);
		}
		graphics.drawRect(bounds.x + 3, bounds.y + bounds.height - 3 - cursorHeight, bounds.width - 3 - 3, cursorHeight);
		if (digits.length() == 0)
			return;
		Theme digitFont;
		if (StorageUtil.sizeVariant == 1) {
			digitFont = ArabicTextEncoder.getInstance();
		} else {
			digitFont = FontSet.getInstance();
		}
		digitFont.setTheme(0);
		short[] glyphs = digitFont.bufferToGlyphs(digits);
		
		// text is centered vertically inside the input box
		digitFont.paintLeftAligned(graphics, bounds.y + bounds.height - 3 - cursorHeight + (cursorHeight - digitFont.height) / 2, bounds.x + 3 + 4, glyphs);
	}

	public final void startCursorBlink() {
		super.startCursorBlink();
		// Each call starts a fresh thread, which runs until the field loses focus.
		new Thread(this).start();
	}

	public void run() {
		boolean state = true;
		while (isFocused()) {
			if (bounds != null) {
				drawCursor(state);
				// The state flips after each draw, so the cursor alternates between shown and
				// hidden.
				state = !state;
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
				}
			}
		}
	}

	public final void onExit() {
		super.onExit();
		// The cursor is drawn hidden on exit so no underline stays behind.
		drawCursor(false);
	}

	public final boolean handleKey(int keyCode, boolean longPress) {
		if (super.handleKey(keyCode, longPress)) {
			return true;
		}
		// digit keys append, -8 deletes the last digit
		if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
			// The key's offset from KEY_NUM0 is 0 to 9 and is appended as one decimal digit.
			digits.append(keyCode - Canvas.KEY_NUM0);
			AppCanvas.repaintCurrent();
		} else if (keyCode == -8) {
			if (digits.length() > 0 ) {
				digits.deleteCharAt(digits.length() - 1);
				AppCanvas.repaintCurrent();
				return true;
			} else {
				// A delete on an empty field is reported as unhandled.
				return false;
			}
		} else {
			return false;
		}
		return true;
	}
}
