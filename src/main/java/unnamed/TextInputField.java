/*
 * Single-line text field that keeps its text in a StringBuffer, converts it to glyph codes after
 * each edit, and draws it right-aligned in a box under an optional label. Number and '#' keys go
 * to keyPopup, and key -8 deletes. appendChar and replaceLastChar are the entry points for
 * characters. startBlinking launches a thread that runs run, which toggles the cursor every 600 ms
 * while the field is active. stopEditing erases the cursor.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import sama.framework.app.AppCanvas;
import sama.framework.app.StorageUtil;

public class TextInputField extends BaseOverlay
		implements Runnable
{
    /**
     * Height of the white input box in pixels; both the row height and the glyph placement derive
     * from it.
     */
    private static int fieldHeight = 20;
    private static int activeBorderColor = 0xd98543;
    private static int accentColor = 0x1eb1ab;
    /**
     * Last character passed to replaceLastChar. appendChar resets it to '_', so the first
     * replacement after an append is not skipped as a repeat.
     */
    private char lastChar;
    private StringBuffer text = new StringBuffer();
    /**
     * Glyph codes for text, rebuilt after every edit. When null, nothing is drawn and the cursor
     * sits at the right edge.
     */
    private short[] glyphCodes;

    /**
     * Popup that cycles the letters of a number key into this field.
     */
    private final LoadingSpinner keyPopup = new LoadingSpinner(this);

    public TextInputField()
    {
        super();
    }

    public final void appendChar(char c)
    {

        text.append(c);

        glyphCodes = FontSet.getInstance().bufferToGlyphs(text);
        lastChar = '_';
        drawContents();
        AppCanvas.flushCanvas();
    }

    public final void replaceLastChar(char c)
    {
        if(c == lastChar)
            return;
        lastChar = c;
        try
        {
            // On empty text this index is -1 and setCharAt throws. The exception is printed and
            // the field is still redrawn.
            text.setCharAt(text.length() - 1, c);
            glyphCodes = FontSet.getInstance().bufferToGlyphs(text);
            drawContents();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        drawContents();
        AppCanvas.flushCanvas();
    }

    /**
     * Takes y before x. The height comes from computeRowHeight, not from the caller.
     */
    public final void setBounds(int y, int x, int width)
    {
        bounds = new Rect(x, y, width, 0);
        bounds.height = computeRowHeight();
    }

    protected final int computeRowHeight()
    {
        Theme theme;
        if (StorageUtil.sizeVariant == 1)
            theme = ArabicTextEncoder.getInstance();
        else
            theme = FontSet.getInstance();
        // The label height, if there is a label, plus the box and a 6 pixel margin. With no label
        // this gives 20 + 6 = 26; with a 14 pixel label it gives 40.
        return (label == null ? 0 : theme.height) + fieldHeight + 6;
    }

    /**
     * The cursor is a 7 by 1 rectangle just left of the right-aligned text. It is drawn gray when
     * visible and white, the box fill color, to hide it. For example, x 0, width 100 and text 30
     * wide give right 93 and a cursor spanning x 56 to 63.
     */
    private void drawCursor(boolean visible)
    {
        Graphics g = getGraphics();
        int right = bounds.x + bounds.width - 3 - 4;
        int textWidth;
        if(glyphCodes == null)
        {
            textWidth = 0;
        } else
        {
            int sum = 0;
            Theme font;
            // Uses the same font choice as drawContents uses for glyphs, so the measured width
            // matches what is painted.
            if (StorageUtil.sizeVariant == 1)
                font = FontSet.getInstance();
            else
                font = ArabicFont2.getInstance();
            for(int k = 0; k < glyphCodes.length; k++)
                sum += font.charWidth(glyphCodes[k]);
            textWidth = sum;
        }
        int x = right - textWidth;
        int y = bounds.y + bounds.height - 3 - 4;
        g.setColor(visible ? 0x5e5e5e : 0xffffff);
        g.drawRect(x - 7, y, 7, 1);
        AppCanvas.flushCanvas();
    }

    public final void drawContents()
    {
        Graphics g = getGraphics();
        Theme theme;
        if (StorageUtil.sizeVariant == 1)
            theme = ArabicTextEncoder.getInstance();
        else
            theme = FontSet.getInstance();
        if(isActive())
        {
            g.setColor(ItemList.focusColor);
            g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
            theme.setTheme(ItemList.mode);
        } else
        {
            theme.setTheme(0);
        }
        if(label != null)
        {
            int y = bounds.y + 3;
            int x = bounds.x + bounds.width - 3;
            theme.paintRightAligned(g, y, x, label);
        }
        g.setColor(0xffffff);
        g.fillRect(bounds.x + 3, bounds.y + bounds.height - 3 - fieldHeight, bounds.width - 6, fieldHeight);
        if(isActive())
            g.setColor(activeBorderColor);
        else
            g.setColor(0x999999);
        g.drawRect(bounds.x + 3, bounds.y + bounds.height - 3 - fieldHeight, bounds.width - 6, fieldHeight);
        if(glyphCodes != null)
        {
            int charOffset = 0;
            Graphics g2 = getGraphics();
            Theme font;
            if (StorageUtil.sizeVariant == 1)
                font = FontSet.getInstance();
            else
                font = ArabicFont2.getInstance();
            font.setTheme(0);
            // Glyphs are laid out from the right edge leftwards, each shifted by the running sum
            // of paintGlyph's return values. They are centered vertically in the box by
            // (fieldHeight - font.height) / 2.
            for(int k = 0; k < glyphCodes.length; k++)
                charOffset += font.paintGlyph(g2, bounds.y + bounds.height - 3 - fieldHeight + ((fieldHeight - font.height) / 2),
						(bounds.x + bounds.width) - 3 - charOffset - 4, glyphCodes[k]);

        }
    }

    public final void startBlinking()
    {
        super.startBlinking();
        (new Thread(this)).start();
    }

    public void run()
    {
        // The loop ends only when the field stops being active. The thread then exits and leaves
        // the cursor in its last state unless stopEditing hides it.
        for(boolean on = true; isActive();)
            if(bounds != null)
            {
                drawCursor(on);
                on = !on;
                try
                {
                    Thread.sleep(600L);
                }
                catch(InterruptedException _ex) { }
            }

    }

    public final void stopEditing()
    {
        // Only acts on an active field: it stops the key popup and draws the cursor in white to
        // hide it.
        if(isActive())
        {
            super.stopEditing();
            keyPopup.stopAnimation();
            drawCursor(false);
        }
    }

    public final boolean handleKey(int code, boolean longPress)
    {
        // The superclass gets the key first; anything it consumes never reaches the digit or
        // delete handling.
        if(super.handleKey(code, longPress))
            return true;
        // The '#' key starts the animation with 0, while digit keys '0' to '9' start it with their
        // digit value.
        if(code == Canvas.KEY_POUND)
        {
            keyPopup.startAnimation(0);
            return true;
        }
        if(code >= Canvas.KEY_NUM0 && code <= Canvas.KEY_NUM9)
        {
            keyPopup.startAnimation(code - Canvas.KEY_NUM0);
            return true;
        }
        // Key code -8 held down clears all text. A single press deletes only the last character, and
        // does nothing when the text is empty.
        if(code == -8)
        {
            keyPopup.stopAnimation();
            if(longPress)
            {
                // A fresh buffer replaces the old one, so a reference obtained from an earlier
                // getText no longer sees the field's text.
                text = new StringBuffer();
                glyphCodes = null;
                AppCanvas.repaintCurrent();
            } else
            if(text.length() != 0)
            {
                text.deleteCharAt(text.length() - 1);
                glyphCodes = FontSet.getInstance().bufferToGlyphs(text);
                drawContents();
                drawContents();
                AppCanvas.flushCanvas();
            }
            return true;
        } else
        {
            // Other keys are left unhandled so the caller can process them.
            return false;
        }
    }

    /**
     * Returns the live buffer, not a copy. Changes made through it skip the glyph rebuild and the
     * redraw.
     */
    public final StringBuffer getText()
    {
        return text;
    }

}
