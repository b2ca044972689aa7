package unnamed;

import javax.microedition.lcdui.Graphics;

import sama.framework.app.BaseScreen;

/**
 * One-time explanation of finding the Qibla by the sun, shown by the Qibla chooser (HelpScreen)
 * the first time "by the sun" is chosen; continue opens QiblaScreen in sun mode, back returns to
 * the chooser.
 */
public final class IntroScreen extends ScreenWithPanel {
    // the chooser's "by the sun" label
    private static short[] titleCodes = {161, 126, -2, 165, 119, 164, 121, -2, 115, 164, 133, 112, -2, 133, 60, 127, 115, 48, 130};

    private final BaseScreen owner;

    public IntroScreen(BaseScreen owner) {
        super(titleCodes, null, (byte) 0);
        this.owner = owner;
    }

    protected final void populate() {
        Rect rect = getContentArea();
        FontSet font = FontSet.getInstance();
        short[] text = font.stringToGlyphs("در این روش جهت قبله از روی جای خورشید در آسمان و ساعت طلوع و غروب آفتاب شهر شما به دست می آید، پس ساعت گوشی باید درست تنظیم شده باشد.\n"
                + "گوشی را به صورت افقی در دست بگیرید و آن را بچرخانید تا نشانه خورشید روی صفحه به سمت خورشید باشد. در این حالت عقربه، جهت قبله را نشان می دهد.\n"
                + "این روش فقط به هنگام اذان ظهر دقیق است و در سایر زمانها به دلیل خطاهای جغرافیایی، جهت نشان داده شده دقیق نخواهد بود.");
        // Low memory draws straight to the screen; otherwise the panel draws into the back buffer.
        Graphics g = lowMemory ? getGraphics() : backBuffer.getGraphics();
        // Without a skin, or in low memory, the text uses the fixed light colour; otherwise the
        // skin's text colour.
        int color = (lowMemory || skin == null) ? 14803425 : CalendarScreen4.textColor;
        panel = new ScrollableList(g, rect, text, font, color, true, skin == null ? null : skin.icon);
    }

    /**
     * Back is command 1 and continue command 2; the fire key continues.
     */
    protected final void createMenus() {
        short[] backLabel = {161, 164, 125, 75, 114, 154};
        short[] continueLabel = {165, 131, 165, 67, 56, -2, 23, 23, 23};
        // Back sits on the right soft key.
        rightMenu = new ActionItem(1, backLabel);
        addItem(rightMenu, 0);
        ActionItem next = new ActionItem(2, continueLabel);
        addItem(next, 1);
        setMenu(next);
    }

    public final void onItemSelected(ActionItem item) {
        switch (item.getCommandId()) {
        case 1:
            canvas.setScreen(owner);
            break;
        case 2:
            // The chooser, not this page, is passed on as QiblaScreen's parent; 1 is the sun mode.
            canvas.setScreen(new QiblaScreen(owner, 1));
            break;
        }
    }
}
