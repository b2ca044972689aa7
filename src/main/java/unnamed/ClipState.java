/*
 * Wraps a Graphics so a clip rectangle can be set for a while and the previous clip put back. Each
 * set call first saves the current clip into the four fields, and restoreClip reapplies whatever
 * the most recent successful set saved. A second set before a restore overwrites the saved clip.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ClipState
{
  private Graphics graphics;
  private int clipX;
  private int clipY;
  private int clipWidth;
  private int clipHeight;
  
  public ClipState(Graphics g)
  {
    graphics = g;
  }
  
  public final boolean setClipRect(int x, int y, int width, int height)
  {
    // A zero area returns false without saving or changing anything, so restoreClip after a false
    // result reapplies an older saved clip.
    if (width * height == 0) {
      return false;
    }
    clipX = graphics.getClipX();
    clipY = graphics.getClipY();
    clipWidth = graphics.getClipWidth();
    clipHeight = graphics.getClipHeight();
    graphics.setClip(x, y, width, height);
    return true;
  }
  
  public final boolean intersectClipRect(int x, int y, int width, int height) {
    clipX = graphics.getClipX();
    clipY = graphics.getClipY();
    clipWidth = graphics.getClipWidth();
    clipHeight = graphics.getClipHeight();
    
    Rect rect = new Rect(clipX, clipY, clipWidth, clipHeight);
    // If the intersection has zero width or height, setClipRect returns false and the clip is left
    // unchanged.
    return setClipFromRect(rect.intersect(x, y, width, height));
  }
  
  public final void restoreClip() {
    graphics.setClip(clipX, clipY, clipWidth, clipHeight);
  }
  
  public final boolean setClipFromRect(Rect r) {
    return setClipRect(r.x, r.y, r.width, r.height);
  }
}
