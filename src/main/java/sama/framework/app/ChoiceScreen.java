package sama.framework.app;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.ActionItem;
import unnamed.ButtonStyle;
import unnamed.FontSet;
import unnamed.PopupListener;
import unnamed.Rect;
import unnamed.ScrollableList;

public final class ChoiceScreen implements PopupListener {

    private BaseScreen screen;
    private FinishListener listener;
    private ButtonStyle form;
    private ScrollableList textPainter;
    private Image image;
    /**
     * Fixed form height; paintPopup's text area is 50 pixels high starting 10 pixels down.
     */
    private int formHeight = 90;

    /**
     * Creates a new ChoiceScreen with two commands.
     *
     * @param img        the image passed to the form
     * @param screen     the screen restored when the popup closes
     * @param listener   the callback for completion events
     * @param autoAdvance flag passed to the form
     */
    public ChoiceScreen(Image img, BaseScreen screen, FinishListener listener, boolean autoAdvance) {
        this.screen = screen;
        this.listener = listener;

        this.image = img;
        ActionItem okCmd, backCmd;
        // menu commands
        short[] okTxt;
        // The labels are arrays of string indices, not characters; the Arabic arrays replace both.
        okTxt = new short[]{133, 48, 126};
        short[] backTxt;
        backTxt = new short[]{161, 70, 56};
        if (Application.isArabic) {
            backTxt = new short[]{63, 94, 68};
            okTxt = new short[]{71, 164};
        }

        // Command id 1 is OK and id 2 is back; onPopupResult treats only id 1 specially.
        okCmd = new ActionItem(1, okTxt);
        backCmd = new ActionItem(2, backTxt);

        // The back command fills both the second and the fourth command slots.
        this.form = new ButtonStyle(this.image, this.formHeight, this, okCmd, backCmd, null, backCmd, autoAdvance);
    }

    /**
     * Gets the ButtonStyle associated with this dialog.
     *
     * @return The ButtonStyle instance.
     */
    public final ButtonStyle getForm() {
        return this.form;
    }

    /**
     * Handles the completion of the popup interaction: restores the hosting screen and, for any command other than 1, invokes the
     * listener callback.
     *
     * @param item The command item representing the user's action.
     */
    public final void onPopupResult(ActionItem item) {
        boolean wasTransitionActive = StorageUtil.transitionActive;
        switch (item.getCommandId()) {
            // OK restores the host screen without notifying the listener.
            case 1:
                StorageUtil.transitionActive = false;
                if (!Application.hasLowMemory) {
                    this.form.animateOut();
                }
                Application.appViewer.setScreen(this.screen);
                StorageUtil.transitionActive = wasTransitionActive;
                return;
            // Every other command restores the host screen and then notifies the listener, which
            // sees the host screen already current.
            default:
                StorageUtil.transitionActive = false;
                if (!Application.hasLowMemory) {
                    this.form.animateOut();
                }
                Application.appViewer.setScreen(this.screen);
                StorageUtil.transitionActive = wasTransitionActive;
                if (this.listener != null) {
                    this.listener.onFinished(this);
                    return;
                }
                return;
        }
    }

    // PopupListener methods

    /**
     * Handles key events. Keys are not handled.
     *
     * @param keyCode the key code
     * @param isDown  whether the key is pressed
     * @return {@code false}
     */
    public final boolean handlePopupKey(int keyCode, boolean isDown) {
        return false;
    }

    /**
     * Handles pointer press events. Not handled.
     *
     * @param x the x coordinate of the pointer event
     * @param y the y coordinate of the pointer event
     * @return {@code false}
     */
    public final boolean hitPopup(int x, int y) {
        return false;
    }

    /**
     * Handles pointer drag events. Not handled.
     *
     * @param x the x coordinate of the pointer event
     * @param y the y coordinate of the pointer event
     * @return {@code false}
     */
    public final boolean dragPopup(int x, int y) {
        return false;
    }

    /**
     * Paints the popup text.
     *
     * @param g       the graphics context to render on
     * @param y       the y-coordinate of the popup
     * @param x       the x-coordinate of the popup
     * @param width   the width available for rendering the popup
     * @param focused when set, nothing is painted
     */
    public final void paintPopup(Graphics g, int y, int x, int width, boolean focused) {
        if (!focused) {
            FontSet font = FontSet.getInstance();
            // The value 65534 is a separator entry inside the index array.
            short[] txt = new short[]{171, 49, 164, (short) 65534, 67, 102, 66, 44, 64, (short) 65534, 55, 118, 152, 48, 130, (short) 65534, 15};
            if (Application.isArabic) {
                txt = new short[]{55, 72, (short) 65534, 165, 63, 154, (short) 65534, 67, 152, 168, 79, 130, (short) 65534, 15};
            }

            // The list is rebuilt on every unfocused paint; placement follows the same rule as
            // TextScreen.
            if (!Application.hasLowMemory) {
                this.textPainter = new ScrollableList(g, new Rect(0, 10, width, 50), txt, font, 1, false, null);
            } else {
                this.textPainter = new ScrollableList(g, new Rect(x, y + 10, width, 50), txt, font, ButtonStyle.textColor, false, null);
            }
            this.textPainter.setHighlight(false);
        }
    }
}
