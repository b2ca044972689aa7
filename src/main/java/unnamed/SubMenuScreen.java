package unnamed;

import sama.framework.app.BaseScreen;

/**
 * The weekday zikrs: a list of the seven weekdays, Saturday first. A day opens the zikr counter
 * (PlayScreen mode 2) with that day's zikr; back returns to the zikr menu.
 */
public final class SubMenuScreen extends FrameScreen {
    // the zikr menu's "weekday zikrs" label
    private static short[] titleCodes = {129, 79, 126, 55, 164, 51, -2, 165, 49, 164, 69, -2, 55, 86, 152, 56};

    private final BaseScreen parent;

    public SubMenuScreen(BaseScreen parent) {
        super(titleCodes, null, (byte) 0);
        this.parent = parent;
    }

    /**
     * The item id is the weekday, 0 for Saturday, which is also PlayScreen's text variant.
     */
    protected final void setupView(PagedList list) {
        setLocked(true);
        for (int i = 0; i < 7; i++) {
            // Ids 0..6 index WEEKDAY_GLYPHS, the same table that gives the counter's title below.
            list.addItem(new ListItem(i, PersianCalendar.WEEKDAY_GLYPHS[i]));
        }
    }

    /**
     * Back is command 0; command 1 opens the selected day and is also the fire key.
     */
    protected final void createMenus() {
        short[] backLabel = {161, 164, 125, 75, 114, 154};
        short[] openLabel = {165, 63, 152, 132, 164, 163};
        addItem(new ActionItem(0, backLabel), 0);
        addItem(new ActionItem(1, openLabel), 1);
        // A separate item with the same command 1 serves as the fire key.
        setMenu(new ActionItem(1, openLabel));
    }

    public final void onItemSelected(ActionItem item) {
        if (item.getCommandId() == 0) {
            canvas.setScreen(parent);
        } else {
            // itemKind holds the id given in setupView, the weekday index.
            int day = currentView.getSelectedItem().itemKind;
            // each weekday zikr is said 100 times
            canvas.setScreen(new PlayScreen(PersianCalendar.WEEKDAY_GLYPHS[day], this, 2, 100, day));
        }
    }
}
