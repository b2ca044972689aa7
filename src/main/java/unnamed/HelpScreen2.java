/*
 * Shows one page of help text from a PageListScreen in a ScrollableList and goes back to that
 * screen when its one menu item is chosen. The source is held in a static field set during
 * construction. populate reads the page text from it, and onItemSelected clears it after switching
 * back. With a skin, the list is drawn over an image that holds the skin icon and a shadow frame.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HelpScreen2
  extends ScreenWithPanel
{
  /**
   * Static, so it holds the source of only the most recent help screen; it is null again after
   * onItemSelected.
   */
  private static PageListScreen textSource = null;
  
  public HelpScreen2(PageListScreen source, short[] title) {
    super(storeSource(title, source), null);
  }
  
  // the source must be set before the superclass constructor runs
  private static short[] storeSource(short[] title, PageListScreen source) {
    textSource = source;
    return title;
  }
  
  protected final void paintContent(Graphics g) {
    // The shadow is painted before the superclass content, so the content is drawn on top of it.
    if ((useBackBuffer) && (!lowMemory)) {
      drawShadow(g);
    }
    super.paintContent(g);
  }

  protected final void populate()
  {
    StringBuffer text = textSource.loadPageText();
    
    TextRenderer font;
    // With no skin the text uses FontSet; with a skin it uses ArabicFont2, and the list draws into
    // the back buffer.
    if (skin == null) {
      font = FontSet.getInstance();
    } else {
      font = ArabicFont2.getInstance();
    }
    short[] content = font.bufferToGlyphs(text);
    Image shadow = null;
    if (skin != null) {
      // Sized to the whole screen; the skin icon is drawn at the origin first and the shadow over
      // it.
      shadow = Image.createImage(width, height);
      Graphics g = shadow.getGraphics();
      g.drawImage(skin.icon, 0, 0, Graphics.TOP | Graphics.LEFT);
      drawShadow(g);
    }
    // A fixed background colour is used without a skin; with a skin the colour is 0.
    int bgColor = skin == null ? 14803425 : 0;
    
    panel = new ScrollableList(
      skin == null ? getGraphics() : backBuffer.getGraphics(), 
      getContentArea(), 
      content, font, bgColor, true, shadow);
  }
  
  protected final Rect getContentArea() {
    Rect rect = new Rect(super.getContentArea());
    rect.inset(5);
    // Narrow screens get back vertical room after the inset: for example, y 40 and height 200
    // become y 35 and height 210.
    if (width < 240) {
      rect.y -= 5;
      rect.height += 10;
    }
    rect.width -= 3;
    return rect;
  }
  
  private void drawShadow(Graphics g) {
    int y = skin.spacing;
    int height = fullHeight - ActionBar.getBarHeight();
    // The frame runs from skin.spacing down to 3 pixels below the action bar top: with fullHeight
    // 320, bar 40 and spacing 50, height is 233 and the bar ends at 283.
    height = height - y + 3;
    Image shadow = GraphicsUtil.loadImage("/gfx/do/f.bin");
    // Works out to width minus 2.
    int barWidth = width - 3 - 3 + 4;
    Image bar = BarUtil.stretchHorizontal(barWidth, shadow, 10, 10);
    BarUtil.drawVerticalBar(g, 3, y, y + height, bar, 10, 10);
    
    // An enabled skin selects the "s" variant of the shadow image.
    String suffix = skin.enabled ? "s" : "";
    g.drawImage(GraphicsUtil.loadImage("/gfx/do/sh" + suffix + ".bin"), 3, y, Graphics.TOP | Graphics.LEFT);
  }

  protected final void createMenus()
  {
    short[] backLabel = { 161, 164, 125, 75, 114, 154 };
    ActionItem item = new ActionItem(0, backLabel);
    addItem(item, 0);
  }

  public final void onItemSelected(ActionItem item)
  {
    canvas.setScreen(textSource);
    // Cleared only after the switch, since setScreen needs the reference.
    textSource = null;
  }
}
