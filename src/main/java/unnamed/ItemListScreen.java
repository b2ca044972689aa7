/*
 * Lists reminders handed in by the caller, one row each, with a time prefix for some icon kinds.
 * The Open command shows the selected reminder in a ModeScreen, and Back clears the shared list
 * and returns to the parent screen.
 */
package unnamed;

import java.util.Vector;
import sama.framework.app.BaseScreen;

public final class ItemListScreen extends FrameScreen {
  /**
   * Static, so every instance shares one list, and a newly built screen replaces the list of any
   * earlier one.
   */
  private static Vector items;
  private final BaseScreen parentScreen;
  
  public ItemListScreen(BaseScreen parentScreen, Vector vector) {
    // the list is set before the base constructor builds the view from it
    super(null, keepItems(vector));
    this.parentScreen = parentScreen;
  }

  /**
   * Stores the vector as its only effect and returns null, so the base constructor receives no
   * date.
   */
  private static SimpleDate keepItems(Vector vector) {
    items = vector;
    return null;
  }
  
  protected final void setupView(PagedList pagedList) {
    setLocked(true);
    Theme theme = pagedList.getStyle();
    for(int i = 0; i < items.size(); i++) {
      Reminder reminder = (Reminder)items.elementAt(i);
      ListItem listItem = new ListItem(i, reminder.getIconPath(), theme.bufferToGlyphs(reminder.title), null);
      // Kinds 1 and 8 are prefixed with the start time and kind 9 with the due time, giving text
      // such as "(hh:mm) title".
      if(reminder.iconIndex == 1 || reminder.iconIndex == 8) {
        listItem.setFont(theme);
        listItem.setText(new StringBuffer("(" + new Time(reminder.startTime).formatHourMinute() + ") " + reminder.title));
      }
      if(reminder.iconIndex == 9) {
        listItem.setFont(theme);
        listItem.setText(new StringBuffer("(" + new Time(reminder.dueTime).formatHourMinute() + ") " + reminder.title));
      }
      // Any reminder with a positive category shows this fixed icon instead of its own.
      if(reminder.category > 0) {listItem.setIconPath("/i/i_re.png");}
      addItem(listItem);
    }
  }
  
  protected final void createMenus() {
    short[] backLabel = new short[] { 161, 164, 125, 75, 114, 154 };
    short[] openLabel = new short[] { 165, 63, 152, 132, 164, 163 };
    addItem(new ActionItem(0, backLabel), 0);
    addItem(new ActionItem(1, openLabel), 1);
    setMenu(new ActionItem(1, openLabel));
  }
  
  public final void onItemSelected(ActionItem actionItem) {
    switch (actionItem.getCommandId()) {
        case 0:
            // Dropping the static list releases the reminders before leaving.
            items = null;
            canvas.setScreen(parentScreen);
            return;
        
        case 1:
        {
            // nothing found: nothing to open
            if (currentView.getItemCount() == 0) break;
            // itemKind holds the loop index that setupView gave the row, so it maps straight back
            // into items.
            int selectedIndex = currentView.getSelectedItem().itemKind;
            Reminder reminder = (Reminder)items.elementAt(selectedIndex);
            ModeScreen modeScreen = new ModeScreen(null, shownDate, reminder.iconIndex, Reminder.iconCodes[reminder.iconIndex], reminder, false, false);
            modeScreen.exitTarget = this;
            canvas.setScreen(modeScreen);
            break;
        }
        
        default:
            break;
    }
  }
}
