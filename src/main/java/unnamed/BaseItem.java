/*
 * Gives screen items shared image, layout and state fields, abstract load, show and hide hooks
 * with extra entry names, and one canvas-sized scratch image that is made on first request and
 * then reused.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import sama.framework.app.AppCanvas;
import sama.framework.app.Application;

public abstract class BaseItem {
    public Image icon;
    public Image backdrop;
    public Image overlay;
    public Image highlight;
    public Image cursor;
    public int spacing;
    protected int offsetX;
    protected int offsetY;
    public int scrollPos;
    public Rect layout;
    public boolean visible;
    public boolean enabled;
    private Image tempImage;

    public abstract void onLoad();

    public abstract void onShow();

    public abstract void onHide();

    public abstract int getItemCount();

    /** Other names the screens use for onShow, onHide and onLoad. */
    public final void reset() { onShow(); }
    public final void stop() { onShow(); }
    public final void clear() { onHide(); }
    public final void prepare() { onLoad(); }

    /**
     * Returns null while the application reports low memory, even if the image already exists;
     * otherwise the first call builds it at the canvas size of that moment and later calls return
     * the same image.
     */
    public final Image getTempImage() {
        if (Application.hasLowMemory) {
            System.out.println("temp image in low memory!!!");
            return null;
        }
        if (tempImage == null) {
            tempImage = Image.createImage(AppCanvas.getCanvasWidth(),
                    AppCanvas.getCanvasHeight());
        }
        return tempImage;
    }

    /** Alias of getTempImage, the name the screens use. */
    public final Image getImage() { return getTempImage(); }
}
