/*
 * Lists the reminders of one category and lets the user add, edit, activate, deactivate and delete
 * them. setupView copies the category's sorted reminders into items and gives each list row its
 * index as itemKind, so menu handlers can look up the selected reminder. Adding and editing write
 * both ReminderStore and CategoryStore at once, rebuild the list and move the selection to the
 * changed entry. Toggling and deleting update the row first and leave the store writes to a new
 * thread running run, with loadMode and selectedEntry as its input. busy is set while run holds
 * lock, and switchEntry waits on it until the previous write ends.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import sama.framework.app.ChoiceScreen;

public final class MenuScreen4 extends EventsScreen implements Runnable {
    private ReminderMenuScreen menuModel;
    private ActionItem activateButton;
    private ActionItem deactivateButton;
    /**
     * Set to the current date at each construction and shared by all instances. It decides whether
     * the activate or deactivate command is offered, and it becomes the end date on activation.
     */
    private static SimpleDate today;
    // 0: save selectedEntry in the background, 1: delete it
    private byte loadMode;
    /**
     * Input for the background thread; it must be set before the thread starts.
     */
    private SaveSlot selectedEntry;
    private Object lock = new Object();
    /**
     * Polled in 10 ms steps by switchEntry.
     */
    private boolean busy=false;
 
    /**
     * Shared by all instances, so the latest construction decides which category every instance
     * reads and writes.
     */
    private static Category category;
    public MenuScreen4(ReminderMenuScreen model, short[] title, Category cat, SimpleDate date) {
        super(title, initStatics(cat, date));
        menuModel=model;
    }
    // Sets the shared category and date before the superclass constructor runs.
    private static SimpleDate initStatics(Category cat, SimpleDate date) {
	category = cat;  
        today = CalendarUtil.today();
        return date;
    }
    protected final void createMenus() {
        super.createMenus();
        short[] addLabel = {79, 164, 127, -2, 145, 130, 49, 130};
        short[] activateLabel = {165, 63, 144, 164, 69, -2, 115, 130, 57};
        short[] deactivateLabel = {165, 63, 144, 164, 69, -2, 63, 114, 130, 57};
        // Ids 2, 6 and 7 are the cases handled in onItemSelected.
        this.cmdPrimary = new ActionItem(2, addLabel);
        this.activateButton = new ActionItem(6, activateLabel);
        this.deactivateButton = new ActionItem(7, deactivateLabel);
    }
    protected final void refreshMenus() {
        // The right items are rebuilt on every call, so they follow the current selection and
        // state.
        clearRightItems();
        this.addItem(this.leftMenu, 1);
        this.addItem(this.cmdPrimary, 1);
        if (this.currentView.getItemCount() > 0) {
            // itemKind holds the index into items that setupView gave the row.
            SaveSlot entry = (SaveSlot) this.items.elementAt(this.currentView.getSelectedItem().itemKind);
            // The toggle command appears only when the selected reminder can be placed on today;
            // enabled decides which of the two is shown.
            if (today != null && entry.canPlace(today)) {
                if (!entry.enabled) {
                    this.addItem(this.activateButton, 1);
                } else {
                    this.addItem(this.deactivateButton, 1);
                }
            }
            this.addItem(this.cmdAlternate, 1);
            this.addItem(this.cmdSecondary, 1);
            this.setMenu(this.cmdAlternate);
        } else {
            this.setMenu(this.cmdEmpty);
        }
    }
    public final void onStart() {
        super.onStart();
        this.refreshMenus();
    }
    protected final void setupView(PagedList pagedList) {
        setLocked(true);
        if (pagedList.getItemCount() > 0) {
            pagedList.clearItems();
        }
        Theme theme = pagedList.getStyle();
        // items is rebuilt as a new Vector in sorted order, so row i and element i of items stay
        // in step.
        Vector sortedReminders = CategoryStore.getInstance().sortReminders(category);
        this.items = new Vector();
        for (int i = 0; i < sortedReminders.size(); ++i) {
            this.items.addElement(sortedReminders.elementAt(i));
        }
        if (this.items != null) {
            SimpleDate cal = CalendarUtil.today();
            for (int i = 0; i < this.items.size(); ++i) {
                SaveSlot reminder = (SaveSlot) this.items.elementAt(i);
                HighlightItem hl = new HighlightItem(i, null, theme.bufferToGlyphs(reminder.title), null);
                boolean canPlace;
                // A placeable but disabled reminder gets its icon without the highlight; one that
                // is not placeable gets neither.
                if ((canPlace = reminder.canPlace(cal)) && reminder.enabled) {
                    hl.highlighted = true;
                }
                if (canPlace) {
                    hl.setIconPath(reminder.getIconPath());
                }
                pagedList.addItem(hl);
            }
        }
        this.refreshMenus();
    }
    public final void onItemSelected(ActionItem menuItem) {
        switch (menuItem.getCommandId()) {
            case 1:
                canvas.setScreen(menuModel);
                return;
            case 3:
                Image background = ((this.skin == null) ? null : this.skin.getTempImage());
                // Paints the current screen into the skin's temporary image, or into null when
                // there is no skin, as the ChoiceScreen backdrop.
                this.paintTo(background);
                canvas.setScreen((new ChoiceScreen(background, this, this, true)).getForm());
                return;
            case 2:
                // Adding opens ModeScreen with icon index 2 and no reminder; editing passes the
                // selected reminder and its own icon index.
                canvas.setScreen(new ModeScreen(this, shownDate, 2, Reminder.iconCodes[2], null, true, true));
                return;
            case 4: {
                // Stores the list position before leaving for the edit screen.
                savePosition();
                Reminder reminder = (Reminder) this.items.elementAt(this.currentView.getSelectedItem().itemKind);
                canvas.setScreen(new ModeScreen(this, shownDate, reminder.iconIndex, Reminder.iconCodes[reminder.iconIndex], reminder, true, true));
                return;
            }
            case 5:
                onKeyEvent(-7, false);
                return;
            case 6: {
                SaveSlot selectedSlot = (SaveSlot) this.items.elementAt(this.currentView.getSelectedItem().itemKind);
                selectedSlot.enabled = true;
                // Activation also sets the end date to a new SimpleDate built from today.
                selectedSlot.endDate=new SimpleDate(today);
                this.switchEntry(new SaveSlot(selectedSlot));
                return;
            }
            case 7: {
                SaveSlot selectedSlot = (SaveSlot) this.items.elementAt(this.currentView.getSelectedItem().itemKind);
                selectedSlot.enabled = false;
                this.switchEntry(new SaveSlot(selectedSlot));
                return;
            }
        }
    }
    public final void saveItem(Reminder newReminder) {
        // The new reminder is stamped with a fresh creation date and the category index before it
        // is stored in both stores.
        newReminder.createdDate = new SimpleDate();
        newReminder.repeatCode = (byte) category.index;
        CategoryStore.getInstance().addReminder(category.index, newReminder);
        ReminderStore.getInstance().addReminder(new Reminder(newReminder), true, false);
        this.setup();
        this.currentView.selectAt(0, 0);
        // Repaint is off while the selection steps down from the top until sameAs matches, so the
        // list is drawn only once at the end. Example: if the new reminder sorts to index 3,
        // selectNext runs three times.
        this.currentView.autoRepaint = false;
        for (int i = 0; i < this.items.size(); ++i) {
            SaveSlot reminder = (SaveSlot) this.items.elementAt(i);
            if (reminder.sameAs(newReminder)) {
                break;
            }
            this.currentView.selectNext(false);
        }
        this.currentView.autoRepaint = true;
        this.currentView.rebuild();
        this.repaint();
    }
    protected final void deleteSelected()
    {
	// The entry is read before the row is removed, since removal changes which row is selected.
	selectedEntry=(SaveSlot)items.elementAt(currentView.getSelectedItem().itemKind);
	currentView.removeSelected();
	currentView.rebuild();
	repaint();
	refreshMenus();
	loadMode=1;
	new Thread(this).start();
    }
    private void switchEntry(SaveSlot entry) {
        while (this.busy) {
            Sleeper.sleep(10);
        }
        // The row is updated from entry at once; the stores are written later by run with loadMode
        // 0.
        HighlightItem selectedRow = (HighlightItem) this.currentView.getSelectedItem();
        selectedRow.highlighted = entry.enabled;
        selectedRow.setIconPath(entry.getIconPath());
        this.currentView.rebuild();
        this.repaint();
	this.selectedEntry=entry;
	this.loadMode=0;
	new Thread(this).start();
    }
    public final void replaceItem(Reminder changed) {
        changed.createdDate = new SimpleDate();
        changed.repeatCode = (byte) category.index;
        final SaveSlot oldSlot=(SaveSlot)items.elementAt(currentView.getSelectedItem().itemKind);
        final Reminder oldReminder = new Reminder(oldSlot);
        SaveSlot saveSlot=new SaveSlot(changed);
        // A changed date key moves the reminder from its old day to the new one, while an
        // unchanged key replaces it in place. CategoryStore is updated in both cases.
        if (oldSlot.dateKey.compareTo(changed.dateKey) != 0) {
            ReminderStore.getInstance().removeFromDay(oldReminder);
            ReminderStore.getInstance().addReminder(changed, true, false);
        } else {
            ReminderStore.getInstance().replaceMatching(changed.dateKey, oldReminder, changed, false);
        }
        CategoryStore.getInstance().replaceReminder(category.index, oldSlot, saveSlot);
        this.setup();
        this.currentView.selectAt(0, 0);
        this.currentView.autoRepaint = false;
        for (int i = 0; i <this.items.size(); ++i) {
            SaveSlot slot = (SaveSlot) this.items.elementAt(i);
            if (slot.sameAs(saveSlot)){
		break;
	    }
            this.currentView.selectNext(false);
        }
        this.currentView.autoRepaint = true;
        this.currentView.rebuild();
        this.repaint();
    }
    public final void run() {
	// Holding lock for the whole write keeps two runs from overlapping; busy mirrors that state
	// for switchEntry.
	synchronized (lock) {
	busy=true;
	if(loadMode==0)
	{
	    try
	    {
		SaveSlot reminder=selectedEntry;
		Reminder copy=new Reminder(reminder);
		ReminderStore.getInstance().replaceMatching(reminder.dateKey,copy,copy,false);
		CategoryStore.getInstance().replaceReminder(category.index,reminder,reminder);
	    }
	    catch(Exception ex)
	{
	    // Failures in the save path are printed, and busy is still cleared afterwards.
	    ex.printStackTrace();
	}
	}
	else
	{
	    SaveSlot reminder=selectedEntry;
	    ReminderStore.getInstance().removeFromDay(reminder);
	    CategoryStore.getInstance().removeReminder(category.index,reminder);
	}
	busy=false;
	}
    }
}
