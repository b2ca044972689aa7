package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.AppCanvas;
import sama.framework.app.Application;

/**
 * PIN entry of four fields, up to four digits each. While a field is edited, its digits live in
 * its StringBuffer. setEditing(false) parses all four buffers back into pinValues.
 */
public final class PinScreen extends InputField {
	/**
	 * selected zone
	 * 
	 * 0 = first part of PIN
	 * 1 = second part of PIN
	 * 2 = third part of PIN
	 * 3 = fourth part of PIN
	 */ 
	private int selectedIndex = 0;

	/**
	 * true if the selected zone is being edited
	 */
	private boolean editing = false;
	
	/**
	 * entered PIN digits
	 */
	private DigitFormatter pinValues;
	
	// cached values used by paintBar()
	private int fieldsTop;
	/**
	 * The field positions below are only valid after layout(). paintBar() and onPointer() both
	 * read them.
	 */
	private int field0Left;
	private int field0Width;
	private int field1Left;
	private int field1Width;
	private int field2Left;
	private int field2Width;
	private int field3Left;
	private int field3Width;
	private int gapWidth;
	private short[] separatorCodes;
	
	// text typed into each field
	private StringBuffer firstText;
	private StringBuffer secondText;
	private StringBuffer thirdText;
	private StringBuffer fourthText;
 
	public PinScreen(ColorSetB view, String unused, short[] codes) {
		// constructor
		super(codes);
		// cache the view colors and shared font
		parent = view;
		font = FontSet.getInstance();
		pinValues = new DigitFormatter();
		// The buffers start from the current model values, so committing before any edit parses
		// the same numbers back.
		firstText = new StringBuffer(String.valueOf(pinValues.index));
		secondText = new StringBuffer(String.valueOf(pinValues.firstPart));
		thirdText = new StringBuffer(String.valueOf(pinValues.secondPart));
		fourthText = new StringBuffer(String.valueOf(pinValues.thirdPart));
	} // constructor

	/**
	 * calculates the PIN widget layout from the requested horizontal placement and width
	 */
	public final void layout(int x, int width) {
		bounds = new Rect(x, 0, width, ColorSetB.rowHeight);
		try {
			// create the compact separator and cache its width
			separatorCodes = font.bufferToGlyphs(new StringBuffer("-"));
			gapWidth = font.measureWidth(separatorCodes);
			
			// The field width is measured from a sample four-digit string. All four fields share
			// that width.
			if (AppCanvas.getCanvasWidth() > 200) {
				// 1234 for bigger screens
				field0Width = font.measureWidth(font.bufferToGlyphs(new StringBuffer("1234")));
			} else {
				// 4423 for smaller screens
				field0Width = font.measureWidth(font.bufferToGlyphs(new StringBuffer("4423")));
			}
			field1Width = field0Width;
			field2Width = field0Width;
			field3Width = field0Width;

			// Four fields, three gaps and 6px padding on each side. For example, a field of 30 and
			// a gap of 8 give 120 + 24 + 12 = 156.
			barWidth = field0Width + gapWidth + field1Width + gapWidth + field2Width + gapWidth +
					field3Width + 6 + 6;
			if (!Application.hasLowMemory) {
				// reused cursor bar for the full layout width
				if (imageCache == null) {
					imageCache = new Hashtable();
				}
				// Stretched bars are shared by width, so widgets of equal barWidth reuse one
				// image. On low-memory devices barImage is not touched here.
				barImage = (Image) imageCache.get(new Integer(barWidth));
				if (barImage == null) {
					barImage = BarUtil.stretchHorizontal(barWidth, Image.createImage(barImagePath), 10, 10);
					imageCache.put(new Integer(barWidth), barImage);
				}
			}
			// These fonts are created once and never on low-memory devices. paintBar() uses
			// FontSet.getInstanceFor there instead.
			if (primaryFont == null && !Application.hasLowMemory) {
				// create the fonts on first layout
				primaryFont = new FontSet(fontStyle);
				secondaryFont = new FontSet(secondaryFontId);
			}
			
			// room reserved for the icon, if any
			iconSpace = iconImage == null ? 3 : 9 + iconImage.getWidth();
			
			// cached coordinates used on every paint
			fieldsTop = bounds.x + 3;
			barX = fieldsTop + barWidth;
			if (Application.hasLowMemory) {
				barX = barX - 5;
				fieldsTop = fieldsTop - 5;
			}
			// The first field starts 6px in, matching the padding counted in barWidth. Each next
			// field starts after the previous field and one gap.
			field0Left = fieldsTop + 6;
			field1Left = field0Left + field0Width + gapWidth;
			field2Left = field1Left + field1Width + gapWidth;
			field3Left = field2Left + field2Width + gapWidth;
		} catch (Exception webException) {
			webException.printStackTrace();
		}
	} // layout()

	/**
	 * paints the four PIN fields and their separators; the selected field gets a filled background
	 */
	protected final void paintBar(Graphics graphics) {
		paintBackground(graphics);
		Theme activeFont;

		if (Application.hasLowMemory) {
			// low-memory devices use the secondary font and the shadow color
			activeFont = FontSet.getInstanceFor(secondaryFontId);
			graphics.setColor(ColorSetB.shadowColor);
		} else {
			// otherwise the input field font and the menu color
			activeFont = InputField.secondaryFont;
			graphics.setColor(Menus.color);
		}
		Theme centerFont; // while editing, the typed text is drawn instead of the stored value
		// The field being edited shows its raw typed text with no filled background. Other fields
		// show the model value, with a fill if selected.
		if (editing && selectedIndex == 0) {
			if (Application.hasLowMemory) {
				centerFont = FontSet.getInstanceFor(secondaryFontId);
			} else {
				centerFont = InputField.secondaryFont;
			}
			centerFont.paintCentered(graphics, barY, field0Left + field0Width / 2,
					font.bufferToGlyphs(firstText));
		} else {
			// otherwise paint the selected field's digits on top of the field background rect
			if (selectedIndex == 0) {
				// This fill rectangle is the same one onPointer() uses as the hit area. Change
				// both together.
				graphics.fillRect(field0Left, barY + 4, field0Width,
						font.height - 6);
			}
			centerFont = activeFont;
			int rowY = barY;
			int centerX = field0Left + field0Width / 2;
			Theme textFont = font;
			DigitFormatter values;
			StringBuffer buffer;
			// A first field of 0 draws blank. Any other value is left-padded to four digits, so 42
			// draws as "0042".
			if ((values = pinValues).index == 0) {
				buffer = new StringBuffer("");
			} else {
				buffer = new StringBuffer(String.valueOf(values.index));
				for (int currentLength = buffer.length(); currentLength < 4; ++currentLength) {
					buffer.insert(0, '0');
				}
			}
			centerFont.paintCentered(graphics, rowY, centerX, textFont.bufferToGlyphs(buffer));
		}

		// separator between the first and second field
		activeFont.paintCentered(graphics, barY, field1Left - (field1Left - field0Left - field0Width) / 2,
				separatorCodes);
		if (editing && selectedIndex == 1) {
			if (Application.hasLowMemory) {
				centerFont = FontSet.getInstanceFor(secondaryFontId);
			} else {
				centerFont = InputField.secondaryFont;
			}
			centerFont.paintCentered(graphics, barY, field1Left + field1Width / 2,
					font.bufferToGlyphs(secondText));
		} else {
			if (selectedIndex == 1) {
				graphics.fillRect(field1Left, barY + 4, field1Width,
						font.height - 6);
			}
			activeFont.paintCentered(graphics, barY, field1Left + field1Width / 2,
					font.bufferToGlyphs(pinValues.formatFirstPart()));
		}
		// Each separator is centred in its gap. With field1Left 50, field0Left 10 and width 30,
		// the gap is 10 and the separator is drawn at x 45.
		activeFont.paintCentered(graphics, barY, field2Left - (field2Left - field1Left - field1Width) / 2,
				separatorCodes);
		if (editing && selectedIndex == 2) {
			if (Application.hasLowMemory) {
				centerFont = FontSet.getInstanceFor(secondaryFontId);
			} else {
				centerFont = InputField.secondaryFont;
			}
			centerFont.paintCentered(graphics, barY, field2Left + field2Width / 2,
					font.bufferToGlyphs(thirdText));
		} else {
			if (selectedIndex == 2) {
				graphics.fillRect(field2Left, barY + 4, field2Width,
						font.height - 6);
			}
			activeFont.paintCentered(graphics, barY, field2Left + field2Width / 2,
					font.bufferToGlyphs(pinValues.formatSecondPart()));
		}
		activeFont.paintCentered(graphics, barY, field3Left - (field3Left - field2Left - field2Width) / 2,
				separatorCodes);
		if (editing && selectedIndex == 3) {
			if (Application.hasLowMemory) {
				// Reassigning activeFont is harmless only because nothing is drawn after this
				// branch returns.
				activeFont = FontSet.getInstanceFor(secondaryFontId);
			} else {
				activeFont = InputField.secondaryFont;
			}
			activeFont.paintCentered(graphics, barY, field3Left + field3Width / 2,
					font.bufferToGlyphs(fourthText));
			return;
		}
		if (selectedIndex == 3) {
			graphics.fillRect(field3Left, barY + 4, field3Width,
					font.height - 6);
		}
		activeFont.paintCentered(graphics, barY, field3Left + field3Width / 2,
				font.bufferToGlyphs(pinValues.formatThirdPart()));
	} // paintBar(Graphics)

	/**
	 * deletes one character from the currently selected PIN field
	 */
	public final void backspace() {
		// start editing on first backspace
		if (!editing) {
			// Starting an edit empties the field and zeroes its model part. So the first backspace
			// on a field blanks all of it, not one digit.
			setEditing(true);
		}
		switch (selectedIndex) {
		case 0:
			// An empty buffer is left as is.
			if (firstText.length() <= 0) break;
			firstText.delete(firstText.length() - 1, firstText.length());
			break;
		case 1:
			if (secondText.length() <= 0) break;
			secondText.delete(secondText.length() - 1, secondText.length());
			break;
		case 2:
			if (thirdText.length() <= 0) break;
			thirdText.delete(thirdText.length() - 1, thirdText.length());
			break;
		case 3:
			if (fourthText.length() <= 0) break;
			fourthText.delete(fourthText.length() - 1, fourthText.length());
			break;
		}
		// repaint the current backbuffer and drawing surface immediately.
		paintBar(AppCanvas.getCanvasGraphics());
		// Both surfaces are painted before the single flush.
		paintBar(parent.getGraphics());
		AppCanvas.flushCanvas();
	} // backspace()

	/**
	 * appends one digit to the currently selected PIN field, then advances to the next field
	 * after four digits
	 */
	public final void appendChar(char digit) {
		// start editing on first digit
		if (!editing) {
			// The first digit clears the field first, so typing replaces the old value instead of
			// extending it.
			setEditing(true);
		}
		switch (selectedIndex) {
		case 0:
			firstText.append(digit);
			// The fourth digit ends the edit and moves on, with field 3 wrapping to 0. The next
			// digit in the new field starts a fresh edit there.
			if (firstText.length() == 4) {
				selectedIndex = (selectedIndex + 1) % 4;
				setEditing(false);
			}
			break;
		case 1:
			secondText.append(digit);
			if (secondText.length() == 4) {
				selectedIndex = (selectedIndex + 1) % 4;
				setEditing(false);
			}
			break;
		case 2:
			thirdText.append(digit);
			if (thirdText.length() == 4) {
				selectedIndex = (selectedIndex + 1) % 4;
				setEditing(false);
			}
			break;
		case 3:
			fourthText.append(digit);
			if (fourthText.length() == 4) {
				selectedIndex = (selectedIndex + 1) % 4;
				setEditing(false);
			}
			break;
		}
		// repaint the current backbuffer and flush it immediately.
		paintBar(AppCanvas.getCanvasGraphics());
		paintBar(parent.getGraphics());
		AppCanvas.flushCanvas();
	} // appendChar(char)

	public final void paintAll(Graphics graphics) {
		paintFocusBorder(graphics);
		// Icon, hint and fields are drawn while holding stateLock.
		synchronized (stateLock) {
			// form-specific icon, when present.
			if (iconImage != null) {
				// Anchor 24 is TOP | RIGHT, so the icon's top-right corner sits 3px inside the
				// right edge.
				graphics.drawImage(iconImage, bounds.x + bounds.width - 3, bounds.y + 3, Graphics.TOP | Graphics.RIGHT);
			}
			// label, when present.
			if (symbols != null) {
				paintIcon(graphics);
			}
			paintBar(graphics);
		}
	} // paintAll(Graphics)

	public final void run() {
	} // run()

	/**
	 * handles digits, backspace, and horizontal field navigation.
	 */
	public final boolean handleKey(int keyCode, boolean repeated) {
		switch (keyCode) {
		case -4: // move to the next PIN field
			setEditing(false);
			// move right to the next PIN field, wrapping after the last one
			selectedIndex = (selectedIndex + 1) % 4;

			// repaint the selection immediately.
			paintBar(AppCanvas.getCanvasGraphics());
			paintBar(parent.getGraphics());
			AppCanvas.flushCanvas();
			return true;
		case -3: // move to the previous PIN field
			setEditing(false);
			// move left to the previous PIN field, wrapping before the first one
			selectedIndex = (selectedIndex - 1) % 4;
			// array indexes cannot be negative, so normalize the wraparound.
			if (selectedIndex < 0) {
				selectedIndex += 4;
			}
			// repaint the selection immediately.
			paintBar(AppCanvas.getCanvasGraphics());
			paintBar(parent.getGraphics());
			AppCanvas.flushCanvas();
			return true;
		case -2: // vertical keys end editing and are not consumed
		case -1:
			// Editing is committed before the key is passed on, so the container sees the updated
			// model.
			setEditing(false);
			return false;
        }

		// digits append into the selected PIN field.
		if (keyCode >= 48 && keyCode < 58) {
			appendChar((char) keyCode);
			return true;
		}

		// backspace removes one digit from the selected PIN field.
		if (keyCode == -8) {
			backspace();
			return true;
		}
		return false;
	} // handleKey(int, boolean)

	/**
	 * starts or finishes editing the selected PIN field.
	 */
	private void setEditing(boolean state) {
		// Starting an edit resets only the selected field. Finishing re-parses all four buffers,
		// whichever field was edited.
		editing = state;
		if (editing) {
			// starting edit
			
			// clear the selected field when editing
			switch (selectedIndex) {
			case 0:
				pinValues.index = 0;
				firstText = new StringBuffer();
				return;
			case 1:
				pinValues.firstPart = 0;
				secondText = new StringBuffer();
				return;
			case 2:
				pinValues.secondPart = 0;
				thirdText = new StringBuffer();
				return;
			case 3:
				pinValues.thirdPart = 0;
				fourthText = new StringBuffer();
				return;
			}
			
			// no case needed for default
			return;
		}

		// finishing edit
		
		if (firstText.length() == 0) {
			firstText = new StringBuffer("0");
		}
		if (secondText.length() == 0) {
			secondText = new StringBuffer("0");
		}
		if (thirdText.length() == 0) {
			thirdText = new StringBuffer("0");
		}
		if (fourthText.length() == 0) {
			fourthText = new StringBuffer("0");
		}

		// push all edited values back into the PIN model.
		pinValues.index = Integer.valueOf(firstText.toString()).intValue();
		pinValues.firstPart = Integer.valueOf(secondText.toString()).intValue();
		pinValues.secondPart = Integer.valueOf(thirdText.toString()).intValue();
		pinValues.thirdPart = Integer.valueOf(fourthText.toString()).intValue();
	} // setEditing(boolean)

	/**
	 * draws no cursor for this widget.
	 */
	protected final void drawCursor(boolean dirty) {
		// the selected field is already shown by paintBar()
	} // drawCursor(boolean)
	
	// resets the selection to the first field
	public final void hide() {
		super.hide();
		// Only the selection is reset here; the editing flag and the typed text are kept.
		selectedIndex = 0;
	} // hide()

	public final DigitFormatter getPinValues() {
		// Pending typed text is committed first. The returned object is the widget's own model, so
		// later edits change it.
		setEditing(false);
		return pinValues;
	} // getPinValues()
	
	public final boolean onPointer(int x, int y) {
		// These hit areas must match the fills drawn in paintBar().
		Rect field0 = new Rect(field0Left, barY + 4, field0Width, font.height - 6);
		Rect field1 = new Rect(field1Left, barY + 4, field1Width, font.height - 6);
		Rect field2 = new Rect(field2Left, barY + 4, field2Width, font.height - 6);
		Rect field3 = new Rect(field3Left, barY + 4, field3Width, font.height - 6);
		if (field0.contains(x, y)) {
			setEditing(false);
			selectedIndex = 0;
			paintBar(AppCanvas.getCanvasGraphics());
			paintBar(parent.getGraphics());
			Application.appViewer.flushGraphics();
			return true;
		}
		if (field1.contains(x, y)) {
			setEditing(false);
			selectedIndex = 1;
			paintBar(AppCanvas.getCanvasGraphics());
			paintBar(parent.getGraphics());
			Application.appViewer.flushGraphics();
			return true;
		}
		if (field2.contains(x, y)) {
			setEditing(false);
			selectedIndex = 2;
			paintBar(AppCanvas.getCanvasGraphics());
			paintBar(parent.getGraphics());
			Application.appViewer.flushGraphics();
			return true;
		}
		if (field3.contains(x, y)) {
			setEditing(false);
			selectedIndex = 3;
			paintBar(AppCanvas.getCanvasGraphics());
			paintBar(parent.getGraphics());
			Application.appViewer.flushGraphics();
			return true;
		}
		return super.onPointer(x, y);
	} // onPointer(int, int)
	
	/**
	 * Expects at least 16 characters, split into groups of four: "1234567890123456" gives 1234,
	 * 5678, 9012 and 3456. On any exception the remaining groups are skipped and earlier ones keep
	 * their new values.
	 */
	public final void setText(StringBuffer text) {
		try {
			String digits = text.toString();
			firstText = new StringBuffer(digits.substring(0, 4));
			pinValues.index = Integer.valueOf(firstText.toString()).intValue();
			secondText = new StringBuffer(digits.substring(4, 8));
			pinValues.firstPart = Integer.valueOf(secondText.toString()).intValue();
			thirdText = new StringBuffer(digits.substring(8, 12));
			pinValues.secondPart = Integer.valueOf(thirdText.toString()).intValue();
			fourthText = new StringBuffer(digits.substring(12, 16));
			pinValues.thirdPart = Integer.valueOf(fourthText.toString()).intValue();
		} catch (Exception e) {
		}
		// Only the canvas graphics is repainted here, not parent's.
		paintBar(AppCanvas.getCanvasGraphics());
		AppCanvas.flushCanvas();
	} // setText(StringBuffer)
}
