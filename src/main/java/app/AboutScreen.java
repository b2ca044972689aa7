/*
 * Shows a scrollable page of fixed text, offers one menu action that opens a confirmation-style
 * TextScreen, and reacts when that dialog reports completion. populate draws the text into either
 * the screen's own graphics or the skin back buffer, and uses colours and an icon that depend on
 * whether a skin is loaded. Choosing the menu item builds the dialog with this object as its
 * finish listener, so control comes back through onFinished. onFinished builds an SmsSender and
 * then leaves for whichever start screen SplashScreen.chooseStartScreen picks.
 */
package app;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.FinishListener;
import sama.framework.app.TextScreen;

import unnamed.ActionItem;
import unnamed.CalendarScreen4;
import unnamed.FontSet;
import unnamed.Rect;
import unnamed.ScreenWithPanel;
import unnamed.ScrollableList;
import unnamed.SmsSender;

public final class AboutScreen extends ScreenWithPanel implements FinishListener {
    /**
     * The superclass gets null for both leading arguments, unlike HelpScreen, which passes its
     * menu key array first.
     */
    public AboutScreen() {
        super(null, null, (byte) 0);
    }

    protected final void populate() {
        Rect area = this.getContentArea();
        // The text is already in glyph-code form, so no runtime string conversion is needed; the
        // negative entries are kept exactly as they appear.
        short[] text = new short[]{161, 164, -2, 95, 126, 109, -2, 119, 70, 164, 69, -2, 61, -2, 153, 114, 78, 126, -2, 165, 125, -2, 137, 118, 64, -2, 153, 60, 145, 56, -2, 115, 66, 164, 21, -4, 145, 54, 154, -2, 153, 126, 61, 49, 146, -2, 87, 126, 55, 62, 76, -2, 115, 48, 94, 56, -2, 61, -2, 165, 119, 152, 82, 160, 164, 73, -2, 161, 50, -2, 63, 98, 48, 126, -2, 115, 66, 164, -2, 131, 61, 119, 152, 164, 65, -2, 95, 124, 49, 124, -2, 131, 127, -2, 165, 49, 64, -2, 63, 118, 132, 56, -2, 165, 125, -2, 63, 126, 69, -2, 165, 87, 124, 165, 127, -2, 79, 56, -2, 161, 56, -2, 111, 60, 127, 155, -2, 127, 165, 49, 74, 164, 65, -2, 131, 127, -2, 165, 133, 152, 48, 164, 127, -2, 115, 66, 164, -2, 83, 126, 165, 127, -2, 75, 126, 87, 152, 56, 22, -2, 119, 94, 50, -2, 75, 126, 131, 49, 130, 57, -2, 165, 79, 148, 126, -2, 165, 67, 78, 164, 63, 164, 155, -2, 67, 126, 161, 60, 105, -2, 161, 56, -2, 153, 82, 60, 49, 68, -2, 61, -2, 67, 136, 152, 60, 165, 55, 164, 51, -2, 67, 128, 55, 160, 50, -2, 87, 94, 164, 73, -2, 161, 60, 131, 57, -2, 61, -2, 67, 164, 161, 82, 50, -2, 165, 67, 78, 164, 63, 164, 155, -2, 145, 164, 63, 160, 50, -2, 131, 127, -2, 63, 118, 132, 56, -2, 79, 164, 67, 72, -2, 165, 49, 64, -2, 63, 126, 69, -2, 165, 87, 124, 165, 127, -2, 87, 94, 164, 73, -2, 67, 50, -2, 161, 164, 115, 62, 130, 23, -4, 107, 66, 62, 164, -2, 131, 127, -2, 157, 164, 119, 134, -2, 161, 56, -2, 131, 127, 133, 60, 165, 119, 154, -2, 55, 66, 60, 103, 62, 164, 65, -2, 83, 48, 66, 154, -2, 63, 118, 132, 56, -2, 79, 164, 67, 72, -2, 63, 74, 164, 127, -2, 42, 41, -2, 161, 56, -2, 33, 33, 38, 36, -2, 153, 60, 67, 164, 65, -2, 79, 164, 55, 116, -2, 157, 48, 130, 165, -2, 79, 126, 131, 57, -2, 165, 119, 154, 23, -2, 115, 66, 164, -2, 67, 50, -2, 153, 60, 165, 63, 48, 130, -2, 161, 164, -2, 67, 126, 165, 145, 94, 56, -2, 161, 56, -2, 119, 164, 49, 154, -2, 115, 126, 79, 154, -2, 19, -5, 119, 119, 119, 46, 115, 97, 109, 97, 116, 111, 111, 115, 46, 105, 114, -5, 20, -2, 63, 118, 160, 154, -2, 161, 56, -2, 153, 54, 48, 56, -2, 165, 49, 64, -2, 63, 118, 132, 56, -2, 165, 83, 130, 165, 69, -2, 63, 66, 164, 49, 48, 130, 23, -4, 67, 62, 152, 98, 126, -2, 63, 98, 126, 165, 155, -2, 61, -2, 157, 48, 114, 62, 54, 164, 131, 165, 155, -2, 115, 66, 164, -2, 145, 54, 154, -2, 161, 54, 160, 60, 131, -2, 79, 48, 86, 48, 154, -2, 61, -2, 165, 127, 153, 82, 164, 43, -2, 67, 136, 110, 60, 71, 164, 153, 66, 164, 65, -2, 55, 118, 152, 48, 68, 23};
        Graphics graphics;
        // With no skin the panel draws through getGraphics. With a skin it draws into the shared
        // back buffer, so the text ends up on the skin image.
        if(skin == null) {
            graphics = this.getGraphics();
        } else {
            graphics = backBuffer.getGraphics();
        }

        // The colour is fixed when there is no skin. Otherwise it is read from the static
        // CalendarScreen4.textColor when populate runs.
        int color = skin == null?14803425:CalendarScreen4.textColor;
        // This replaces whatever panel was set before. The skin icon is passed only when a skin
        // exists, and null otherwise.
        this.panel = new ScrollableList(graphics, area, text, FontSet.getInstance(), color, true, skin == null?null:skin.icon);
    }

    protected final void createMenus() {
        // The same label array backs both ActionItems below, each with command id 1, so the added
        // item and the menu item share one glyph array.
        short[] label = new short[]{153, 164, 49, 48, 130};
        this.addItem(new ActionItem(1, label), 1);
        this.setMenu(new ActionItem(1, label));
    }

    /**
     * The selected item is never checked, so any selection on this screen opens the dialog.
     */
    public final void onItemSelected(ActionItem item) {
        // The image stays null without a skin. With a skin it is the skin's temporary image.
        Image image = null;
        if(skin != null) {
            image = skin.getTempImage();
        }

        // paintTo runs on the image before the image is handed to TextScreen.
        this.paintTo(image);
        short[] title = new short[]{95, 106, 60, 49, 154};
        short[] message = new short[]{145, 54, 154, -2, 165, 103, 70, 164, 97, -2, 165, 125, -2, 171, 133, 126, 49, 64, -2, 63, 118, 132, 56, -2, 61, -2, 49, 164, -2, 153, 90, 48, 48, 126, 165, 155, -2, 165, 137, 152, 66, 164, 71, 50, -2, 75, 124, 49, 62, 56, -2, 95, 106, 60, 49, 154, -2, 127, 165, -2, 165, 63, 152, 132, 164, 163, -2, 63, 66, 164, 49, 48, 130, 23};
        // This screen is passed twice, as the previous screen and as the FinishListener that gets
        // onFinished. The numeric argument is 120 without a skin and 140 with one.
        TextScreen textScreen = new TextScreen(image, this, this, false, message, null, skin == null?120:140, title);
        // The canvas shows the dialog's form, not the TextScreen object itself.
        this.canvas.setScreen(textScreen.getForm());
    }

    public final void onFinished(Object result) {
        // The SmsSender is built and not stored. Whatever it does happens in its constructor,
        // before the screen switch on the next line.
        new SmsSender("APP_ID", "+10000000000", null, null);
        this.canvas.setScreen(SplashScreen.chooseStartScreen());
    }
}
