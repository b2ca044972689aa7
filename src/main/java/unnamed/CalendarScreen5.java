/*
 * Shows a scrollable text for the displayed day, read from a bundled resource when that day is
 * marked in the Islamic calendar, or an empty page otherwise; its one command returns to the
 * screen that opened it. populate converts the shown Persian date, checks the mark, reads the
 * text, turns it into glyphs and builds the list that draws it.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CalendarScreen5 extends ScreenWithPanel {
    private static short[] titleCodes = new short[] {
            165, 95, 66, 164, 73, -2, 67, 128, 55, 160, 50
    };

    private final sama.framework.app.BaseScreen owner;

    public CalendarScreen5(sama.framework.app.BaseScreen owner, SimpleDate date) {
        super(titleCodes, date, (byte) 0);
        this.owner = owner;
    }

    protected final void populate() {
        Rect bounds = getContentArea();
        // The mark check and the resource name use the Islamic day and month without the year, so
        // the same text comes up on that Islamic date in any year.
        SimpleDate date = PersianCalendar.persianToIslamic(shownDate);
        short[] text = new short[0];
        if (CalendarMarks.getInstance().isMarked(date)) {
            try {
                // Resource names follow /cal/a<day>_<month>.c; a missing resource leaves the page
                // empty, and a read error is only printed.
                InputStream stream = getClass().getResourceAsStream(
                        "/cal/a" + date.day + "_" + date.month + ".c");
                if (stream != null) {
                    DataInputStream reader = new DataInputStream(stream);
                    StringBuffer diacriticsText = StreamReader.readString(reader);
                    text = FontSet.getInstance().bufferToGlyphs(diacriticsText);
                    stream.close();
                }
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        Image panelImage = skin == null ? null : skin.icon;
        Graphics panelGraphics = null;
        // Without a skin the list draws straight to the screen's graphics; with one it draws into
        // the back buffer.
        if (skin == null)
            panelGraphics = getGraphics();
        else
            panelGraphics = backBuffer.getGraphics();
        int textColor = skin == null ? 14803425 : CalendarScreen4.textColor;
        panel = new ScrollableList(panelGraphics, bounds, text,
                                   FontSet.getInstance(), textColor, true,
                                   panelImage);
    }

    protected final void createMenus() {
        short[] backLabel = new short[] {
                161, 164, 125, 75, 114, 154
        };
        rightMenu = new ActionItem(1, backLabel);
        addMenuItem(rightMenu, 0);
    }

    public final void onItemSelected(ActionItem item) {
        switch (item.getCommandId()) {
        case 1:
            canvas.setScreen(owner);
            break;
        }
    }
}
