/*
 * Lets the user pick a city from a list and stores the choice in Settings.prayerCity. setupView
 * reads a header text from a bundled binary resource, adds it as row 0 of the frame, lists
 * Settings.cityNameGlyphs below it and moves the selection to the stored city. Selecting then does
 * one of three things: it returns to the parent screen, it shows a message when
 * ReminderStore.storeDisabled is set, or it saves a changed city and shows a message, with
 * onFinished quitting the application.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

import sama.framework.app.Application;
import sama.framework.app.BaseScreen;
import sama.framework.app.FinishListener;
import sama.framework.app.TextScreen;

public final class CalendarScreen extends FrameScreen implements FinishListener {

    /**
     * Screen restored by the back command and by confirming an unchanged city.
     */
    private BaseScreen parentScreen;

    /**
     * Static so the constructor can hand it to the super call, where instance fields cannot yet be
     * used.
     */
    private static short[] titleBytes = {165, 63, 152, 132, 164, 163, -2, 115, 54, 126};

    public CalendarScreen(BaseScreen parentScreen) {
        super(titleBytes, null, (byte) 0);
        this.parentScreen = parentScreen;
    }

    protected final void createMenus() {
        short[] backText = {161, 164, 125, 75, 114, 154};
        short[] selectText = {165, 63, 152, 132, 164, 163};
        // Command ids 1 and 2 are the two cases handled in onItemSelected; id 1 is also kept in
        // rightMenu.
        rightMenu = new ActionItem(1, backText);
        addCommand(rightMenu, 0);
        ActionItem selectItem = new ActionItem(2, selectText);
        addCommand(selectItem, 1);
        setMenu(selectItem);
    }

    protected final void setupView(PagedList items) {
        Settings settings = Settings.getInstance();
        setLocked(true);
        StringBuffer headerText = loadDays();
        addItem(new ListItem(0, headerText.toString()));
        for (int i = 0; i < settings.cityNameGlyphs.length; i++) {
            // City rows take ids from 1 upward, after id 0 used by the header row.
            items.addItem(new ListItem(i + 1, settings.cityNameGlyphs[i]));
        }
        items.autoRepaint = false;
        // The stored prayer city is applied as a count of selectNext steps with repainting off, so
        // the list opens on that row without animating each step.
        for (int step = 0; step < settings.prayerCity; step++) {
            items.selectNext(false);
        }
        items.autoRepaint = true;
    }

    public final void onItemSelected(ActionItem item) {
        switch (item.getCommandId()) {
            case 1:
                canvas.setScreen(parentScreen);
                return;
            case 2:
                // Nothing is saved in this branch; the message is shown over the screen's image
                // and this screen is not passed as the third TextScreen argument.
                if (ReminderStore.storeDisabled) {
                    Image image = skin == null ? null : skin.getTempImage();
                    paintTo(image);
                    short[] message = {165, 49, 64, -2, 165, 67, 78, 164, 65, -2, 131, 127, -2, 63, 118, 132, 56, -2, 79, 164, 67, 72, -2, 63, 126, 69, -2, 165, 87, 124, 165, 127, -2, 63, 74, 164, 127, -2, 67, 60, 145, 60, 131, -2, 67, 50, -2, 161, 164, 115, 130, 23};
                    canvas.setScreen(new TextScreen(image, this, null, true, message, null, 110, null).getForm());
                    return;
                }
                Settings settings = Settings.getInstance();
                boolean modified = false;
                // Only a selection whose itemKind differs from the stored city is saved and
                // announced.
                if (settings.prayerCity != currentView.getSelectedItem().itemKind) {
                    modified = true;
                }
                if (modified) {
                    // Narrowed to a byte, so an itemKind outside -128..127 would not survive the
                    // round trip.
                    settings.prayerCity = (byte) currentView.getSelectedItem().itemKind;
                    settings.save();
                    Image image = skin == null ? null : skin.getTempImage();
                    paintTo(image);
                    short[] message = {145, 54, 154, -2, 165, 95, 66, 164, 73, -2, 153, 90, 48, 48, 126, 165, 155, -2, 71, 102, 86, 164, -2, 161, 126, 63, 164, 67, 56, -2, 127, 165, -2, 67, 144, 130, 131, 165, -2, 165, 145, 126, 165, -2, 63, 66, 164, 49, 48, 130, 23};
                    // Unlike the storeDisabled branch, this screen is also passed as the third
                    // argument; onFinished, which quits the application, is this screen's
                    // FinishListener callback.
                    canvas.setScreen(new TextScreen(image, this, this, false, message, null, 110, null).getForm());
                    return;
                }
                // An unchanged city returns to the parent without saving or showing a message.
                canvas.setScreen(parentScreen);
                return;
            default:
                return;
        }
    }

    /**
     * Skips a table of up to 365 records, each six pairs of bytes (12 bytes), then reads a length
     * byte and that many 16-bit characters. Returns null if an IOException occurs.
     */
    private StringBuffer loadDays() {
        StringBuffer s = null;
        InputStream resource = getClass().getResourceAsStream("/cal/pt.bin");
        DataInputStream input = new DataInputStream(resource);
        try {
            int daysRead = 0;
            // the daily time table is read and discarded; the text follows it
            while (daysRead < 365) {
                // Any exception inside a record, such as the end of the stream, ends the table
                // early; the text is then read from wherever the stream stands.
                try {
                    ScheduleTimes day = new ScheduleTimes();
                    day.fajr = new Time(input.readByte(), input.readByte());
                    day.sunrise = new Time(input.readByte(), input.readByte());
                    day.dhuhr = new Time(input.readByte(), input.readByte());
                    day.sunset = new Time(input.readByte(), input.readByte());
                    day.maghrib = new Time(input.readByte(), input.readByte());
                    day.midnight = new Time(input.readByte(), input.readByte());
                    // An hour of 24 is stored as 0.
                    if (day.midnight.hours == 24) {
                        day.midnight.hours = 0;
                    }
                    daysRead++;
                } catch (Exception e) {
                    break;
                }
            }
            // Read as a signed byte, so the count is meant to lie between 0 and 127.
            int length = input.readByte();
            StringBuffer text = new StringBuffer(length);
            for (int i = 0; i < length; i++) {
                // Each character is two unsigned bytes, high first: bytes 6 and 68 give 6 * 256 +
                // 68 = 1604.
                text.append((char) ((input.readUnsignedByte() << 8) + input.readUnsignedByte()));
            }
            s = text;
            // Closed only when reading succeeds.
            resource.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * FinishListener callback; quits the whole application.
     */
    public final void onFinished(Object source) {
        Application.quitApp();
    }
}
