package unnamed;

/**
 * List screen that shows the days of the year that have an entry,
 * each with a short summary of its text.
 */
public final class DayListScreen extends unnamed.FrameScreen
{
    /** Screen title. */
    private static short[] encodedTitle = {127, 61, 125, 55, 164, 51, -2, 153, 94, 102, 48, 72, -2, 119, 164, 73, -2, 131, 127, -2, 49, 80, -2, 63, 74, 164, 57};

    private final sama.framework.app.BaseScreen parentScreen;


    public DayListScreen(sama.framework.app.BaseScreen parentScreen)
    {
        super(encodedTitle, null, (byte) 0);
        this.parentScreen = parentScreen;
    }


    protected final void setupView(PagedList listView)
    {
        // The Registry instance is obtained first so it exists before the static isHoliday
        // lookups below.
        unnamed.Registry.getInstance();

        // List every day of the year that has an entry.
        for (int i = 1; i <= 366; i++)
        {
            if (unnamed.Registry.isHoliday(i))
            {
                unnamed.SimpleDate key = unnamed.CalendarUtil.dateFromDayOfYear(i);
                StringBuffer noteText = unnamed.TextLoader.loadText(key);

                // Limit the summary to 40 characters.
                if (noteText.length() > 40)
                {
                    // For example, a 55-character text becomes its first 40 characters plus "
                    // ...", 44 in all. Text of 40 or fewer characters is left as is.
                    noteText.setLength(40);
                    noteText.append(" ...");
                }
                addItem(new ListItem(i, "(" + key + ") " + noteText));
            }
        } // for i
    }


    protected final void createMenus()
    {
        // Command that returns to the parent screen.
        short[] backLabel = {161, 164, 125, 75, 114, 154};
        addMenuItem(new ActionItem(0, backLabel), 0);

        // Command that opens the selected day.
        short[] openLabel = {165, 63, 152, 132, 164, 163};
        addMenuItem(new ActionItem(1, openLabel), 1);
        setMenu(new ActionItem(1, openLabel));
    }


    public final void onItemSelected(ActionItem menuItem)
    {
        if (menuItem.getCommandId() == 0)
        {
            canvas.setScreen(parentScreen);
        }
        else
        {
            // Opens the day whose day-of-year is the selected item's id.
            canvas.setScreen(new LevelScreen(this, currentView.getSelectedItem().itemKind));
        }
    }
} // DayListScreen
