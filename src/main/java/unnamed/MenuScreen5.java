/*
 * Builds the app's main menu as a list whose row ids double as the switch labels that pick the
 * next screen. setupView adds the rows and createMenus adds a single confirm command, so every row
 * is opened through onItemSelected by reading the focused row's id rather than the command id. Row
 * ids run 0, 1 and 3 to 10, with no row 2, and each has a matching case. The quit row shows a
 * confirmation form with this screen as its FinishListener, and onFinished then ends the
 * application.
 */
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
        super(encodedTitle, null, (byte) 0);
    }


    protected final void setupView(PagedList listView)
    {
        setLocked(true);

        // Add list items.
        short[] calendarLabel = {153, 82, 60, 49, 68};
        short[] accountsLabel = {67, 130, 49, 126, 49, 154, -2, 67, 164, 71, 50};
        short[] aboutLabel = {171, 163, -2, 61, -2, 55, 60, 165};
        short[] helpLabel = {83, 160, 70, 56, -2, 63, 66, 164};
        short[] scoreScreenLabel = {165, 67, 78, 164, 63, 164, 155};
        short[] optionsLabel = {153, 62, 98, 48, 66, 164, 155};
        short[] guideLabel = {127, 165, 55, 62, 66, 164};
        short[] contactLabel = {165, 127, 153, 160, 164, 105, -2, 161, 164, -2, 67, 164};
        short[] introLabel = {131, 127, 161, 164, 127, 57, -2, 23, 23, 23};
        short[] quitLabel = {133, 126, 61, 147};

        // The first constructor argument is the id that onItemSelected switches on; adding or
        // renumbering a row means updating its matching case too.
        addItem(new ListItem(0, "", calendarLabel, null));
        addItem(new ListItem(1, "", accountsLabel, null));
        // Ids jump from 1 to 3 here; no row or case uses 2.
        addItem(new ListItem(3, "", aboutLabel, null));
        addItem(new ListItem(4, "", helpLabel, null));
        addItem(new ListItem(5, "", scoreScreenLabel, null));
        addItem(new ListItem(6, "", optionsLabel, null));
        addItem(new ListItem(7, "", guideLabel, null));
        addItem(new ListItem(8, "", contactLabel, null));
        addItem(new ListItem(9, "", introLabel, null));
        addItem(new ListItem(10, "", quitLabel, null));
    }


    protected final void createMenus()
    {
        short[] confirmLabel = {153, 164, 49, 48, 130};
        // This is the only command, so its own id is never checked; any confirm press goes to
        // onItemSelected, which acts on the focused row.
        addMenuItem(new ActionItem(1, confirmLabel), 1);
        setMenu(new ActionItem(1, confirmLabel));
    }


    public final void onItemSelected(ActionItem menuItem)
    {
        // Switches on the focused row's id, so the same command opens a different screen for each
        // row; an id with no case does nothing.
        switch (currentView.getSelectedItem().itemKind)
        {
            case 0:
                canvas.setScreen(CalendarScreen3.getInstance());
                break;

            case 1:
                // Ask for the password first if none is set.
                if (Settings.getInstance().getPassword().length() == 0)
                {
                    canvas.setScreen(new AccountListener(this));
                }
                else
                {
                    // With a password already stored, the account screen opens directly with this
                    // menu as the screen to return to.
                    canvas.setScreen(new MenuScreen(this, 0));
                }
                break;


            case 3:
                canvas.setScreen(new AboutScreen());
                break;

            case 4:
                canvas.setScreen(new HelpScreen(this));
                break;

            case 5:
                canvas.setScreen(new ScoreScreen(this));
                break;

            case 6:
                canvas.setScreen(new OptionsScreen(this));
                break;

            case 7:
                canvas.setScreen(new app.HelpScreen(this));
                break;

            case 8:
                canvas.setScreen(new ProfileScreen(this));
                break;

            case 9:
                canvas.setScreen(new IntroScreen2(this));
                break;

            case 10: // Quit
                // Show the confirmation form; onFinished quits the app.
                canvas.setScreen(new sama.framework.app.ChoiceScreen(null, this, this, true).getForm());
                break;
        } // switch
    }


    public final void onFinished(Object tag)
    {
        // The tag is ignored; any call from the quit confirmation form ends the whole application.
        sama.framework.app.Application.quitApp();
    }
} // MenuScreen5
