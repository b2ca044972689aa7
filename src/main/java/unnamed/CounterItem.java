package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.Application;
import sama.framework.app.StorageUtil;

/**
 * Read-only value row: it takes no key input and clears acceptsInput on every layout, so a tap
 * opens no keypad; focus shows no caret.
 */
public final class CounterItem extends TextButton {

    // text colour used when painting the value
    public static int textColor;

    public CounterItem(ColorSetB colorSet, String iconPath, short[] label, int counterValue, Image skin) {
        // The icon path and skin arguments are accepted but not passed on; only the label and the
        // decimal text of the value reach the base button.
        super(colorSet, null, label, new StringBuffer (String.valueOf(counterValue)), true);
    }
   
    public CounterItem(ColorSetB colorSet, String iconPath, short[] label, long counterValue, Image skin) {
        super(colorSet, null, label, new StringBuffer (String.valueOf(counterValue)), true);
    }
    
    public final void layout(int x, int width) {
        super.layout(x, width);
        // Runs after the base layout so that whatever input state the base sets is overridden
        // each time.
        acceptsInput = false;
    }
    
    public final void startCursorThread() {
        active = true;
    }

    protected final void drawCursor(boolean visible) {
    }
    
    public final void paintAll(Graphics g) {
        paintBackground(g);
		if (iconImage != null) {
			g.drawImage(iconImage, bounds.x + bounds.width - 3, bounds.y + 3,
					Graphics.RIGHT | Graphics.TOP);
		}
        paintIcon(g);
        Theme font;
        if (Application.hasLowMemory) {
            font = FontSet.getInstanceFor(secondaryFontId);
        } else {
            int color = CounterItem.textColor;
            // Negative values switch to the CalendarScreen2.colorToday colour; the low-memory
            // check repeats the outer branch and is always true here.
            if (getLongValue() < 0 && !Application.hasLowMemory) {
                color = CalendarScreen2.colorToday;
            }
            // A size variant of 1 picks the FontSet family; any other variant picks ArabicFont2.
            if (StorageUtil.sizeVariant == 1) {
                font = FontSet.getInstanceFor(color);
            } else {
                font = ArabicFont2.getInstanceFor(color);
            }
        }
        font.paintLeftAligned(g, barY, bounds.x + iconSpace, glyphs);
        if (!Application.hasLowMemory) {
            g.drawImage(FooterScreen.footerImage, bounds.x + (bounds.width / 2), bounds.getBottom() - 1, Graphics.VCENTER | Graphics.HCENTER);
        }
    }
    
    /**
     * Update value
     */    
    public final void refreshText(StringBuffer val) {
        setText(val);
        glyphs = formatGlyphs(text.toString());
    }
    
    /**
    *  Build label
    */
    protected final short[] formatGlyphs(String text) {
        // The sign goes after the digits, so -1250 is formatted from "1250" and rendered as the
        // formatted text followed by "-".
        long value;
        if ((value = getLongValue()) < 0) {
            text = formatDigits(String.valueOf(-value));
            return font.stringToGlyphs(text + "-");
        } else {
            text = formatDigits(String.valueOf(value));
            return font.stringToGlyphs(text);
        }
    }

    public final boolean handleKey(int key, boolean longPress) {
        return false;
    }
}
