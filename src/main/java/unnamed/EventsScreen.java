/*
 * Shows the reminders ReminderStore holds for shownDate as a list and routes the screen's
 * commands. setupView builds one list item per entry of items, giving each its index; the select
 * and delete paths and replaceItem read that index back through itemKind, so items and the list
 * must stay in step. Deletion goes through a ChoiceScreen that gets this screen as its
 * FinishListener, whose onFinished runs deleteSelected. replaceItem and saveItem write reminders
 * back to the store and update or rebuild the list.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import sama.framework.app.Application;
import sama.framework.app.BaseScreen;
import sama.framework.app.ChoiceScreen;
import sama.framework.app.FinishListener;
import sama.framework.app.TextScreen;

public class EventsScreen extends FrameScreen implements FinishListener {

  protected ActionItem cmdPrimary;

  protected ActionItem cmdSecondary;

  protected ActionItem cmdAlternate;

  protected ActionItem cmdEmpty;

  /**
   * Reminders for shownDate as last loaded by setupView; null when the store returns none.
   */
  protected Vector items;

  /**
   * Target of command 1; the second constructor leaves it null.
   */
  private final BaseScreen returnScreen;

  private static short[] labelCodes = new short[] { 49, 164, 131, 171, 61, 127, 51, -2, 55, 164 };

  public EventsScreen(BaseScreen parent, SimpleDate date) {
    super(labelCodes, date, (byte) 0);
    this.returnScreen = parent;
  }

  public EventsScreen(short[] labelCodes, SimpleDate date) {
    super(labelCodes, date, (byte) 0);
    this.returnScreen = null;
  }

  protected void setupView(PagedList newView) {
    setLocked(true);
    if (newView.getItemCount() > 0)
      newView.clearItems();

    Theme theme = newView.getStyle();

    ReminderStore store = ReminderStore.getInstance();

    items = store.getDayEntries(shownDate);

    // A null result from getDayEntries leaves the list empty.
    if (items != null) {
      for (int i = 0; i < items.size(); i++) {
        Reminder r = (Reminder) items.elementAt(i);

        ListItem item = new ListItem(i, r.getIconPath(), theme.bufferToGlyphs(r.title), null);
        // Icon indices 1 and 8 prefix the title with startTime and 9 with dueTime, so a title
        // Lunch becomes "(", the formatted time, ") Lunch".
        if (r.iconIndex == 1 || r.iconIndex == 8) {
          item.setFont(theme);
          item.setText(new StringBuffer(new StringBuffer("(")
              .append(new Time(r.startTime).formatHourMinute()).append(") ").append(r.title).toString()));
        }
        if (r.iconIndex == 9) {
          item.setFont(theme);
          item.setText(new StringBuffer(new StringBuffer("(")
              .append(new Time(r.dueTime).formatHourMinute()).append(") ").append(r.title).toString()));
        }
        // Entries with a positive category get a second icon; replaceItem and deleteSelected also
        // treat these entries as separate reminders in the store.
        if (r.category > 0)
          item.setSecondaryIconPath("/i/i_re.png");

        addItem(item);
      }
    }

    // Called last because its choice of commands depends on the item count just built.
    refreshMenus();
  }

  protected void createMenus() {
    super.createMenus();

    short[] labelOpen = new short[] {
        49, 164, 131, 171, 61, 127, 51, -2, 145, 130, 49, 130
    };
    short[] labelDelete = new short[] { 137, 128, 89 };
    short[] labelSelect = new short[] { 61, 49, 126, 165, 49, 116 };
    short[] labelBack = new short[0];

    // Ids 2 to 5 are the cases onItemSelected switches on, along with 1 for back.
    cmdPrimary = new ActionItem(2, labelOpen);
    cmdSecondary = new ActionItem(3, labelDelete);
    cmdAlternate = new ActionItem(4, labelSelect);
    cmdEmpty = new ActionItem(5, labelBack);

  }

  protected void refreshMenus() {
    super.refreshMenus();
    addCommand(cmdPrimary, 1);
    // With items, select becomes the default soft key and delete is offered; with none, only
    // cmdEmpty is set as the menu.
    if (currentView.getItemCount() > 0) {
      addCommand(cmdAlternate, 1);
      addCommand(cmdSecondary, 1);
      setMenu(cmdAlternate);
    } else
      setMenu(cmdEmpty);

  }

  /**
   * The superclass gets the key first; the clear key with a non-empty list opens the same
   * confirmation as the delete command, and the method still reports false.
   */
  public final boolean onKeyEvent(int keycode, boolean repeated) {
    if (super.onKeyEvent(keycode, repeated))
      return true;

    // clear key
    if (keycode == -8
        && currentView.getItemCount() > 0) {
      onHide();
      Image bgImg = (skin == null) ? null : skin.getImage();
      paintTo(bgImg);
      canvas.setScreen(new ChoiceScreen(bgImg, this, this, false).getForm());
    }
    return false;
  }

  public void onItemSelected(ActionItem command) {
    switch (command.getCommandId()) {
      case 1: { // BACK
        canvas.setScreen(returnScreen);
        break;
      }
      case 2: {
        canvas.setScreen(new MenuScreen10(this, shownDate));
        break;
      }
      case 3: { // DELETE
        Image bgImg = (skin == null) ? null : skin.getImage();
        paintTo(bgImg);
        canvas.setScreen(new ChoiceScreen(bgImg, this, this, false).getForm());
        break;
      }
      case 5: {
        // cmdEmpty is handled as key -7 through onKeyEvent, so its effect is whatever the
        // superclass does with that key.
        onKeyEvent(-7, false);
        break;
      }
      case 4: { // SELECT
        // Looked up through the selected item's itemKind, which setupView set to the entry's index
        // in items.
        Reminder currentReminder = (Reminder) items
            .elementAt(currentView.getSelectedItem().itemKind);
        // Only entries with repeatCode -1 open in the editor; any other entry shows notEditableMessage
        // instead.
        if (currentReminder.repeatCode == -1) {
          canvas.setScreen(new ModeScreen(
              this,
              shownDate,
              currentReminder.iconIndex,
              Reminder.iconCodes[currentReminder.iconIndex],
              currentReminder,
              false, true));

          return;
        }

        short[] notEditableMessage = new short[] {
            67, 60, 127, 131, -2, 165, 63, 152, 132, 164, 163, -2, 115, 130, 57, -2, 165, 125,
            -2, 165, 49, 64, -2, 83, 118, 66, 154, -2, 83, 164, 161, 72, -2, 61, 49, 126, 165,
            49, 116, -2, 63, 66, 50, -2, 161, 164, 115, 130, 23
        };
        Image backgroundImage = skin == null ? null : skin.getImage();
        paintTo(backgroundImage);
        canvas.setScreen(new TextScreen(
            backgroundImage, this, null, false, notEditableMessage,
            null, 110, null).getForm());

      }
    }

  }

  /**
   * The context argument is ignored; any finish from the confirmation deletes the selected entry.
   */
  public final void onFinished(Object context) {
    deleteSelected();
  }

  /**
   * The reminder is read before removeEntry so its category can still be checked, and entries with
   * a positive category are also deleted as reminders. savePosition runs before setup and
   * layoutView rebuild the list.
   */
  protected void deleteSelected() {
    showLoading();

    Reminder current = (Reminder) items
        .elementAt(currentView.getSelectedItem().itemKind);

    ReminderStore store = ReminderStore.getInstance();
    store.removeEntry(shownDate, currentView.getSelectedItem().itemKind, true);
    if (current.category > 0)
      store.deleteReminder(current);

    currentView.removeSelected();

    savePosition();
    setup();
    layoutView();
    // The view refresh is skipped when Application.hasLowMemory is set.
    if (!Application.hasLowMemory)
      currentView.refresh();

    repaint();
  }

  /**
   * Picks the store call from both categories: old category 2 deletes the old reminder and adds
   * the new one; old 0 with new 3 removes the day entry and adds the reminder; old 0 with new 0
   * replaces the entry in place.
   */
  public void replaceItem(Reminder reminder) {
    Reminder old = (Reminder) items
        .elementAt(currentView.getSelectedItem().itemKind);
    // keep the repeat code of the original entry
    reminder.repeatCode = old.repeatCode;

    ReminderStore store = ReminderStore.getInstance();
    if (old.category > 0) {
      store.deleteReminder(old);
      store.addReminder(reminder, true, true);
    } else if (old.category == 0 && reminder.category > 0) {
      store.removeEntry(shownDate, currentView.getSelectedItem().itemKind, true);
      store.addReminder(reminder, true, true);
    } else
      store.replaceEntry(shownDate, currentView.getSelectedItem().itemKind, reminder, true);

    // Icon index 9 rebuilds the whole list with setup and returns, skipping the in-place item
    // update below.
    if (reminder.iconIndex == 9) {
      setup();
      return;
    }

    // Otherwise only the selected list item is updated in place, without reloading from the store.
    ListItem item = currentView.getSelectedItem();

    if (reminder.category > 0)
      item.setSecondaryIconPath("/i/i_re.png");
    else
      item.setSecondaryIconPath(null);

    StringBuffer buf = reminder.title;
    if (reminder.iconIndex == 1 || reminder.iconIndex == 8)
      buf = new StringBuffer(new StringBuffer("(")
          .append(new Time(reminder.startTime).formatHourMinute()).append(") ").append(reminder.title).toString());

    if (reminder.iconIndex == 9)
      buf = new StringBuffer(new StringBuffer("(")
          .append(new Time(reminder.dueTime).formatHourMinute()).append(") ").append(reminder.title).toString());

    item.setText(buf);
    if (!Application.hasLowMemory)
      currentView.refresh();
  }

  /**
   * Adds through the store, then rebuilds the whole list with setup.
   */
  public void saveItem(Reminder current) {
    ReminderStore store = ReminderStore.getInstance();

    store.addReminder(current, true, true);

    setup();
    if (!Application.hasLowMemory)
      currentView.refresh();
  }
}
