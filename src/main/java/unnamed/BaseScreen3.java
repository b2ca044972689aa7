/*
 * Abstract list screen that builds one list view, lets a subclass fill it through populate, draws
 * it, and passes key and pointer input to it once the superclass has declined that input. The view
 * is created on the first layout. In low-memory mode it is an ItemList2 that draws straight to the
 * screen; otherwise it is a PagedList that draws into cachedImage. Later layouts clear and reuse
 * it. Scrolling is paused on start and hide and resumed on show and draw, and a pointer press
 * stores the list's page and focus so the release can tell whether it landed on the same item.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import sama.framework.app.Application;
import sama.framework.app.StorageUtil;

public abstract class BaseScreen3
  extends BaseScreen2
{
  /**
   * The key, pointer and lifecycle methods use this without a null check, so drawContent or
   * layoutContent must have run first.
   */
  public PagedList contentView;
  private int lastPageIndex;
  private int lastFocusIndex;

  public BaseScreen3(short[] title)
  {
    super(title);
  }

  /**
   * Stops the shared Application.skin before rebuilding the list.
   */
  protected final void layoutContent()
  {
    if (Application.skin != null) {
      Application.skin.stop();
    }

    Theme font;
    // Size variant 1 uses FontSet; any other value uses ArabicFont2.
    if (StorageUtil.sizeVariant == 1) {
      font = FontSet.getInstance();
    }
    else {
      font = ArabicFont2.getInstance();
    }
    if (this.contentView == null)
    {
      if (this.lowMemory) {
        this.contentView = new ItemList2(getGraphics(), getClipRect(), font);
      }
      else {
        this.contentView = 
          new PagedList(this.cachedImage.getGraphics(), getClipRect(), font, this.display.backdrop, this.display.overlay, this.display.highlight);
        this.contentView.setScrollMode(3);
        this.contentView.enableHint();
      }
    }
    else {
      // Once created, the view's type stays fixed, so a later change of lowMemory does not replace
      // it.
      this.contentView.clearItems();
    }

    this.contentView.setCheckMode(false);
    populate(this.contentView);
  }

  protected abstract void populate(PagedList pagedList);

  /**
   * Prefixes title code and icon path with /a or /b by size variant before adding the item; the
   * prefix is added every call.
   */
  protected final void prefixResourcePaths(ListItem item)
  {
    // For example, with variant 1 an icon path "/x.png" becomes "/a/x.png"; any other variant
    // gives "/b/x.png".
    String prefix = StorageUtil.sizeVariant == 1 ? "/a" : "/b";
    if (item.getSecondaryIconPath() != null) {
      item.setSecondaryIconPath(new StringBuffer().append(prefix).append(item.getSecondaryIconPath()).toString());
    }
    if (item.getIconPath() != null) {
      item.setIconPath(new StringBuffer().append(prefix).append(item.getIconPath()).toString());
    }
    // Requires contentView to exist, so this works only from populate or after layoutContent.
    this.contentView.addItem(item);
  }

  protected final void drawContent(Graphics graphics) {
    if (this.contentView == null) {
      layoutContent();
    }
    this.contentView.drawList(graphics);
  }

  public final boolean onKeyEvent(int keyCode, boolean longPress)
  {
    // The list sees only keys the superclass did not consume, and the screen repaints only when
    // the list used the key.
    if (super.onKeyEvent(keyCode, longPress))
      return true;
    if (this.contentView.handleKey(keyCode, longPress))
    {
      repaint();
      return true;
    }

    return false;
  }

  public void draw() {
    super.draw();
    this.contentView.resumeScroll();
  }

  public final void onStart() {
    this.contentView.pauseScroll();
  }

  public final void onHide() {
    this.contentView.pauseScroll();
    super.onHide();
  }

  public final void onShow() {
    super.onShow();
    this.contentView.resumeScroll();
  }

  public final boolean onPointerPressed(int x, int y)
  {
    // Motion stops on every press, even one the superclass then handles.
    this.contentView.stopMotion();
    if (super.onPointerPressed(x, y))
      return true;
    if ((this.contentView.getItemCount() > 0) && (this.contentView.handlePointer(x, y)))
    {
      // The release compares against these two values: it counts as the same item only if both
      // page and focus still match.
      this.lastPageIndex = this.contentView.pageIndex;
      this.lastFocusIndex = this.contentView.focusIndex;
      return true;
    }

    return false;
  }

  public final boolean onPointerDragged(int x, int y) {
    if (super.onPointerDragged(x, y)) {
      return true;
    }
    // Any drag the superclass leaves is consumed, even if the list ignores it.
    this.contentView.pointerDragged(x, y);
    return true;
  }

  public final boolean onPointerReleased(int x, int y) {
    if (super.onPointerReleased(x, y)) {
      return true;
    }

    // Focus moves to the release point before it is compared with the values saved at press.
    this.contentView.selectAt(x, y);
    if (this.contentView.handlePointer(x, y)) {
      // a release on the item that was pressed activates it
      if ((this.contentView.getItemCount() > 0) && 
        (this.contentView.focusIndex == this.lastFocusIndex) && (this.contentView.pageIndex == this.lastPageIndex) && 
        (this.actionBar != null))
      {
        onHide(); onItemSelected(this.actionBar.getBackItem());
        return true;
      }
      this.contentView.stopMotion();
      repaint();
      return true;
    }

    return true;
  }
}
