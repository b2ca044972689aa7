package unnamed;

import javax.microedition.lcdui.Graphics;

import sama.framework.app.BaseScreen;

/**
 * "Contact us" page: a short text with the maker's web address, in a scrollable panel like
 * IntroScreen2; back returns to the parent.
 */
public final class ProfileScreen extends ScreenWithPanel {
    // the main menu's "contact us" label
    private static short[] titleCodes = {165, 127, 153, 160, 164, 105, -2, 161, 164, -2, 67, 164};

    // the maker's web address as app/MainScreen's text holds it
    private static short[] webAddress = {-5, 119, 119, 119, 46, 115, 97, 109, 97, 116, 111, 111, 115, 46, 105, 114, -5};

    private final BaseScreen parent;

    public ProfileScreen(BaseScreen parent) {
        super(titleCodes, null, (byte) 0);
        this.parent = parent;
    }

    protected final void populate() {
        Rect rect = getContentArea();
        FontSet font = FontSet.getInstance();
        short[] intro = font.stringToGlyphs("برای ارتباط با ما، ارسال پیشنهادها و انتقادها و آگاهی از نسخه های جدید این نرم افزار به پایگاه اینترنتی ما مراجعه کنید:\n");
        // The address glyphs go after the encoded intro, whose text ends with a line break, so the
        // address starts on its own line.
        short[] text = new short[intro.length + webAddress.length];
        System.arraycopy(intro, 0, text, 0, intro.length);
        System.arraycopy(webAddress, 0, text, intro.length, webAddress.length);
        Graphics g = lowMemory ? getGraphics() : backBuffer.getGraphics();
        // Without a skin, or in low memory, the text uses the fixed light colour; otherwise the
        // skin's text colour.
        int color = (lowMemory || skin == null) ? 14803425 : CalendarScreen4.textColor;
        panel = new ScrollableList(g, rect, text, font, color, true, skin == null ? null : skin.icon);
    }

    protected final void createMenus() {
        short[] backLabel = {161, 164, 125, 75, 114, 154};
        rightMenu = new ActionItem(1, backLabel);
        // Back is the only command, on the right soft key.
        addItem(rightMenu, 0);
    }

    public final void onItemSelected(ActionItem item) {
        if (item.getCommandId() == 1) {
            canvas.setScreen(parent);
        }
    }
}
