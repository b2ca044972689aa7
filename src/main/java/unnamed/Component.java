/*
 * Abstract drawable item with a public enabled flag that starts false.
 */
package unnamed;

public abstract class Component {

    public boolean enabled = false;

    public abstract void draw(DrawContext ctx, int y, int right);

}
