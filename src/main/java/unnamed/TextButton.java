/*
 * A numeric entry field that keeps typed digits in text and redraws its glyphs after each change.
 * Every edit path updates text, then calls either formatGlyphs, which groups digits in threes when
 * shapeEnabled is set, or rebuildGlyphs, which first collapses the text to a parsed number unless
 * multiDigit is set. Keypad digits and the clear key arrive through handleKey, and a tap opens a
 * KeypadScreen on this field. paintBar and paintContent draw the glyphs in a clipped bar,
 * left-aligned while they fit and right-aligned once they do not.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import sama.framework.app.AppCanvas;
import sama.framework.app.Application;
import sama.framework.app.BaseScreen;
import sama.framework.app.StorageUtil;

public class TextButton extends InputField {

  public TextButton(ColorSetB parent, String imgPath, short[] labelCodes,
      StringBuffer initialValue, boolean shapeEnabled) {
    super(labelCodes);
    this.parent = parent;
    this.shapeEnabled = shapeEnabled;

    // sizeVariant 1 selects FontSet; any other value selects ArabicFont2.
    if (StorageUtil.sizeVariant == 1)
      font = FontSet.getInstance();
    else
      font = ArabicFont2.getInstance();

    // With an initial value the digits are appended to the inherited buffer; without one it is
    // replaced by an empty buffer. Either way rebuildGlyphs runs.
    if (initialValue != null && initialValue.length() > 0) {
      text.append(initialValue.toString());
      rebuildGlyphs();
    } else {
      text = new StringBuffer();
      rebuildGlyphs();
    }

    if (!Application.hasLowMemory && imgPath != null)
      iconImage = ImageCache.getImageByPath(imgPath);

    if (shapeEnabled)
      glyphs = formatGlyphs(text.toString());
  }

  protected short[] formatGlyphs(String buffer) {
    StringBuffer formattedStr = new StringBuffer(formatDigits(buffer));

    return font.bufferToGlyphs(formattedStr);
  }

  // groups the digits in threes, separated by an Arabic comma
  final protected String formatDigits(String s) {
    // Works from the right: "1234567" gives "567", the separator, then the result for "1234", i.e.
    // "567 ، 234 ، 1"; three digits or fewer, including an empty string, come back unchanged.
    if (s.length() <= 3)
      return s;
    else
      return s.substring((s.length() - 3)) + " \u060c "
          + formatDigits(s.substring(0, s.length() - 3));
  }

  protected void paintBar(Graphics g) {
    paintBackground(g);

    // clip drawing to field
    int textWidth = measureText();
    // Clip height is lowMemHeight minus 4 in low memory, otherwise the bar image height minus 4;
    // paintContent uses the value font height instead.
    ClipState clip = new ClipState(g);
    if (Application.hasLowMemory)
      clip.setClipRect(barX - barWidth + 2, barY + 2, barWidth - 3 - 2, lowMemHeight - 4);
    else
      clip.setClipRect(barX - barWidth + 2, barY + 2, barWidth - 3 - 2, barImage.getHeight() - 4);

    Theme valueFont = (Application.hasLowMemory) ? FontSet.getInstanceFor(secondaryFontId)
        : secondaryFont;
    // Text narrower than barWidth minus 20 starts 5 px inside the bar's left edge; wider text is
    // right-aligned 3 px from barX, so the clip cuts off its start instead of its end.
    if (textWidth < (barWidth - 20))
      valueFont.paintLeftAligned(g, barY, barX - barWidth + 2 + 3, glyphs);
    else
      valueFont.paintRightAligned(g, barY, barX - 3, glyphs);

    // unclip
    clip.restoreClip();
  }

  final public void paintContent(Graphics g, int absScrollX, int absScrollY) {
    // The field sits at y 20, with the bar one font line height plus 3 px below it.
    bounds.y = 20;
    barY = (bounds.y + 3)
        + font.height;

    int textWidth = measureText();

    ClipState clip = new ClipState(g);

    Theme valueFont = (Application.hasLowMemory) ? FontSet.getInstanceFor(secondaryFontId)
        : secondaryFont;

    if (Application.hasLowMemory)
      clip.setClipRect(barX - barWidth + 2, barY + 2, barWidth - 3 - 2, lowMemHeight - 4);
    else
      clip.setClipRect(barX - barWidth + 2, barY + 2, barWidth - 3 - 2, valueFont.height);
    if (textWidth < (barWidth - 20))
      valueFont.paintLeftAligned(g, barY, barX - barWidth + 2 + 3, glyphs);
    else
      valueFont.paintRightAligned(g, barY, barX - 3, glyphs);

    // unclip
    clip.restoreClip();
  }

  /**
   * Does nothing while the parent form is disabled. The cursor is a 7 by 1 px rectangle ending at
   * cursorX, drawn in grey when fillCursor is true and in the background colour otherwise, which
   * erases it.
   */
  protected void drawCursor(boolean fillCursor) {
    if (parent != null && parent.disabled)
      return;

    Graphics g = AppCanvas.getCanvasGraphics();

    int textWidth = measureText();

    int cursorX = (bounds.x) + 20 + textWidth;
    int cursorY = barY + font.height - 3;
    if (StorageUtil.sizeVariant == 2)
      cursorY -= 10;

    // draw cursor
    // set color
    if (Application.hasLowMemory)
      g.setColor((fillCursor) ? 0x5E5E5E : lowMemBackColor);
    else
      g.setColor((fillCursor) ? 0x5E5E5E : backgroundColor);

    // Once the text no longer fits, the cursor follows the right-aligned text and sits just left
    // of it.
    if (textWidth >= (barWidth - 20))
      cursorX = barX - 4 - textWidth;
    g.drawRect(cursorX - 7, cursorY, 7, 1);

    AppCanvas.flushCanvas();
  }

  public boolean handleKey(int keyCode, boolean longPress) {
    // KEY_NUM0 to KEY_NUM9 equal the character codes of '0' to '9', so the cast yields the typed
    // digit.
    if (keyCode >= Canvas.KEY_NUM0 && keyCode < Canvas.KEY_NUM0 + 10) {
      appendChar((char) keyCode);
      AppCanvas.flushCanvas();
      return true;
    } else if (keyCode == -8) { // clear key
      // The clear key empties the field when held (a repeat) and deletes one digit otherwise.
      if (longPress) {
        clearText();

        // paint
        paintBar(AppCanvas.getCanvasGraphics());
      } else
        backspace(); // delete last character
      return true;
    }
    return false;
  }

  public final void resumeInput() {
    super.startCursorThread();
  }

  /**
   * Unless multiDigit is set, text longer than one character is replaced by its parsed value:
   * "007" becomes "7", and text that does not parse as a long becomes "0".
   */
  protected final void rebuildGlyphs() {
    if (!multiDigit && text.length() > 1)
      text = new StringBuffer(String.valueOf(getLongValue()));

    super.rebuildGlyphs();
  }

  public boolean multiDigit = false;
  /** Bounds the keypad screen copies to its edit field; nothing else reads them. */
  public int minValue, maxValue;
  public boolean shapeEnabled = false;

  /**
   * Paints on the canvas and, with a parent, in the form too, then flushes; appendSilently makes
   * the same text change without painting.
   */
  public void appendChar(char c) {
    text.append(c);
    if (!multiDigit && text.length() > 1)
      text = new StringBuffer(String.valueOf(getLongValue()));
    if (shapeEnabled)
      glyphs = formatGlyphs(text.toString());
    else
      rebuildGlyphs();

    // paint
    paintBar(AppCanvas.getCanvasGraphics());
    if (parent != null)
      paintBar(this.parent.getGraphics()); // paint also field in form
    AppCanvas.flushCanvas();

    lastChar = '_';
  }

  final public void appendSilently(char c) {
    text.append(c);

    if (!multiDigit && text.length() > 1)
      text = new StringBuffer(String.valueOf(getLongValue()));

    if (shapeEnabled)
      glyphs = formatGlyphs(text.toString());
    else
      rebuildGlyphs();

    lastChar = '_';
  }

  /**
   * An empty field returns before the listener is notified; otherwise the listener hears of every
   * deletion. deleteLast is the variant with no painting and no listener call.
   */
  public void backspace() {
    // if no text, exit
    if (text.length() == 0)
      return;

    text.deleteCharAt(text.length() - 1);
    if (shapeEnabled)
      glyphs = formatGlyphs(text.toString());
    else
      rebuildGlyphs();

    // paint
    paintBar(AppCanvas.getCanvasGraphics());
    if (parent != null)
      paintBar(this.parent.getGraphics()); // paint also field in form
    AppCanvas.flushCanvas();

    if (listener != null)
      listener.onFinished(this);
  }

  final public void deleteLast() {
    // if no text, exit
    if (text.length() == 0)
      return;

    text.deleteCharAt(text.length() - 1);

    if (shapeEnabled)
      glyphs = formatGlyphs(text.toString());
    else
      rebuildGlyphs();
  }

  /**
   * Returns 0 when text is empty or beyond int range: "3000000000" gives 0 here but 3000000000
   * from getLongValue.
   */
  public final int getIntValue() {
    try {
      return Integer.valueOf(text.toString()).intValue();
    } catch (Exception e) {
      return 0;
    }
  }

  /**
   * The form's name for getIntValue.
   */
  public final int getValue() {
    return getIntValue();
  }

  public final long getLongValue() {
    try {
      return Long.parseLong(text.toString());
    } catch (Exception e) {
      return 0;
    }
  }

  /**
   * Keeps the caller's buffer rather than a copy, unless normalisation replaces it. formatGlyphs is
   * not applied here, even with shapeEnabled.
   */
  public final void setText2(StringBuffer t) {
    text = t;
    rebuildGlyphs();
  }

  /**
   * Only when acceptsInput is set: the current screen is hidden and a KeypadScreen is opened with
   * this field, and the tap counts as handled.
   */
  final public boolean onTap(int x, int y) {
    if (acceptsInput) {
      BaseScreen screen = AppCanvas.getScreen();
      screen.onHide();
      Application.appViewer.setScreen(new KeypadScreen(screen, this, 1));
      return true;
    }
    return false;
  }
}
