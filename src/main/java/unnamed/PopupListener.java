/*
 * Callbacks through which a popup dialog hands painting, keys, its result and pointer presses and
 * drags to its owner.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface PopupListener {
    void paintPopup(Graphics graphics, int x, int y, int bottom, boolean showContent);

    boolean handlePopupKey(int keyCode, boolean pressed);

    void onPopupResult(ActionItem item);

    boolean hitPopup(int x, int y);

    boolean dragPopup(int x, int y);
}
