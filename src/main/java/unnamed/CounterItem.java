package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.Application;
import sama.framework.app.StorageUtil;

/**
 * Read-only value row: it takes no key input and drops its selectable flag on every resize, so it
 * shows a number without ever holding focus.
 */
public final class CounterItem extends TextButton {

    // font index used when painting the value
    public static int index;

    public CounterItem(ColorSetB colorSet, String s, short[] label, int counterValue, Image skin) {
        // The name and skin arguments are accepted but not passed on; only the label and the
        // decimal text of the value reach the base button.
        super(colorSet, null, label, new StringBuffer (String.valueOf(counterValue)), true);
    }
   
    public CounterItem(ColorSetB colorSet, String s, short[] label, long counterValue, Image skin) {
        super(colorSet, null, label, new StringBuffer (String.valueOf(counterValue)), true);
    }
    
    public final void onResize(int rx, int ry) {
        super.onResize(rx, ry);
        // Runs after the base resize so that whatever selectable state the base sets is overridden
        // each time.
        selectable = false;
    }
    
    public final void markDirty() {
        dirty = true;
    }

    protected final void onVisibility(boolean visible) {
    }
    
    public final void paint(Graphics g) {
        paintBackground(g);
		if (icon != null) {
			g.drawImage(icon, bounds.x + bounds.width - 3, bounds.y + 3,
					Graphics.RIGHT | Graphics.TOP);
		}
        paintBorder(g);
        Theme font;
        if (Application.hasLowMemory) {
            font = FontSet.getInstanceFor(fontIndex);
        } else {
            int fontIndex = CounterItem.index;
            // Negative values switch to the CalendarScreen2.colorToday font slot; the low-memory
            // check repeats the outer branch and is always true here.
            if (getCounterValue() < 0 && !Application.hasLowMemory) {
                fontIndex = CalendarScreen2.colorToday;
            }
            // A store variant of 1 picks the FontSet family; any other variant picks ArabicFont2.
            if (StorageUtil.storeVariant == 1) {
                font = FontSet.getInstanceFor(fontIndex);
            } else {
                font = ArabicFont2.getInstanceSized(fontIndex);
            }
        }
        font.paintTitle(g, textY, bounds.x + textOffset, glyphs);
        if (!Application.hasLowMemory) {
            g.drawImage(FooterScreen.footerImage, bounds.x + (bounds.width / 2), bounds.getBottom() - 1, Graphics.VCENTER | Graphics.HCENTER);
        }
    }
    
    /**
     * Update value
     */    
    public final void refreshText(StringBuffer val) {
        setText(val);
        glyphs = buildLabel(valueBuffer.toString());
    }
    
    /**
    *  Build label
    */
    protected final short[] buildLabel(String text) {
        // The sign goes after the digits, so -1250 is formatted from "1250" and rendered as the
        // formatted text followed by "-".
        long am;
        if ((am = getCounterValue()) < 0) {
            text = formatValue(String.valueOf(-am));
            return textRenderer.stringToGlyphs(text + "-");
        } else {
            text = formatValue(String.valueOf(am));
            return textRenderer.stringToGlyphs(text);
        }
    }

    public final boolean onKeyEvent(int key, boolean pressed) {
        return false;
    }
}
