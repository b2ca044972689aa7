package unnamed;

/**
 * Main menu screen.
 */
public final class MenuScreen5 extends unnamed.FrameScreen
    implements sama.framework.app.FinishListener
{
    /** Menu screen title. */
    private static short[] encodedTitle = {67, 130, 49, 126, 49, 154, -2, 79, 164, 127, 55, 164, 51, -2, 127, 61, 125, 165, 63, 56, -2, 18, 63, 74, 164, 127, -2, 42, 41, 17};


    public MenuScreen5()
    {
        // The encoded title goes to the superclass; null and 0 are the remaining options this
        // screen passes unchanged.
        super(encodedTitle, null, (byte) 0);
    }


    /**
     * Builds the fixed main menu. Each ListItem id is the value the selection switch in
     * onItemSelected handles.
     */
    protected final void setupView(PagedList listView)
    {
        // Locks the screen before the items are added.
        setLocked(true);

        // Add list items.
        short[] encodedItem0 = {153, 82, 60, 49, 68};
        short[] encodedItem1 = {67, 130, 49, 126, 49, 154, -2, 67, 164, 71, 50};
        short[] encodedItem2 = {171, 163, -2, 61, -2, 55, 60, 165};
        short[] encodedItem3 = {83, 160, 70, 56, -2, 63, 66, 164};
        short[] encodedItem4 = {165, 67, 78, 164, 63, 164, 155};
        short[] encodedItem5 = {153, 62, 98, 48, 66, 164, 155};
        short[] encodedItem6 = {127, 165, 55, 62, 66, 164};
        short[] encodedItem7 = {165, 127, 153, 160, 164, 105, -2, 161, 164, -2, 67, 164};
        short[] encodedItem8 = {131, 127, 161, 164, 127, 57, -2, 23, 23, 23};
        short[] encodedItem9 = {133, 126, 61, 147};

        // Ids run 0, 1, then 3 to 10. Adding or reordering items means updating the matching case
        // labels in onItemSelected.
        addItem(new ListItem(0, "", encodedItem0, null));
        addItem(new ListItem(1, "", encodedItem1, null));
        addItem(new ListItem(3, "", encodedItem2, null));
        addItem(new ListItem(4, "", encodedItem3, null));
        addItem(new ListItem(5, "", encodedItem4, null));
        addItem(new ListItem(6, "", encodedItem5, null));
        addItem(new ListItem(7, "", encodedItem6, null));
        addItem(new ListItem(8, "", encodedItem7, null));
        addItem(new ListItem(9, "", encodedItem8, null));
        addItem(new ListItem(10, "", encodedItem9, null));
    }


    /**
     * A single command (id 1) is registered both in the menu and as the right soft key, so both
     * routes reach onItemSelected.
     */
    protected final void createMenus()
    {
        short[] encodedItem1 = {153, 164, 49, 48, 130};
        addMenuItem(new ActionItem(1, encodedItem1), 1);
        setRightItem(new ActionItem(1, encodedItem1));
    }


    public final void onItemSelected(ActionItem menuItem)
    {
        // This switches on the selected list entry, not on the command id. Any command therefore
        // acts on the highlighted menu item.
        switch (currentView.getSelectedItem().itemKind)
        {
            case 0:
                navigator.show(CalendarScreen3.getInstance());
                break;

            case 1:
                // Ask for the player's name first if none is set.
                if (Settings.getInstance().getPlayerName().length() == 0)
                {
                    navigator.show(new AccountListener(this));
                }
                else
                {
                    navigator.show(new MenuScreen(this, 0));
                }
                break;


            case 3:
                navigator.show(new AboutScreen());
                break;

            case 4:
                navigator.show(new HelpScreen(this));
                break;

            case 5:
                navigator.show(new ScoreScreen(this));
                break;

            case 6:
                navigator.show(new OptionsScreen(this));
                break;

            case 7:
                navigator.show(new app.HelpScreen(this));
                break;

            case 8:
                navigator.show(new ProfileScreen(this));
                break;

            case 9:
                navigator.show(new IntroScreen2(this));
                break;

            case 10: // Quit
                // Show the confirmation form; onFinished quits the app.
                navigator.show(new sama.framework.app.ChoiceScreen(null, this, this, true).getForm());
                break;
        } // switch
    }


    /**
     * Reached only from the quit confirmation. The tag is ignored.
     */
    public final void onFinished(Object tag)
    {
        sama.framework.app.Application.quitApp();
    }
} // MenuScreen5
