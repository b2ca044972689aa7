package unnamed;

import sama.framework.app.BaseScreen;

/**
 * Holds an action bar that is created lazily when the first item is added. Direction 0 adds to the
 * left, any other value to the right.
 */
public abstract class ActionBarHost {

    protected ActionBar actionBar = null;

    public final void addItem(ActionItem item, int direction) {
        if (actionBar == null) {
            actionBar = new ActionBar((BaseScreen) this);
        }
        if (direction == 0) {
            actionBar.addLeftItem(item);
        } else {
            actionBar.addRightItem(item);
        }
    }

    /** Other names the screens use for {@link #addItem(ActionItem, int)}. */
    public final void addCommand(ActionItem item, int direction) { addItem(item, direction); }
    public final void addMenuItem(ActionItem item, int direction) { addItem(item, direction); }
    public final void addMenu(ActionItem item, int direction) { addItem(item, direction); }
    public final void addChoice(ActionItem item, int direction) { addItem(item, direction); }

    public final void clearRightItems() {
        // Without a bar (no item added since construction or the last reset) there is nothing to clear.
        if (actionBar != null) {
            actionBar.clearRightItems();
        }
    }

    /** Same as {@link #clearRightItems()}. */
    public final void clearItems() { clearRightItems(); }

    public final void resetActionBar() {
        actionBar = null;
    }

    public abstract void onItemSelected(ActionItem actionItem);
}
