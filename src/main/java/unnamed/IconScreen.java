package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Screen that shows an icon view and opens the selected item.
 */
public final class IconScreen extends unnamed.GameScreen2
{
    /** Screen title. */
    private static short[] encodedTitle = {153, 94, 48, 48, 64, -2, 153, 94, 130, 165, 131, -2, 129, 79, 126};

    private LogoCanvas iconView;
    private final sama.framework.app.BaseScreen parentScreen;
    private short[] items;


    /**
     * Items are held by reference and passed on to PlayScreen when the selection is opened.
     */
    public IconScreen(sama.framework.app.BaseScreen parentScreen, short[] items)
    {
        super(encodedTitle, null, (byte) 0);

        this.parentScreen = parentScreen;
        this.items = items;
    }


    protected final void onViewCreated(ColorSetB viewPane)
    {
        // Create icon view.
        short[] encodedDescription = {153, 94, 130, 165, 131, -2, 129, 79, 126, 32};
        // A missing skin gives a null image, so LogoCanvas must accept null here.
        Image image = skin == null ? null : skin.icon;
        iconView = new LogoCanvas(viewPane, "/frm/i_su.png", encodedDescription, null, image, false);
        viewPane.add(iconView);
    }


    protected final void createMenus()
    {
        // Command that returns to the parent screen.
        short[] backLabel = {165, 63, 110, 126, 165, 89};
        addMenuItem(new ActionItem(0, backLabel), 0);

        // Command that opens the selected item.
        short[] doneLabel = {153, 164, 49, 48, 130};
        // Command 1 is both a menu entry and the right soft key, so either one opens the
        // selection.
        addMenuItem(new ActionItem(1, doneLabel), 1);
        setMenu(new ActionItem(1, doneLabel));
    }


    public final void onItemSelected(ActionItem menuItem)
    {
        switch (menuItem.getCommandId())
        {
            case 0:
                canvas.setScreen(parentScreen);
                break;

            case 1:
                // Starts play with the count entered in iconView as the target, passing this screen
                // as the one to return to.
                canvas.setScreen(new PlayScreen(items, this, 1, iconView.getValue(), 0));
                break;
        }
    }
} // IconScreen
