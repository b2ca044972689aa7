/*
 * A mutable rectangle used for layout, hit testing and drawing. contains counts the right and
 * bottom edges as inside. intersect returns a new rectangle, or (0,0,0,0) when there is no
 * overlap, and inset changes this one in place.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Rect {
    public int x, y;

    public int width, height;

    public Rect() {
    }

    public Rect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public Rect(Rect other) {
        this.x = other.x;
        this.y = other.y;
        this.width = other.width;
        this.height = other.height;
    }

    public final String toString() {
        return new StringBuffer().append("x:").append(this.x).append(", y:").append(this.y).append(", width:").append(this.width).append(", height:").append(this.height).toString();
    }

    public final boolean contains(int px, int py) {
        // The edges are inclusive: Rect(0,0,10,10) contains (10,10).
        if ((px < this.x) || (px > this.x + this.width) || (py < this.y) || (py > this.y + this.height)) return false;

        return true;
    }

    public final Rect intersect(int otherX, int otherY, int otherWidth, int otherHeight) {
        Rect rectangle = new Rect(0, 0, 0, 0);

        // The strict comparisons mean rectangles that only touch do not overlap; (0,0,10,10) with
        // (5,5,10,10) gives (5,5,5,5).
        if ((otherX < this.x + this.width) && (this.x < otherX + otherWidth) && (otherY < this.y + this.height) && (this.y < otherY + otherHeight)) {
            int newX = Math.max(otherX, this.x);
            int newRight = Math.min(otherX + otherWidth, this.x + this.width);
            int newY = Math.max(otherY, this.y);
            int newBottom = Math.min(otherY + otherHeight, this.y + this.height);

            rectangle = new Rect(newX, newY, newRight - newX, newBottom - newY);
        }

        return rectangle;
    }

    public final void fill(Graphics g) {
        g.fillRect(this.x, this.y, this.width, this.height);
    }

    public final void drawOutline(Graphics g) {
        // The -1 makes the outline cover exactly width by height pixels.
        g.drawRect(this.x, this.y, this.width - 1, this.height - 1);
    }

    public final void drawClipped(Graphics g, Image img) {
        int x = this.x;
        int y = this.y;
        int width = this.width;
        int height = this.height;

        /*
         * Adjust if x or y is negative (offscreen)
         */
        if (x < 0) {
            // A negative origin is trimmed off: x=-5 with width 20 becomes x=0 with width 15.
            width += x;
            x = 0;
        }

        if (y < 0) {
            height += y;
            y = 0;
        }

        // Draws the image region at the same screen position, so the image is assumed to line up
        // with the screen.
        g.drawRegion(img, x, y, width, height, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Shrinks every side by the amount, and a negative amount grows it: inset(2) on (0,0,10,10)
     * gives (2,2,6,6).
     */
    public final void inset(int amount) {
        this.x += amount;
        this.width -= amount * 2;

        this.y += amount;
        this.height -= amount * 2;
    }

    public final int getRight() {
        return this.x + this.width;
    }

    public final int getBottom() {
        return this.y + this.height;
    }
}
