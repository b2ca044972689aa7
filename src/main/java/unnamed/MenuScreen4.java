package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import sama.framework.app.ChoiceScreen;

/**
 * List screen for the reminders of one category; saves and deletes run on a background thread so
 * the list updates at once.
 */
public final class MenuScreen4 extends ListScreen implements Runnable {
    private ReminderMenuScreen menuModel;
    private ActionItem activateButton;
    private ActionItem deactivateButton;
    /**
     * Set to today's date when the screen is built; gates whether the activate and deactivate
     * actions are offered.
     */
    private static SimpleDate currentUser;
    // 0: save selectedEntry in the background, 1: delete it
    private byte loadMode;
    private SaveSlot selectedEntry;
    /**
     * Held for the whole of run() so two background saves or deletes never overlap.
     */
    private Object lock = new Object();
    /**
     * True while run() works; switchEntry waits on it so a second save does not start until the
     * first ends.
     */
    private boolean busy=false;
 
    private static Category session;
    public MenuScreen4(ReminderMenuScreen model, short[] title, Category cat, SimpleDate date) {
        // initStatics must run inside the super call so the statics are set before the superclass
        // constructor can use them.
        super(title, initStatics(cat, date));
        menuModel=model;
    }
    // Sets the shared category and date before the superclass constructor runs.
    private static SimpleDate initStatics(Category cat, SimpleDate date) {
	session = cat;  
        currentUser = CalendarUtil.today();
        return date;
    }
    protected final void createMenus() {
        super.createMenus();
        short[] eA = {79, 164, 127, -2, 145, 130, 49, 130};
        short[] eB = {165, 63, 144, 164, 69, -2, 115, 130, 57};
        short[] eC = {165, 63, 144, 164, 69, -2, 63, 114, 130, 57};
        this.cancelButton = new ActionItem(2, eA);
        this.activateButton = new ActionItem(6, eB);
        this.deactivateButton = new ActionItem(7, eC);
    }
    /**
     * Rebuilds the action menu for the current selection; activate or deactivate appears only when
     * the selected entry canPlace today.
     */
    protected final void refreshMenu() {
        refreshLayout();
        this.addItem(this.backButton, 1);
        this.addItem(this.cancelButton, 1);
        // With an empty list only back and cancel are added, and the empty hint is removed.
        if (this.pagedList.getItemCount() > 0) {
            // The selected item's index is its position in entries, because populate builds both
            // lists in the same order.
            SaveSlot entry = (SaveSlot) this.entries.elementAt(this.pagedList.getSelectedItem().index);
            if (currentUser != null && entry.canPlace(currentUser)) {
                if (!entry.enabled) {
                    this.addItem(this.activateButton, 1);
                } else {
                    this.addItem(this.deactivateButton, 1);
                }
            }
            this.addItem(this.editButton, 1);
            this.addItem(this.deleteButton, 1);
            this.removeItem(this.editButton);
        } else {
            this.removeItem(this.emptyHint);
        }
    }
    public final void onStart() {
        super.onStart();
        this.refreshMenu();
    }
    /**
     * Copies the sorted reminders into a fresh entries vector and builds one list item per entry
     * with the same index.
     */
    protected final void populate(PagedList pagedList) {
        setBusy(true);
        if (pagedList.getItemCount() > 0) {
            pagedList.clearItems();
        }
        Theme theme = pagedList.getStyle();
        Vector sortedReminders = CategoryStore.getInstance().sortReminders(session);
        this.entries = new Vector();
        for (int i = 0; i < sortedReminders.size(); ++i) {
            this.entries.addElement(sortedReminders.elementAt(i));
        }
        if (this.entries != null) {
            SimpleDate cal = CalendarUtil.today();
            for (int i = 0; i < this.entries.size(); ++i) {
                SaveSlot reminder = (SaveSlot) this.entries.elementAt(i);
                HighlightItem hl = new HighlightItem(i, null, theme.encode(reminder.title), null);
                boolean canPlace;
                // An item is highlighted only when its entry both canPlace today and is enabled;
                // the icon needs only canPlace.
                if ((canPlace = reminder.canPlace(cal)) && reminder.enabled) {
                    boolean  highlighted=true;
                    hl.highlighted = highlighted;
                }
                if (canPlace) {
                    hl.setIcon(reminder.getIconPath());
                }
                pagedList.addItem(hl);
            }
        }
        this.refreshMenu();
    }
    public final void onItemSelected(ActionItem menuItem) {
        switch (menuItem.getCommandId()) {
            case 1:
                navigator.show(menuModel);
                return;
            case 3:
                Image iconPath = ((this.icon == null) ? null : this.icon.getIconPath());
                this.setImage(iconPath);
                navigator.show((new ChoiceScreen(iconPath, this, this, true)).build());
                return;
            case 2:
                navigator.show(new ModeScreen(this, date, 2, Reminder.priorityNames[2], null, true, true));
                return;
            case 4: {
                prepareEdit();
                Reminder reminder = (Reminder) this.entries.elementAt(this.pagedList.getSelectedItem().index);
                navigator.show(new ModeScreen(this, date, reminder.priority, Reminder.priorityNames[reminder.priority], reminder, true, true));
                return;
            }
            case 5:
                onKeyEvent(-7, false);
                return;
            case 6: {
                SaveSlot reminder2 = (SaveSlot) this.entries.elementAt(this.pagedList.getSelectedItem().index);
                // The stored entry is changed in place first, then a copy is handed to the
                // background save so the thread does not share the list's object.
                reminder2.enabled = true;
                // Activation stamps endDate with the date captured when the screen was built, not
                // the current clock.
                reminder2.endDate=new SimpleDate(currentUser);
                this.switchEntry(new SaveSlot(reminder2));
                return;
            }
            case 7: {
                SaveSlot reminder2 = (SaveSlot) this.entries.elementAt(this.pagedList.getSelectedItem().index);
                reminder2.enabled = false;
                this.switchEntry(new SaveSlot(reminder2));
                return;
            }
        }
    }
    /**
     * Stores the new reminder in both stores, rebuilds the list, then walks the selection down to
     * the new entry.
     */
    public final void insertEntry(Reminder newReminder) {
        newReminder.createdDate = new SimpleDate();
        newReminder.repeatCode = (byte) session.index;
        CategoryStore.getInstance().addReminder(session.index, newReminder);
        ReminderStore.getInstance().addReminder(new Reminder(newReminder), true, false);
        this.layoutContent();
        this.pagedList.selectAt(0, 0);
        // Listeners are muted during the walk so each selectNext step does not fire a selection
        // event.
        this.pagedList.notifyListeners = false;
        // If no entry matches, the selection ends on the last item.
        for (int i = 0; i < this.entries.size(); ++i) {
            SaveSlot reminder = (SaveSlot) this.entries.elementAt(i);
            if (reminder.isSameAs(newReminder)) {
                break;
            }
            this.pagedList.selectNext(false);
        }
        this.pagedList.notifyListeners=true;
        this.pagedList.rebuild();
        this.repaint();
    }
    /**
     * Removes the selected row from the view at once; the actual delete from both stores runs on
     * the background thread with loadMode 1.
     */
    protected final void commitSelection()
    {
	selectedEntry=(SaveSlot)entries.elementAt(pagedList.getSelectedItem().index);
	pagedList.removeSelected();
	pagedList.rebuild();
	repaint();
	refreshMenu();
	loadMode=1;
	new Thread(this).start();
    }
    /**
     * Updates the selected row's highlight and icon, then saves the entry in the background with
     * loadMode 0.
     */
    private void switchEntry(SaveSlot entry) {
        while (this.busy) {
            Sleeper.sleep(10);
        }
        HighlightItem hl = (HighlightItem) this.pagedList.getSelectedItem();
        HighlightItem highlightItem = hl;
        boolean enabled = entry.enabled;
        highlightItem.highlighted = enabled;
        hl.setIcon(entry.getIconPath());
        this.pagedList.rebuild();
        this.repaint();
	this.selectedEntry=entry;
	this.loadMode=0;
	new Thread(this).start();
    }
    public final void updateEntry(Reminder changed) {
        final SaveSlot reminder2=(SaveSlot)entries.elementAt(pagedList.getSelectedItem().index);
        final Reminder reminder = new Reminder(reminder2);
        SaveSlot saveSlot=new SaveSlot(changed);
        // A changed titleCode needs remove plus add, since replaceEntry is looked up by the
        // titleCode.
        if (reminder2.titleCode.compareTo(changed.titleCode) != 0) {
            ReminderStore.getInstance().removeReminder(reminder);
            ReminderStore.getInstance().addReminder(changed, true, false);
        } else {
            ReminderStore.getInstance().replaceEntry(changed.titleCode, reminder, changed, false);
        }
        CategoryStore.getInstance().replaceReminder(session.index, reminder2, saveSlot);
        this.layoutContent();
        this.pagedList.selectAt(0, 0);
        this.pagedList.notifyListeners=false;
        for (int i = 0; i <this.entries.size(); ++i) {
            SaveSlot reminder3 = (SaveSlot) this.entries.elementAt(i);
            if (reminder3.isSameAs(saveSlot)){
		break;
	    }
            this.pagedList.selectNext(false);
        }
        this.pagedList.notifyListeners=true;
        this.pagedList.rebuild();
        this.repaint();
    }
    /**
     * Runs one job chosen by loadMode on selectedEntry; both fields must be set before the thread
     * starts.
     */
    public final void run() {
	synchronized (lock) {
	busy=true;
	if(loadMode==0)
	{
	    try
	    {
		SaveSlot reminder=selectedEntry;
		Reminder reminder0=new Reminder(reminder);
		ReminderStore.getInstance().replaceEntry(reminder.titleCode,reminder0,reminder0,false);
		CategoryStore.getInstance().replaceReminder(session.index,reminder,reminder);
	    }
	    catch(Exception ex)
	{
	    ex.printStackTrace();
	}
	}
	else
	{
	    SaveSlot reminder=selectedEntry;
	    ReminderStore.getInstance().removeReminder(reminder);
	    CategoryStore.getInstance().removeReminder(session.index,reminder);
	}
	busy=false;
	}
    }
}
