package unnamed;

import javax.microedition.lcdui.Graphics;

import sama.framework.app.FinishListener;

/**
 * Base of the small self-painting widgets (scroll bars, the key popup, the overlay text fields)
 * and of the form container ColorSetB: a rectangle, the Graphics it paints into, a focus flag and
 * a finish listener.
 */
public abstract class BaseOverlay {

    /**
     * Position and size; null until the widget is placed.
     */
    public Rect bounds;

    /**
     * Graphics the widget paints itself into when it refreshes on its own.
     */
    protected Graphics graphics;

    /**
     * Caption glyphs, painted above the field by the text widgets.
     */
    public short[] label;

    /**
     * Whether focus may rest on this widget when walking a list of them.
     */
    public boolean focusable = true;

    protected FinishListener listener;

    private boolean focused = false;

    public BaseOverlay() {
    }

    public BaseOverlay(Graphics g, Rect r) {
        this.graphics = g;
        this.bounds = r;
    }

    public Graphics getGraphics() {
        return graphics;
    }

    public void setGraphics(Graphics g) {
        this.graphics = g;
    }

    /**
     * Places the widget at the given y and x with the given width; the first argument is y.
     */
    public void place(int y, int x, int width) {
        // The chain runs place -> applyBounds -> setBounds, so a subclass overrides the step it
        // needs and place still reaches it.
        applyBounds(y, x, width);
    }

    /**
     * Same as place; subclasses that size their height extend it.
     */
    public void applyBounds(int y, int x, int width) {
        setBounds(y, x, width);
    }

    /**
     * Same as place; the height stays 0 until a subclass sets it.
     */
    public void setBounds(int y, int x, int width) {
        // Rect takes x before y, the reverse of this method's arguments.
        bounds = new Rect(x, y, width, 0);
    }

    /**
     * Focus gained. Subclasses that blink a cursor extend startBlinking or startCursorBlink.
     */
    protected void onShow() {
        // focused is set only at the end of the chain, so an override that skips super leaves
        // isFocused false.
        startBlinking();
    }

    public void startBlinking() {
        startCursorBlink();
    }

    public void startCursorBlink() {
        focused = true;
    }

    /**
     * Focus lost. Subclasses extend onExit or stopEditing.
     */
    protected void onExit() {
        stopEditing();
    }

    public void stopEditing() {
        focused = false;
    }

    public boolean isFocused() {
        return focused;
    }

    /**
     * This method is final, unlike isFocused, so it always reports the stored flag even where
     * isFocused is overridden.
     */
    public final boolean isActive() {
        return focused;
    }

    public boolean handleKey(int keyCode, boolean longPress) {
        return false;
    }

    public void setListener(FinishListener listener) {
        this.listener = listener;
    }

    /**
     * Paints the widget into its own Graphics.
     */
    public void paintItems() {
        refresh();
    }

    public void refresh() {
        repaint();
    }

    public void repaint() {
        // A widget with no Graphics yet does not paint.
        if (graphics != null) {
            paint(graphics);
        }
    }

    /**
     * Paints the widget into g.
     */
    public void paint(Graphics g) {
    }
}
