package sama.framework.app;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.ActionItem;
import unnamed.ButtonStyle;
import unnamed.FontSet;
import unnamed.PopupListener;
import unnamed.Rect;
import unnamed.ScrollableList;

/**
 * Popup screen that presents a block of text and dispatches the completion callback to a {@link FinishListener}.
 *
 * <p>The screen renders either a text block or an image and updates the associated {@link ButtonStyle} on
 * completion.
 */
public final class TextScreen implements PopupListener {

    /**
     * Screen restored when the text popup closes
     */
    private BaseScreen screen;
    /**
     * Callback invoked once the text popup closes
     */
    private FinishListener listener;
    /**
     * Array of string indices representing the text content to display
     */
    private short[] textData;
    /**
     * Pixel height reserved for the form representing the text
     */
    private int formHeight;
    /**
     * Background image passed to the form
     */
    private Image background;
    /**
     * Form hosting the popup and its command
     */
    private ButtonStyle form;
    /**
     * List that renders the text content
     */
    private ScrollableList textPainter;
    /**
     * Optional label for the command, replacing the default one
     */
    private short[] customText;
    /**
     * Optional image rendered inside the popup instead of the text.
     * When set, it is centered horizontally inside the dialog body
     */
    private Image image;

    /**
     * Constructs a new TextScreen and its form with a single command.
     *
     * @param background  the background image passed to the form
     * @param screen      the screen restored when the popup closes
     * @param listener    callback to invoke when the screen completes
     * @param autoAdvance flag passed to the form
     * @param textData    array of string indices containing the text content
     * @param unusedParam unused parameter
     * @param formHeight  height in pixels for the text form display area
     * @param customText  string indices for the command label, or null for the default
     */
    public TextScreen(Image background, BaseScreen screen, FinishListener listener, boolean autoAdvance, short[] textData, String unusedParam, int formHeight, short[] customText) {
        // The popup itself draws nothing until paintPopup runs; the constructor only keeps the
        // inputs and builds the form.
        this.screen = screen;
        this.listener = listener;
        this.textData = textData;
        this.customText = customText;
        this.formHeight = formHeight;
        this.background = background;

        // The default label is replaced by the Arabic one, and either is replaced by customText
        // when given.
        short[] scrollLabel = {153, 164, 49, 48, 130};
        if (Application.isArabic) {
            scrollLabel = new short[]{67, 60, 165, 87, 84};
        }
        if (this.customText != null) {
            scrollLabel = this.customText;
        }
        // One command with id 2 fills both command slots passed to the form.
        ActionItem scrollCommand = new ActionItem(2, scrollLabel);
        this.form = new ButtonStyle(this.background, this.formHeight, this, null, null, scrollCommand, scrollCommand, autoAdvance);
    }

    /**
     * After the popup closes the hosting screen is updated and activated. If the callback exists it is notified immediately.
     *
     * @param action chosen menu action
     */
    public final void onPopupResult(ActionItem action) {
        // The transition flag is saved and cleared so returning to the host screen draws no
        // waiting image.
        boolean prevActive = StorageUtil.transitionActive;
        StorageUtil.transitionActive = false;
        // The closing animation is skipped on low-memory devices.
        if (!Application.hasLowMemory) {
            this.form.animateOut();
        }
        // The host screen is reinstated before the listener runs, so the listener sees it as
        // current.
        Application.appViewer.setScreen(this.screen);
        // The flag is restored after the switch so later transitions still show the image.
        StorageUtil.transitionActive = prevActive;
        if (this.listener != null) {
            this.listener.onFinished(this);
        }
    }

    /**
     * Gets the {@link ButtonStyle} form associated with this component.
     *
     * @return the form instance
     */
    public final ButtonStyle getForm() {
        return this.form;
    }

    // PopupListener methods

    /**
     * Handles key interactions for the text popup. Keys are not handled.
     */
    public final boolean handlePopupKey(int keyCode, boolean isDown) {
        return false;
    }

    /**
     * Handles pointer press events within the popup. Text popups do not process pointer gestures.
     */
    public final boolean hitPopup(int x, int y) {
        return false;
    }

    /**
     * Handles pointer drag events within the popup.
     */
    public final boolean dragPopup(int x, int y) {
        return false;
    }

    /**
     * Renders the text popup content inside the supplied canvas region. When an image is associated it is drawn centered; otherwise a
     * list renders the textual content.
     */
    public final void paintPopup(Graphics g, int y, int x, int width, boolean focused) {
        if (!focused) {
            if (this.image != null) {
                // The image is centered within the given width at a fixed top of 20, and the x and
                // y arguments are ignored.
                g.drawImage(this.image, (width - this.image.getWidth()) / 2, 20, Graphics.TOP | Graphics.LEFT);
                return;
            }
            FontSet font = FontSet.getInstance();
            if (!Application.hasLowMemory) {
                // On normal devices the list is placed at (0, 10) and the x and y arguments are
                // ignored; low-memory devices offset by them. The height leaves 10 pixels above
                // and below.
                this.textPainter = new ScrollableList(g, new Rect(0, 10, width, this.formHeight - 20), this.textData, font, 1, true, null);
            } else {
                this.textPainter = new ScrollableList(g, new Rect(x, y + 10, width, this.formHeight - 20), this.textData, font, ButtonStyle.textColor, true, null);
            }
            this.textPainter.setHighlight(false);
        }
    }
}
