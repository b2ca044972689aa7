package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.AppCanvas;
import sama.framework.app.Application;
import sama.framework.app.FinishListener;
import sama.framework.app.StorageUtil;

/**
 * Popup that cycles through the letters of a numeric key on repeated presses.
 *
 */
public final class ListStyle extends BaseOverlay implements Runnable
{
	/**
	 * These colours and styles are static, so every popup shares them.
	 */
	public static int highlightColor = 0x00A8B3C9;
	public static int backgroundColor = 0x00FBFCFD;
	public static int normalStyle = 1;
	public static int selectedStyle = 0;
	public static int frameColor;
	
  private Thread worker = null;

  private int top, right;

  private int itemHeight = 20;

  private InputField owner = null;
  private boolean pressing = false;

  private int selectedKey = -1;
  private int selectedIndex = 0;

  private Rect popupBounds;
  private Image backBuffer, backImage;

  // Glyph codes shown in the popup for each numeric key
  private static short[][] arabicKeys =
  {
      { -2, 33 },
      { 23, 22, 32, 34 },
      { 163, 159, 155, 151, 35 },
      { 165, 171, 36 },
      { 121, 117, 113, 109, 37 },
      { 131, 129, 127, 125, 123, 38 },
      { 147, 143, 139, 135, 39 },
      { 65, 57, 61, 51, 40 },
      { 89, 85, 81, 77, 73, 69, 41 },
      { 105, 101, 97, 93, 42 }
  };

  // Characters entered for each numeric key
  private static char[][] arabicChars =
  {
      { ' ', '0' }, // Space and 0
      { '.', '\u060c', ':', '1' },
      { '\u0628', '\u067e', '\u062a', '\u062b', '2' }, // ب پ ت ث 2
      { '\u0627', '\u0622', '3' }, // ا آ 3
      { '\u0633', '\u0634', '\u0635', '\u0636', '4' }, // س ش ص ض 4
      { '\u062f', '\u0630', '\u0631', '\u0632', '\u0698', '5' }, // د ذ ر ز ژ 5
      { '\u062c', '\u0686', '\u062d', '\u062e', '6' }, // ج چ ح خ 6
      { '\u0646', '\u0647', '\u0648', '\u064a', '7' }, // ن ه و ي 7
      { '\u0641', '\u0642', '\u0643', '\u06af', '\u0644', '\u0645', '8' }, // ف ق ك گ ل م 8
      { '\u0637', '\u0638', '\u0639', '\u063a', '9' } // ط ظ ع غ 9
  };

  // Glyph codes used on Sony handsets
  private static short[][] sonyKeys =
  {
    { -2, 33 },
    { 23, 22, 32, 34 },
    { 147, 143, 139, 135, 35 },
    { 165, 171, 163, 159, 155, 151, 36 },
    { 105, 101, 97, 93, 37 },
    { 121, 117, 113, 109, 38 },
    { 131, 129, 127, 125, 123, 39 },
    { 61, 51, 40 },
    { 69, 65, 57, 41 },
    { 89, 85, 81, 77, 73, 42 }
  };

  // Characters used on Sony handsets
  private static char[][] sonyChars =
  {
    { ' ', '0' }, // Space and 0
    { '.', '\u060c', ':', '1' },
    { '\u062c', '\u0686', '\u062d', '\u062e', '2' }, // ج چ ح خ 2
    { '\u0627', '\u0622', '\u0628', '\u067e', '\u062a', '\u062b', '3' }, // ا آ ب پ ت ث 3
    { '\u0637', '\u0638', '\u0639', '\u063a', '4' }, // ط ظ ع غ 4
    { '\u0633', '\u0634', '\u0635', '\u0636', '5' }, // س ش ص ض 5
    { '\u062f', '\u0630', '\u0631', '\u0632', '\u0698', '6' }, // د ذ ر ز ژ 6
    { '\u0648', '\u064a', '7' }, // و ي 7
    { '\u0645', '\u0646', '\u0647', '8' }, // م ن ه 8
    { '\u0641', '\u0642', '\u0643', '\u06af', '\u0644', '9' } // ف ق ك گ ل 9
  };

  private short[][] keys;
  private char[][] chars;

  public boolean enabled = true;

  private FinishListener listener;

  /**
   * Constructs the ListStyle instance with the owner and the backing image
   *
   * @param owner
   * @param backImage
   */
  public ListStyle(final InputField owner, final Image backImage)
  {
		// Text measuring requires a reference to the graphics
		// of the hidden buffer
		setGraphics(AppCanvas.getCanvasGraphics());
			
		// The 20 px item height scales with sizeVariant and is capped at 30. For example, variant
		// 2 gives 40, which is cut to 30.
		itemHeight *= StorageUtil.sizeVariant;

		// Item height should not exceed the predefined limit.
		if (itemHeight > 30)
		{
	    	itemHeight = 30;  
		}

      this.owner = owner;
      this.backBuffer = backImage;

      top = 3 * StorageUtil.sizeVariant;
      right = AppCanvas.getCanvasWidth() - 3;

      keys = arabicKeys;
      chars = arabicChars;

      String platform = System.getProperty("microedition.platform");

      // No popup on Sony handsets.
      if (platform != null && platform.regionMatches
      (true, 0, "sony", 0, "sony".length()))
      {
        enabled = false;

        keys = sonyKeys;
        chars = sonyChars;
      }
  }

  public final void setBackImage(final Image img)
  {
    backImage = img;
  }

  /**
   * Pops up or hides the item list.
   * @param visible - Show/Hide indicator.
   */
  public final synchronized void setPopupVisible(final boolean visible)
  {
    int charWidth = 16 * StorageUtil.sizeVariant;

    pressing = visible;

    Graphics g = getGraphics();

    // Pop up the letter box
    if (visible)
    {
      // Each letter gets one cell. For example, 5 letters at variant 1 give 5 * 16 + 6 = 86 px.
      int width = keys[selectedKey].length * charWidth + 6;
      int height = itemHeight;

      // The popup sits right-aligned 5 px left of the owner's bar, 2 px above it.
      right = owner.barX - 5;
      top = owner.barY - height - 2;

      popupBounds = new Rect(right - width, top, width, height);

      g.setColor(frameColor);
      popupBounds.fill(g);

      g.setColor(backgroundColor);
      g.fillRect(right - (selectedIndex + 1) * charWidth - 3, top + 1,
          charWidth + 2, height - 1);

	  // Paint the letters
      Theme font;
      if (StorageUtil.sizeVariant == 1)
        font = FontSet.getInstance();
      else
        font = ArabicFont2.getInstance();

      // Letters are placed from right to left, and letter i is centred in the i-th cell from the
      // right edge.
      for (int i = 0; i < keys[selectedKey].length; i++)
      {
        font.setTheme(i == selectedIndex ? selectedStyle : normalStyle);
        font.paintGlyph(g, top + (height - font.height) / 2,
            right - i * charWidth - 3
            - (charWidth - font.charWidth(keys[selectedKey][i])) / 2,
            keys[selectedKey][i]);
      }

      g.setColor(highlightColor);
      popupBounds.drawOutline(g);
    }
    else
    {
      // Restore content of the box
      if (popupBounds != null)
      {
        // The x position is clamped to 0 before the region under the popup is copied back.
        if (popupBounds.x < 0)
          popupBounds.x = 0;
        // The low-memory path has no saved screen copy, so the whole screen is repainted.
        if (Application.hasLowMemory)
        {
          // Repaint the whole screen instead
          AppCanvas.repaintCurrent();
          if (listener != null)
          {
            listener.onFinished(this);
          }
          return;
        }
        g.drawRegion(backBuffer, popupBounds.x, popupBounds.y,
            popupBounds.width + 1, popupBounds.height + 1,
            0, popupBounds.x, popupBounds.y, Graphics.TOP | Graphics.LEFT);

        // Repaint the owner's part under the popup,
        // clipped to the popup region.
        ClipState clipState = new ClipState(g);
        clipState.setClipRect(popupBounds.x, popupBounds.y,
            popupBounds.width + 1, popupBounds.height + 1);

        owner.paintIcon(g);

        // Restore the original clip region.
        clipState.restoreClip();

        // Only the drawing of backImage and the final flush use this 200 px width limit.
        if (popupBounds.width > 200)
          popupBounds.width = 200;

        if (backImage != null)
        {
          // Only the part of the region inside backImage is copied (the popup can stick out of
          // the owner's row); drawRegion refuses a source area outside the image.
          int sx = popupBounds.x - 1, sy = popupBounds.y - owner.bounds.y;
          int cx = Math.max(0, -sx), cy = Math.max(0, -sy);
          int w = Math.min(popupBounds.width + 1 - cx, backImage.getWidth() - sx - cx);
          int h = Math.min(popupBounds.height + 1 - cy, backImage.getHeight() - sy - cy);
          if (w > 0 && h > 0)
            g.drawRegion(backImage, sx + cx, sy + cy, w, h,
                0, popupBounds.x + cx, popupBounds.y + cy, Graphics.TOP | Graphics.LEFT);
        }

        Application.appViewer.flushGraphics(popupBounds.x, popupBounds.y,
            popupBounds.width + 1, popupBounds.height + 1);
      }
      // The listener hears about every hide, whether or not a popup was drawn.
      if (listener != null)
      {
        listener.onFinished(this);
      }
    }
  }

  @Override
  public final void run()
  {
    try
    {
      Thread self = Thread.currentThread();

      setPopupVisible(true);
      AppCanvas.flushCanvas();
      Thread.sleep(700);

      // A later key press or release replaces worker. This thread then returns without committing,
      // so only the newest timer commits a letter.
      if (worker != self)
        return;

      owner.replaceLastChar(chars[selectedKey][selectedIndex]);
      setPopupVisible(false);
      selectedKey = -1;
    } catch (InterruptedException ex)
    {
      ex.printStackTrace();
    }
  }

  /**
   * Handles a press of the given numeric key.
   */
  public final void selectKey(final int key)
  {
    // This branch handles the same key pressed again while the popup is up. It advances to the
    // next letter, wrapping to the first.
    if (key == selectedKey && pressing)
    {
      if (pressing)
      {
    	  // Go over the characters of the same key,
    	  // pop up for appropriate letter, and start timer.
        ++selectedIndex;
        if (selectedIndex == keys[selectedKey].length)
          selectedIndex = 0;

        owner.replaceLastChar(chars[selectedKey][selectedIndex]);

        // The new timer supersedes the running one, which returns on waking.
        worker = new Thread(this);
        worker.start();
      }
    } else
    {
      // A different key first commits the letter pending from the previous key.
      if (selectedKey != -1)
      {
        owner.replaceLastChar(chars[selectedKey][selectedIndex]);
        setPopupVisible(false);
      }

      // The key must be 0 to 9, because it indexes the tables.
      selectedKey = key;
      selectedIndex = 0;

      worker = new Thread(this);
      worker.start();

      owner.appendChar(chars[selectedKey][selectedIndex]);
      owner.replaceLastChar(chars[selectedKey][selectedIndex]);
    }
  }

  /**
   * Releases the character in consideration.
   */
  public final void release()
  {
    // Nothing is pending, so there is nothing to commit.
    if (selectedKey == -1)
      return;
    setPopupVisible(false);

    owner.replaceLastChar(chars[selectedKey][selectedIndex]);
    selectedKey = -1;
    selectedIndex = 0;

    // Clearing worker makes a sleeping timer thread exit without committing again.
    worker = null;
  }

  public final void refresh()
  {
  }

  @Override
public final void setListener(FinishListener listener)
  {
    this.listener = listener;
  }
}
