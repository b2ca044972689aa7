/*
 * A choice panel that, unless the application reports low memory, paints the shared footer image
 * over its bottom edge after the normal panel painting.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.Application;

public final class ImageItem extends ChoicePanel
{
  public ImageItem(ColorSetB parent, String iconPath, short[] label, Vector options, int initialIndex, Image header)
  {
    super(parent, iconPath, label, options, initialIndex);
  }

  public final void paintAll(Graphics g)
  {
    super.paintAll(g);
    if (!Application.hasLowMemory) {
      // Centred horizontally and vertically on the point one pixel above the bottom, so the footer
      // straddles the panel's lower edge.
      g.drawImage(FooterScreen.footerImage, 
        bounds.x + bounds.width / 2, 
        bounds.getBottom() - 1, Graphics.HCENTER | Graphics.VCENTER);
    }
  }
}
