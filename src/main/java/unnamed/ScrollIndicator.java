package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The scroll bar of a list: a PageOverlay on the left edge of its owner (the lists run right to
 * left), as wide as PageOverlay.scrollbarWidth and as tall as the owner. A tap on it scrolls the owner.
 */
public final class ScrollIndicator extends PageOverlay {

    public ScrollIndicator(ValueListener owner, Graphics g) {
        super(g, leftStrip(owner), owner);
    }

    /**
     * Owners that are neither BaseOverlay nor BaseComponent, or have no bounds, get a zero-height
     * strip at the origin.
     */
    private static Rect leftStrip(ValueListener owner) {
        Rect r = null;
        if (owner instanceof BaseOverlay) {
            r = ((BaseOverlay) owner).bounds;
        } else if (owner instanceof BaseComponent) {
            r = ((BaseComponent) owner).bounds;
        }
        if (r == null) {
            return new Rect(0, 0, PageOverlay.scrollbarWidth, 0);
        }
        return new Rect(r.x, r.y, PageOverlay.scrollbarWidth, r.height);
    }
}
