package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.BaseScreen;

/**
 * Occasion page of one day for the simple-graphics calendar (CalendarScreen3): the day's whole
 * occasion text from TextLoader in a scrollable panel, as CalendarScreen5 is for the day's deeds.
 * The graphic calendar uses TimesScreen instead.
 */
public class SearchScreen2 extends ScreenWithPanel {
    // the same label as TimesScreen's title
    private static short[] titleCodes = {67, 62, 164, 119, 160, 154};

    private final BaseScreen owner;

    public SearchScreen2(BaseScreen owner, SimpleDate date) {
        super(titleCodes, date, (byte) 0);
        this.owner = owner;
    }

    protected final void populate() {
        Rect bounds = getContentArea();
        FontSet font = FontSet.getInstance();
        // The whole text of /cal/m<month>_<day>.c with its line breaks (TimesScreen reads the same);
        // bufferToGlyphs also maps the Persian letter forms the font lacks, as CalendarScreen5 does.
        StringBuffer content = TextLoader.readTextResource(shownDate);
        short[] text;
        // An empty text gets a fixed message saying that no occasion is recorded for this day.
        if (content.length() == 0) {
            text = font.stringToGlyphs("برای این روز مناسبتی ثبت نشده است.");
        } else {
            text = font.bufferToGlyphs(content);
        }
        Image panelImage = skin == null ? null : skin.icon;
        // Low memory draws straight to the screen; otherwise the panel draws into the back buffer.
        Graphics panelGraphics = lowMemory ? getGraphics() : backBuffer.getGraphics();
        // Without a skin, or in low memory, the text uses the fixed light colour; otherwise the
        // skin's text colour.
        int color = (lowMemory || skin == null) ? 14803425 : CalendarScreen4.textColor;
        panel = new ScrollableList(panelGraphics, bounds, text, font, color, true, panelImage);
    }

    /**
     * Back is command 1. Command 2 opens the day's deeds, offered only when the day, converted to
     * the Hijri calendar, has deeds.
     */
    protected final void createMenus() {
        short[] backLabel = {161, 164, 125, 75, 114, 154};
        rightMenu = new ActionItem(1, backLabel);
        addItem(rightMenu, 0);
        // Deeds are marked by Hijri date, so the Persian date is converted first; inside 1389 the
        // official month starts apply, so the menu can differ from the tabular rule.
        if (CalendarMarks.getInstance().isMarked(PersianCalendar.persianToIslamic(shownDate))) {
            short[] deedsLabel = {67, 114, 164, 55, 130, 57, -2, 165, 95, 66, 164, 73, -2, 127, 61, 125};
            addItem(new ActionItem(2, deedsLabel), 1);
        }
    }

    public final void onItemSelected(ActionItem item) {
        switch (item.getCommandId()) {
        case 1:
            canvas.setScreen(owner);
            break;
        case 2:
            // This page, not owner, becomes the deeds page's parent, so back from there returns
            // here.
            canvas.setScreen(new CalendarScreen5(this, shownDate));
            break;
        }
    }
}
