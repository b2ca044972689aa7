/*
 * Implements a single-line text input field that keeps its text in a StringBuffer and converts it
 * to a glyph array after every edit. The glyph array is what gets measured and painted. layout
 * must run first. It sizes the bar, loads the stretched bar image and the two shared fonts, and
 * later paint calls depend on those results. Outside low-memory mode the stretched bar images are
 * cached in a static table keyed by width. startCursorThread activates the field and starts run,
 * which blinks the caret under paintLock. hideWith deactivates the field, waits for that thread to
 * exit and then erases the caret. Digit and # keys go to the ListStyle key handler, and key code
 * -8 deletes text.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.AppCanvas;
import sama.framework.app.Application;
import sama.framework.app.FinishListener;
import sama.framework.app.StorageUtil;

/**
 * InputField.java
 *
 */
public class InputField extends BaseComponent implements Condition, Runnable {
    // Default field values
    public static int backgroundColor = 14737389;

    /**
     * Style id used to build primaryFont in layout, and to look up the low-memory FontSet when
     * painting icon glyphs and the text of a field that is not shown.
     */
    public static int fontStyle = 1;

    /**
     * Font id for secondaryFont, which paints the text inside the bar of a shown field.
     */
    public static int secondaryFontId = 0;

    /**
     * Shared by all instances and created once in layout, only outside low-memory mode.
     */
    public static Theme primaryFont;

    public static Theme secondaryFont;

    /**
     * Loaded again and stretched on every cache miss in layout.
     */
    public static String barImagePath;

    /**
     * Besides filling the low-memory bar, drawCursor uses this color to erase the caret.
     */
    public static int lowMemBackColor;

    public static int lowMemBorderColor;

    /**
     * Height of the low-memory bar; the text clip in that mode is this value minus 4.
     */
    public static int lowMemHeight;

    /**
     * Created lazily in layout and keyed by Integer bar width, so fields of equal width share one
     * stretched image.
     */
    public static Hashtable imageCache;

    /**
     * Height of the source image read on the most recent cache miss.
     */
    public static int cachedImageHeight;


    // Stretched bar background image
    public Image barImage = null;

    // Icon image, if available
    protected Image iconImage;


    /**
     * Gap kept free at the right edge: 9 pixels, plus the icon width when there is an icon.
     */
    protected int iconSpace;


    // Bar x position, y position, width
    protected int barX;

    /**
     * Left edge of the bar, always barX minus barWidth after layout.
     */
    protected int barStartX;

    /**
     * Top of the bar, recomputed as bounds.y + 3 + font height by each paint path and by
     * updateLayout.
     */
    protected int barY;


    protected int barWidth;

    // Fonts used by this field
    protected Theme font;

    // Current text of this field
    protected StringBuffer text = new StringBuffer();

    // Current content of the field in glyph form
    protected short[] glyphs = null;

    // Text caret flasher thread and a syncronization lock
    private Thread thread;

    /**
     * Serializes the caret drawing in run with deactivation and the caret erase in hideWith.
     */
    private Object paintLock = new Object();

    // Key and icon handler of this field
    public ListStyle keyHandler = null;

    /**
     * replaceLastChar skips a character equal to this one; appendChar resets it to '_' so the next
     * replacement goes through.
     */
    protected char lastChar;

    /**
     * When non-null, every edit also repaints the bar onto this object's graphics.
     */
    protected ColorSetB parent;

    // State and keyboard syncronization lock
    protected Object stateLock = new Object();

    /**
     * True from the start of run until it returns; hideWith polls it.
     */
    private boolean threadRunning = false;

    /**
     * -1 means no masking; any other value replaces every glyph in rebuildGlyphs.
     */
    private short maskChar = -1;

    /**
     * onTap opens the keypad screen only while this is true.
     */
    protected boolean acceptsInput = true;

    // Field modification listener
    protected FinishListener listener;

    /**
     * Build a new input field instance
     */
    public InputField(short[] glyphs) {
        // Passes the glyphs to the base class only; font, keyHandler and parent stay null here.
        super(glyphs);
    }

    public InputField(final ColorSetB parent, final String iconPath, final short[] glyphs, final StringBuffer initialText, final Image backImage) {

        super(glyphs);

        this.parent = parent;


        // sizeVariant 1 selects FontSet and any other value selects ArabicFont2; layout makes the
        // same choice for the shared fonts.
        if (StorageUtil.sizeVariant == 1) {
            font = FontSet.getInstance();

        } else {
            font = ArabicFont2.getInstance();

        }

        // The key handler starts with backImage, but a non-null parent's background image replaces
        // it right away.
        keyHandler = new ListStyle(this, backImage);

        if (parent != null) {
            keyHandler.setBackImage(parent.backgroundImage);
        }

        // Both branches rebuild glyphs, so glyphs matches the text even when it is empty. The
        // first branch copies the characters, so later changes to initialText do not reach this
        // field.
        if (initialText != null && initialText.length() > 0) {

            text.append(initialText.toString());

            rebuildGlyphs();


        } else {

            text = new StringBuffer();

            rebuildGlyphs();
        }


        // The icon is loaded only outside low-memory mode. Otherwise iconImage stays null, and
        // layout reserves no icon width.
        if (iconPath != null && !Application.hasLowMemory) {

            iconImage = ImageCache.getImageByPath(iconPath);
        }
    }

    /**
     * Converts the whole buffer on every call. With a mask set, the length is kept but every
     * position shows the mask glyph.
     */
    protected void rebuildGlyphs() {

        glyphs = font.bufferToGlyphs(text);
        if (maskChar != -1) {
            for (int i = 0; i < glyphs.length; i++) {
                glyphs[i] = maskChar;
            }
        }


    }

    /**
     * Change icon image
     */
    public final void setIcon(Image image) {
        // Changes only the key handler's back image; iconImage, which paintAll draws, is left as
        // it is.
        keyHandler.setBackImage(image);
    }

    /**
     * Example: x 0, width 200, a 20-pixel icon gives barWidth 200-12-20 = 168, iconSpace 29, barX
     * 200-29+3 = 174 and barStartX 6.
     */
    public void layout(int x, int width) {
        // The height comes from ColorSetB.rowHeight; y starts at 0 and is set later by paint or
        // updateLayout.
        this.bounds = new Rect(x, 0, width, ColorSetB.rowHeight);

        barWidth = bounds.width - 12 - (iconImage == null ? 0 : iconImage.getWidth());


        // for BarImage
        if (!Application.hasLowMemory) {

            if (imageCache == null)
                imageCache = new Hashtable();

            // A second field with the same barWidth reuses the cached image without loading the
            // file again.
            barImage = (Image) imageCache.get(new Integer(barWidth));
            if (barImage == null) {
                Image image = GraphicsUtil.loadImage(barImagePath);
                barImage = BarUtil.stretchHorizontal(barWidth, image, 10, 10);
                cachedImageHeight = image.getHeight();
                imageCache.put(new Integer(barWidth), barImage);
            }
        }


        // The fonts are built only when either one is missing and never in low-memory mode;
        // low-memory paths use FontSet.getInstanceFor instead.
        if ((!Application.hasLowMemory) &&
                (((secondaryFont == null) || (primaryFont == null)))) {

            if (StorageUtil.sizeVariant == 1) {
                primaryFont = new FontSet(fontStyle);

                secondaryFont = new FontSet(secondaryFontId);

            } else {
                primaryFont = new ArabicFont2(fontStyle);

                secondaryFont = new ArabicFont2(secondaryFontId);

            }
        }


        iconSpace = (iconImage == null) ? 9 : 9 + iconImage.getWidth();


        barX = bounds.x + bounds.width - (iconSpace) + 3;
        barStartX = barX - barWidth;
    }

    /**
     * Draws a 7x1 caret rectangle just left of the text's end, using the canvas graphics, and
     * flushes at once. paint=false redraws it in the background color to erase it. Example: barX
     * 174 and text width 50 give cX 174-3-4-50 = 117, so the rectangle spans 110 to 117.
     */
    protected void drawCursor(boolean paint) {
        Graphics graphics = AppCanvas.getCanvasGraphics();

        int textWidth = measureText();

        int cX = (barX - 3) - 4 - textWidth;
        int cY = barY + font.height - 3;


        // sizeVariant 2 raises the caret by 10 pixels.
        if (StorageUtil.sizeVariant == 2) {
            cY -= 10;
        }

        if (Application.hasLowMemory) {
            graphics.setColor(paint ? 0x5E5E5E : lowMemBackColor);
        } else {
            graphics.setColor(paint ? 0x5E5E5E : backgroundColor);
        }


        // Long text is painted left-aligned from bounds.x + 20, so the caret moves to just left of
        // that start.
        if (textWidth >= barWidth - 20) {
            cX = bounds.x + 20;
        }

        graphics.drawRect(cX - 7, cY, 7, 1);
        AppCanvas.flushCanvas();
    }

    /**
     * Number of pixels needed to paint current text glyphs
     */
    protected final int measureText() {
        // Returns 0 before any glyphs exist, otherwise the sum of each glyph's width in font.
        if (glyphs == null)
            return 0;

        int width = 0;
        for (int i = 0; i < glyphs.length; i++) {
            width += font.charWidth(glyphs[i]);


        }

        return width;

    }

    /**
     * Paint field fixed content
     */
    public void paintContent(Graphics g, int scrollX, int scrollY) {
        // Pins the field at y 20, unlike paintScrolled, which takes y from its caller.
        bounds.y = 20;

        barY = bounds.y
                + 3
                + font.height;


        int textWidth = measureText();
        ClipState clipState = new ClipState(g);

        Theme theme = (Application.hasLowMemory) ? FontSet.getInstanceFor(secondaryFontId) : secondaryFont;

        // The clip starts 2 pixels inside the bar's left edge and is 5 pixels narrower than the
        // bar, so text never covers the bar border.
        if (Application.hasLowMemory) {
            clipState.setClipRect(barX - barWidth + 2, barY + 2,
                    barWidth - 3 - 2, lowMemHeight - 4);
        } else {
            clipState.setClipRect(barX - barWidth + 2, barY + 2,
                    barWidth - 3 - 2, theme.height);
        }


        // Example: with barWidth 168, text under 148 pixels ends 7 pixels left of barX. Wider text
        // starts at bounds.x + 20 and is clipped on the right.
        if (textWidth < barWidth - 20) {
           theme.paintRightAligned(g, barY, (barX - 3) - 4, glyphs);

        } else {
            theme.paintLeftAligned(g, barY, bounds.x + 20, glyphs);
        }


        clipState.restoreClip();
    }

    /**
     * Paint field contents that scroll with the form
     */
    public void paintScrolled(Graphics g, int top, int scrollX) {
        // Shifts the three x fields left by scrollX only for the paintAll call. Each one must be
        // restored by the same amount afterwards so the stored layout stays unscrolled.
        bounds.y = top;


        barY = bounds.y
                + 3
                + font.height;

        barStartX -= scrollX;

        bounds.x -= scrollX;

        barX -= scrollX;
        paintAll(g);

        bounds.x += scrollX;

        barX += scrollX;

        barStartX += scrollX;
    }

    public void paintAll(Graphics g) {


        paintFocusBorder(g);
        synchronized (stateLock) {
            // The icon is anchored by its top-right corner, 3 pixels inside the right edge and 3
            // below the top.
            if (iconImage != null)
                g.drawImage(iconImage,
                        bounds.x + bounds.width - 3, bounds.y + 3, Graphics.TOP | Graphics.RIGHT);

            paintIcon(g);
            // A shown field paints the editable bar; otherwise text is drawn clipped and left aligned
            // (every field is an InputField, so the right-aligned branch is not taken).
            if (isShown()) {
                paintBar(g);
            } else {

                // The non-low-memory branch reads barImage, so layout must already have run
                // outside low-memory mode.
                ClipState clipState = new ClipState(g);
                if (Application.hasLowMemory)
                    clipState.setClipRect(barX - barWidth + 2, barY + 2,
                            barWidth - 3 - 2, lowMemHeight - 4);
                else
                    clipState.setClipRect(barX - barWidth + 2, barY + 2,
                            barWidth - 3 - 2, barImage.getHeight() - 4);

                Theme theme = (Application.hasLowMemory) ? FontSet.getInstanceFor(fontStyle) : primaryFont;

                if (InputField.class.isAssignableFrom(this.getClass()))
                    theme.paintLeftAligned(g, barY, (barStartX + 3), glyphs);                        // left align
                else
                    theme.paintRightAligned(g, barY, barX - 3, glyphs);        // right align


                clipState.restoreClip();
            }
        }
    }

    /**
     * Draws only in low-memory mode, and only for a shown field: it fills the bounds and draws
     * lines along the top and bottom edges.
     */
    protected final void paintFocusBorder(Graphics graphics) {
        if (Application.hasLowMemory && isShown()) {
            graphics.setColor(ColorSetB.fillColor);
            this.bounds.fill(graphics);
            graphics.setColor(ColorSetB.lineColor);
            graphics.drawLine(this.bounds.x, this.bounds.y, this.bounds.getRight(), this.bounds.y);
            graphics.drawLine(this.bounds.x, this.bounds.getBottom(), this.bounds.getRight(), this.bounds.getBottom());
        }
    }

    /**
     * Paints the base-class symbols right-aligned, ending iconSpace pixels from the right edge and
     * 3 pixels below the top. Nothing is drawn when symbols is null.
     */
    protected final void paintIcon(Graphics graphics) {

        if (symbols == null)
            return;

        Theme theme;
        if (Application.hasLowMemory) {
            theme = FontSet.getInstanceFor(fontStyle);
        } else {
            theme = primaryFont;
        }
        theme.paintRightAligned(graphics, this.bounds.y + 3, this.bounds.x + this.bounds.width - this.iconSpace, this.symbols);
    }

    /**
     * Repaints the background first so earlier text is covered, then uses the same alignment
     * threshold as paintContent.
     */
    protected void paintBar(Graphics g) {
        paintBackground(g);

        int textWidth = measureText();
        ClipState clipState = new ClipState(g);

        if (Application.hasLowMemory)
            clipState.setClipRect(barX - barWidth + 2, barY + 2,
                    barWidth - 3 - 2, lowMemHeight - 4);
        else
            clipState.setClipRect(barX - barWidth + 2, barY + 2,
                    barWidth - 3 - 2, barImage.getHeight() - 4);

        Theme theme = (Application.hasLowMemory) ?
                FontSet.getInstanceFor(secondaryFontId) : secondaryFont;
        if (textWidth < barWidth - 20) {
            theme.paintRightAligned(g, barY, (barX - 3) - 4, glyphs);

        } else {
            theme.paintLeftAligned(g, barY, bounds.x + 20, glyphs);
        }


        clipState.restoreClip();
    }


    /**
     * Paint background of the input bar
     */
    protected final void paintBackground(Graphics g) {
        // In low-memory mode it draws a filled, outlined rectangle from barStartX. Otherwise it
        // draws the stretched image anchored by its top-right corner at barX.
        if (Application.hasLowMemory) {
            Rect r = new Rect(barX - barWidth, barY, barWidth, lowMemHeight);
            g.setColor(lowMemBackColor);
            r.fill(g);
            g.setColor(lowMemBorderColor);
            r.drawOutline(g);
        } else {

            g.drawImage(barImage, barX, barY, Graphics.TOP | Graphics.RIGHT);
        }

    }

    /**
     * Uses the primary font's height, whereas the paint paths use font.height.
     */
    public final void updateLayout(int y) {
        super.setY(y);
        barY = bounds.y + 3
                + ((Application.hasLowMemory) ? FontSet.getInstanceFor(fontStyle) : primaryFont).height;
    }

    /**
     * Hides the field and erases the caret.
     */
    public void hide() {

        hideWith(true);
    }

    /**
     * The order matters. Deactivating makes isShown false, and nulling thread makes run's identity
     * test fail, so the caret loop ends. Polling every 10 ms then waits for threadRunning to
     * clear. Only after that is the caret erased, so run cannot draw it back. stateLock is held
     * throughout, so paintAll blocks until this finishes. If no thread ever ran, the wait returns
     * at once.
     */
    public final void hideWith(boolean mask) {
        synchronized (stateLock) {
            synchronized (paintLock) {
                super.deactivate();
                if (keyHandler != null)
                    keyHandler.release();
                thread = null;
            }
            // The wait is outside paintLock: a caret thread blocked on it could never stop.
            while (threadRunning == true)
                Sleeper.sleep(10);
            Sleeper.sleep(10);
            synchronized (paintLock) {
                if (mask) {
                    drawCursor(false);
                }
            }
        }
    }

    public boolean handleKey(int keyCode, boolean longPress) {

        // The base class gets the first chance at every key.
        if (super.handleKey(keyCode, longPress)) {
            return true;
        }


        // The # key presses keypad slot 0 unless the key popup is off (Sony handsets).
        if (keyHandler.enabled && keyCode == Canvas.KEY_POUND) {
            keyHandler.selectKey(0);
            return true;
        }

        if (keyCode >= '0' && keyCode <= '9')        // 0 through 9
        {
            // Key codes are characters, so '5' (code 53) selects slot 5.
            keyHandler.selectKey(keyCode - '0');
            return true;
        }

        if (keyCode == -8) {
            keyHandler.release();

            // A long press clears all text and repaints but does not notify the listener, unlike
            // backspace.
            if (longPress) {
                clearText();
                paintBar(AppCanvas.getCanvasGraphics());
                if (parent != null)
                    paintBar(parent.getGraphics());
                AppCanvas.flushCanvas();
            } else
                backspace();
            return true;
        }


        return false;
    }

    /**
     * Current text content of the field
     */
    public final StringBuffer getText() {
        // Returns the live buffer. Changes made through it do not rebuild glyphs or repaint.
        return text;
    }

    /**
     * Toggles the caret on each pass, drawing only while the field is shown. It then calls
     * Sleeper.runUntilDone with this object, whose check reports true once thread is cleared or
     * the field is hidden.
     */
    public void run() {
        Thread thisThread = Thread.currentThread();
        boolean showCaret = true;
        threadRunning = true;
        while (isShown()) {

            if (bounds != null) {
                synchronized (paintLock) {
                    if (isShown())
                        drawCursor(showCaret);
                    showCaret = !showCaret;
                }

                Sleeper.runUntilDone(300, this);

                // The loop goes on only while the field's thread reference is still this very
                // thread; hideWith clears it to end the loop.
                if (this.thread != null && (this.thread == null || this.thread.equals(thisThread))) {
                    continue;
                } else {
                    break;
                }

            }
        }
        threadRunning = false;

    }

    /**
     * Does nothing on empty text. Otherwise it deletes, repaints on the canvas and the parent,
     * flushes, and then notifies the listener.
     */
    public void backspace() {
        if ((text.length()) == 0) {
            return;
        }

        text.deleteCharAt((text.length()) - 1);
        rebuildGlyphs();

        paintBar(AppCanvas.getCanvasGraphics());
        if (parent != null)
            paintBar(parent.getGraphics());
        AppCanvas.flushCanvas();

        if (listener != null) {
            listener.onFinished(this);
        }
    }

    /**
     * Replaces the buffer instead of emptying it, so a buffer taken earlier from getText or passed
     * to setText keeps its old content.
     */
    public final void clearText() {
        text = new StringBuffer();
        rebuildGlyphs();

    }

    /**
     * Repaints and flushes but does not notify the listener.
     */
    public void appendChar(char c) {
        text.append(c);
        rebuildGlyphs();

        paintBar(AppCanvas.getCanvasGraphics());
        if (parent != null)
            paintBar(parent.getGraphics());
        AppCanvas.flushCanvas();


        lastChar = '_';
    }

    /**
     * Example: after appendChar('a'), replaceLastChar('b') turns the last character into 'b', and
     * a second call with 'b' returns early. lastChar is updated before the write, so on empty text
     * setCharAt(-1) throws, the exception is printed, and lastChar still changes.
     */
    public final void replaceLastChar(char c) {
        if (c == lastChar)
            return;

        lastChar = c;


        try {
            text.setCharAt(text.length() - 1, c);
            rebuildGlyphs();

            paintBar(AppCanvas.getCanvasGraphics());
            if (parent != null)
                paintBar(parent.getGraphics());
            AppCanvas.flushCanvas();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the listener to the key handler too, so edits made through it can report back.
     */
    public final void setListener(FinishListener finishListener) {
        listener = finishListener;
        if (keyHandler != null)
            keyHandler.setListener(finishListener);
    }

    public boolean onPointer(int pointX, int pointY) {
        return false;
    }

    /**
     * paint and handlePointer are BaseComponent's names for paintScrolled and onPointer; isShown
     * is this class's name for isActive.
     */
    public void paint(Graphics g, int top, int scrollX) {
        paintScrolled(g, top, scrollX);
    }

    public boolean handlePointer(int pointX, int pointY) {
        return onPointer(pointX, pointY);
    }

    public final boolean isShown() {
        return isActive();
    }

    /**
     * Ignores the coordinates. It hides the current screen and shows a KeypadScreen bound to this
     * field with argument 0.
     */
    public boolean onTap(int pointX, int pointY) {
        if (acceptsInput) {
            sama.framework.app.BaseScreen screen = AppCanvas.getScreen();
            screen.onHide();
            Application.appViewer.setScreen(new KeypadScreen(screen, this, 0));
            return true;
        }
        return false;
    }

    /**
     * True when the cursor thread is not running
     */
    public final boolean check() {
        // Serves as the Condition for run's sleep: true once thread is null or the field is
        // hidden.
        if (thread == null || !isShown())
            return true;

        return false;
    }

    /**
     * Sets the mask to the first glyph that font produces for the string "-", then rebuilds so
     * every shown glyph becomes it.
     */
    public final void setMaskChar(char c) {
        maskChar = font.stringToGlyphs(String.valueOf('-'))[0];
        rebuildGlyphs();
    }

    /**
     * Sets the base-class symbols that paintIcon draws, not the text glyphs.
     */
    public final void setGlyphs(short[] glyphs) {
        this.symbols = glyphs;
    }

    /**
     * Updates text and glyphs without repainting or notifying, and resets lastChar just like
     * appendChar.
     */
    public void appendSilently(char c) {
        this.text.append(c);
        rebuildGlyphs();
        this.lastChar = '_';
    }

    /**
     * Deletes without repainting or notifying; does nothing on empty text.
     */
    public void deleteLast() {
        if (this.text.length() == 0) {
            return;
        }
        this.text.deleteCharAt(this.text.length() - 1);
        rebuildGlyphs();
    }

    /**
     * Adopts the caller's buffer itself, so later changes to it show up here once glyphs are
     * rebuilt.
     */
    public void setText(StringBuffer textInput) {
        text = textInput;
        rebuildGlyphs();
    }

    /**
     * Does nothing if the field is already shown. Otherwise it activates the field and starts a
     * caret thread only when no thread reference is left.
     */
    public void startCursorThread() {
        synchronized (stateLock) {

            if (isShown() == true) {
                return;
            }

            super.activate();

            if (thread == null) {
                (thread = new Thread(this)).start();
            }
        }
    }

    /**
     * Activates the field without starting a caret thread.
     */
    public void resumeInput() {
        super.activate();
    }
}
