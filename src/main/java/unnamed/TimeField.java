package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.AppCanvas;
import sama.framework.app.Application;
import sama.framework.app.BaseScreen;
import sama.framework.app.StorageUtil;

/**
 * Editable hour:minute field. selectedField picks the part being edited: 0 is the hour and 1 is
 * the minute.
 */
public class TimeField extends InputField {
  private Time time;
  private short[] separator;
  private int separatorWidth;
  private int startX;
  /** The x-index where the hour field starts */
  private int hourX;
  /** The x-index where the minute field starts */
  private int minuteX;
  /** Width of the hour field */
  private int hourWidth;
  /** Width of the minute field */
  private int minuteWidth;

  /**
   * Only 0 or 1 is ever stored. Each change is either a literal or a modulo-2 step corrected to be
   * non-negative.
   */
  private int selectedField = 0;

  private StringBuffer hourBuffer, minuteBuffer;

  public boolean changed = false;

  public TimeField(ColorSetB parent, String iconPath,
      short[] title, Time time)
  {
    super(title);
    this.parent = parent;

    if (StorageUtil.sizeVariant == 1)
      font = FontSet.getInstance();
    else
      font = ArabicFont2.getInstance();

    // A null time falls back to a new Time. Either way the field keeps the object built here, not
    // the caller's reference.
    if (time == null)
      time = new Time();
    else
      time = new Time(time);
    setTime(time);

    if (iconPath != null && !Application.hasLowMemory)
    {
      iconImage = ImageCache.getImageByPath(iconPath);
    }
  }

  /**
   * Sets the time of the field.
   * @param time
   */
  public final void setTime(Time time)
  {
    this.time = time;
    refreshText();
  }

  /**
   * Updates all text buffers and glyph sets.
   */
  private void refreshText()
  {
    // The glyphs show the whole time while the field is inactive. The buffers hold unpadded
    // digits, so 7 hours gives "7", not "07".
    glyphs = font.bufferToGlyphs(new StringBuffer(time.toString()));
    hourBuffer = new StringBuffer(String.valueOf(time.hours));
    minuteBuffer = new StringBuffer(String.valueOf(time.minutes));
  }

  @Override
  protected final void drawCursor(boolean paint)
  {
    // A time field draws no cursor.
  }

  public final void layout(int headingWidth, int width)
  {
    bounds = new Rect(headingWidth, 0, width, ColorSetB.rowHeight);
    try
    {
      separator = font.bufferToGlyphs(new StringBuffer(":"));
      // The gap between fields should be significant enough.
      separatorWidth = font.measureWidth(separator) + 6;

      // NOTE: Width should be same irrespective of glyph form.
      hourWidth = font.measureWidth(
          font.bufferToGlyphs(new StringBuffer("88")));
      minuteWidth = hourWidth;

      // The 12 covers the 6 px inset before the hour field and 6 px after the minute field. For
      // example, 20 + 10 + 20 + 12 = 62.
      barWidth = hourWidth + separatorWidth + minuteWidth + 12;

      // Stretch the image to width
      if (!Application.hasLowMemory)
      {
        if (imageCache == null)
          imageCache = new Hashtable();
        // The cache is keyed by bar width, so fields of the same width reuse one stretched image.
        barImage = (Image) imageCache.get(new Integer(barWidth));
        if (barImage == null)
        {
          barImage = BarUtil.stretchHorizontal(barWidth,
              Image.createImage(barImagePath), 10, 10);
          imageCache.put(new Integer(barWidth), barImage);
        }
      }

      if (primaryFont == null && !Application.hasLowMemory)
      {
        primaryFont = new FontSet(fontStyle);
        secondaryFont = new FontSet(secondaryFontId);
      }

      // With no icon, iconSpace is 3 and barX is the right edge of bounds. For example, x=40 and
      // width=200 give barX=240, and with barWidth 62, startX=178.
      iconSpace = iconImage == null ? 3 : 9 + iconImage.getWidth();
      barX = bounds.x + bounds.width - iconSpace + 3;
      startX = barX - barWidth;

      // In low-memory mode the bar moves 5 px left.
      if (Application.hasLowMemory)
      {
        barX -= 5;
        startX -= 5;
      }

      // The minute field starts after the hour field plus the separator gap.
      hourX = startX + 6;
      minuteX = hourX + hourWidth + separatorWidth;
    } catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  protected final void paintBar(Graphics g)
  {
    paintBackground(g);
    paintValues(g);
  }

  private void paintValues(Graphics g)
  {
    Theme secFont;
    // Get reference to the secondary font
    if (Application.hasLowMemory)
      secFont = FontSet.getInstanceFor(secondaryFontId);
    else
      secFont = InputField.secondaryFont;

    g.setColor(Menus.color);
    // While a part is being edited, its typed digits are drawn as entered. Otherwise the value is
    // drawn zero-padded, centred on the part's midpoint.
    if (editing && selectedField == 0)
    {
      Theme editFont;
      if (Application.hasLowMemory)
        editFont = FontSet.getInstanceFor(secondaryFontId);
      else
        editFont = InputField.secondaryFont;
      editFont.paintLeftAligned(g, barY, hourX,
          font.bufferToGlyphs(hourBuffer));
    }
    else
    {
      // This block marks the selected part. It starts 4 px below barY and is 6 px shorter than the
      // font. onPointer and selectAt test the same rectangle.
      if (selectedField == 0)
        g.fillRect(hourX, barY + 4, hourWidth,
            font.height - 6);

      secFont.paintCentered(g, barY,
          hourX + hourWidth / 2,
          font.bufferToGlyphs(
              new StringBuffer(time.hours < 10 ?
                  "0" + time.hours : String.valueOf(time.hours))));
    }

    // Paint the separator
    secFont.paintCentered(g, barY,
        minuteX - (minuteX - (hourX + hourWidth)) / 2, separator);

    if (editing && selectedField == 1)
    {
      Theme editFont;
      if (Application.hasLowMemory)
        editFont = FontSet.getInstanceFor(secondaryFontId);
      else
        editFont = InputField.secondaryFont;

      editFont.paintLeftAligned(g, barY, minuteX,
          font.bufferToGlyphs(minuteBuffer));
    }
    else
    {
      if (selectedField == 1)
        g.fillRect(minuteX, barY + 4,
            minuteWidth, font.height - 6);
      secFont.paintCentered(g, barY,
          minuteX + minuteWidth / 2,
          font.bufferToGlyphs(
              new StringBuffer(time.minutes < 10 ?
                  "0" + time.minutes : String.valueOf(time.minutes))));
    }
  }

  /**
   * Appends each character to a buffer.
   * Process different based on which field is being edited.
   */
  public final void appendChar(char c)
  {
    // The first digit starts editing, which clears that part's buffer and value. The second digit
    // commits and moves to the other part. For example, 0,9,3,0 gives 09:30.
    if (!editing)
    {
      setEditing(true);
    }

    switch (selectedField)
    {
      case 0:
        hourBuffer.append(c);
        if (hourBuffer.length() == 2)
        {
          selectedField = (selectedField + 1) % 2;
          setEditing(false);
        }
        break;

      case 1:
        minuteBuffer.append(c);
        if (minuteBuffer.length() == 2)
        {
          selectedField = (selectedField + 1) % 2;
          setEditing(false);
        }
        break;
    }

    // Repaint both the canvas and the parent's graphics, then flush so the digit appears at once.
    paintBar(AppCanvas.getCanvasGraphics());
    if (parent != null)
      paintBar(parent.getGraphics());
    AppCanvas.flushCanvas();
  }

  public final void paintScrolled(Graphics g, int y, int scrollX)
  {
    bounds.y = y;

    // The bar sits one font height plus 3 px below the row's top.
    barY = bounds.y + 3 + font.height;

    // Every x position is shifted by scrollX only for this paint and then restored. Any position
    // shifted without a matching restore would drift on each paint.
    startX -= scrollX;
    bounds.x -= scrollX;
    barX -= scrollX;
    hourX -= scrollX;
    minuteX -= scrollX;
    paintAll(g);

    hourX += scrollX;
    minuteX += scrollX;
    bounds.x += scrollX;
    barX += scrollX;
    startX += scrollX;
  }

  /**
   * Draws the field using the given graphics context.
   */
  public void paintAll(Graphics g)
  {
    paintFocusBorder(g);
    synchronized (stateLock)
    {
      if (iconImage != null)
        g.drawImage(iconImage, bounds.x + bounds.width - 3,
            bounds.y + 3, Graphics.RIGHT | Graphics.TOP);
      if (symbols != null)
        paintIcon(g);
      // An active field draws the editable bar. An inactive one draws the stored glyphs with the
      // primary font, right-aligned near barX.
      if (isActive())
      {
        paintBar(g);
      } else
      {
        Theme footerFont;
        if (Application.hasLowMemory)
          footerFont = FontSet.getInstanceFor(fontStyle);
        else
          footerFont = InputField.primaryFont;

        footerFont.paintRightAligned(g, barY, barX - 3, glyphs);
      }
    }
  }

  public void run()
  {
  }

  public final boolean handleKey(int code, boolean longPress)
  {
    switch (code)
    {
      // Move to the next part, committing any digits typed so far.
      case -4:
        setEditing(false);
        selectedField = (selectedField + 1) % 2;
        paintBar(AppCanvas.getCanvasGraphics());
        if (parent != null)
          paintBar(parent.getGraphics());
        AppCanvas.flushCanvas();
        return true;

      case -3:
        setEditing(false);
        // In Java, -1 % 2 is -1, so 2 is added to wrap back to the minute part.
        selectedField = (selectedField - 1) % 2;
        if (selectedField < 0)
          selectedField += 2;
        paintBar(AppCanvas.getCanvasGraphics());
        if (parent != null)
          paintBar(parent.getGraphics());
        AppCanvas.flushCanvas();
        return true;

      // These keys end editing and are not consumed.
      case -2:
      case -1:
        setEditing(false);
        return false;

      default:
        // Only the digits '0' to '9' are taken. Any other key is left unconsumed.
        if (code >= '0' && code < '9'+1)
        {
          appendChar((char) code);
          return true;
        }
        return false;
    }
  }

  private boolean editing = false;

  private void setEditing(boolean flag)
  {
    editing = flag;
    if (editing)
    {
      // Starting an edit marks the field changed and zeroes only the part being edited.
      changed = true;
      switch (selectedField)
      {
        case 0:
          time.hours = 0;
          hourBuffer = new StringBuffer();
          break;

        case 1:
          time.minutes = 0;
          minuteBuffer = new StringBuffer();
          break;
      }
    } else
    {
      // Update time with values in buffer
      time.hours = Integer.valueOf(hourBuffer.toString()).intValue();
      time.minutes = Integer.valueOf(minuteBuffer.toString()).intValue();
      if (time.hours > 23)
        time.hours = 23;
      if (time.minutes > 59)
        time.minutes = 59;
      glyphs = font.bufferToGlyphs(new StringBuffer(time.toString()));
    }
  }

  public final Time getTime()
  {
    // This commits any pending digits, so the returned time includes partial input.
    setEditing(false);
    return time;
  }

  /**
   * The form's names for getTime and setTime.
   */
  public final Time getValue()
  {
    return getTime();
  }

  public final void setValue(Time time)
  {
    setTime(time);
  }

  /**
   * A tap inside a part commits the current edit, selects that part and repaints. Other taps go to
   * the base class.
   */
  public final boolean onPointer(int x, int y)
  {
    Rect hourRect =
      new Rect(hourX, barY + 4, hourWidth, font.height - 6);
    Rect minuteRect =
      new Rect(minuteX, barY + 4, minuteWidth, font.height - 6);

    // Select specific field to edit
    if (hourRect.contains(x, y))
    {
      setEditing(false);
      selectedField = 0; // Select hour field

      paintBar(AppCanvas.getCanvasGraphics());
      if (parent != null)
        paintBar(parent.getGraphics());
      Application.appViewer.flushGraphics();

      return true;
    }
    else if (minuteRect.contains(x, y))
    {
      setEditing(false);
      selectedField = 1; // Select minute field

      paintBar(AppCanvas.getCanvasGraphics());
      if (parent != null)
        paintBar(parent.getGraphics());
      Application.appViewer.flushGraphics();
      return true;
    }

    return super.onPointer(x, y);
  }

  /**
   * Same selection as onPointer, but without repainting.
   */
  public final boolean selectAt(int x, int y)
  {
    Rect hourRect =
      new Rect(hourX, barY + 4, hourWidth, font.height - 6);
    Rect minuteRect =
      new Rect(minuteX, barY + 4, minuteWidth, font.height - 6);

    // Select specific field to edit
    if (hourRect.contains(x, y))
    {
      setEditing(false);
      selectedField = 0; // Select hour field

      return true;
    }
    else if (minuteRect.contains(x, y))
    {
      setEditing(false);
      selectedField = 1; // Select minute field
      return true;
    }

    return super.onPointer(x, y);
  }

  /**
   * Same digit handling as appendChar, but nothing is repainted.
   */
  public final void appendSilently(char c)
  {
    if (!editing)
    {
      setEditing(true);
    }

    switch (selectedField)
    {
      case 0:
        hourBuffer.append(c);
        if (hourBuffer.length() == 2)
        {
          selectedField = (selectedField + 1) % 2;
          setEditing(false);

          return;
        }
        break;

      case 1:
        minuteBuffer.append(c);
        if (minuteBuffer.length() == 2)
        {
          selectedField = (selectedField + 1) % 2;
          setEditing(false);
        }
        break;
    }
  }

  /**
   * Commits pending digits, deactivates the field and selects the hour field again.
   */
  public final void hide()
  {
    // The hour part is always the first one edited after reactivation.
    super.hide();
    setEditing(false);
    selectedField = 0;
  }

  /**
   * When input is accepted, the current screen is hidden before a keypad screen is shown for this
   * field.
   */
  public final boolean onTap(int mx, int my)
  {
    if (acceptsInput)
    {
      BaseScreen screen = AppCanvas.getScreen();
      screen.onHide();
      Application.appViewer.setScreen(
          new KeypadScreen(screen, this, 3));
      return true;
    }
    return false;
  }

  public final void paintContent(Graphics g, int offX, int offY)
  {
    // This drawing always uses a fixed top of 20 and ignores the given offsets.
    bounds.y = 20;

    barY = bounds.y + 3 + font.height;

    paintValues(g);
  }
}
