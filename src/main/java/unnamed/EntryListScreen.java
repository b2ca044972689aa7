package unnamed;

/**
 * List screen that shows a pre-generated list of items.
 */
public final class EntryListScreen extends unnamed.FrameScreen
{
    /** Entries of the screen. */
    private static java.util.Vector entries;
    private final sama.framework.app.BaseScreen parentScreen;


    public EntryListScreen(sama.framework.app.BaseScreen parentScreen, java.util.Vector entries)
    {
        // storeEntries runs before the superclass constructor, so entries are already set if that
        // constructor builds the view.
        super(storeEntries(entries), null);
        this.parentScreen = parentScreen;
    }


    /**
     * Stores the entries ahead of the superclass constructor; returns no title.
     */
    private static short[] storeEntries(java.util.Vector entries)
    {
        // The field is static, so a newer screen's entries replace those of any older instance.
        EntryListScreen.entries = entries;
        return null;
    }


    protected final void setupView(PagedList listView)
    {
        // Entries must hold ListItem objects, or the cast below fails.
        for (int i = 0; i < entries.size(); i++)
        {
            addItem((ListItem) entries.elementAt(i));
        }
    }


    protected final void createMenus()
    {
        // Command that returns to the parent screen.
        short[] backLabel = {161, 164, 125, 75, 114, 154};
        addMenuItem(new ActionItem(0, backLabel), 0);

        // Command that opens the selected entry.
        short[] openLabel = {165, 63, 152, 132, 164, 163};
        addMenuItem(new ActionItem(1, openLabel), 1);
        setMenu(new ActionItem(1, openLabel));
    }


    public final void onItemSelected(ActionItem menuItem)
    {
        switch (menuItem.getCommandId())
        {
            case 0:
                // Entries are cleared on leaving. Rebuilding this screen's view afterwards
                // requires new entries first.
                entries = null;
                canvas.setScreen(parentScreen);
                break;

            case 1:
                // An empty result list has no row to open.
                if (currentView.getSelectedItem() != null)
                    canvas.setScreen(new LevelScreen(this, currentView.getSelectedItem().itemKind));
                break;
        }
    }
} // EntryListScreen
