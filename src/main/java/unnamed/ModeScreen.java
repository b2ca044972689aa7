/*
 * Builds and runs an entry form whose rows depend on a numeric mode, then turns the edited rows
 * back into a Reminder. A constructor stores the mode, the entry being edited, a photo flag and a
 * save flag in statics before the base constructor runs. createMenus and onViewCreated read those
 * statics to add the back and save commands and the rows for that mode. Some rows are created but
 * shown only while a switch row is on. onFinished reacts to picker changes by inserting or
 * removing those rows, or by swapping between the short form and the alternate form. On save,
 * collectState reads whichever rows exist, and the result goes to the calling screen's saveItem or
 * replaceItem before that screen is shown again.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import sama.framework.app.Application;
import sama.framework.app.FinishListener;
import sama.framework.app.TextScreen;

/**
 * Acts as the FinishListener for its own picker rows. onFinished tells them apart by object
 * identity.
 */
public final class ModeScreen extends GameScreen2 implements FinishListener
{
    /**
     * Screen shown after back, save or an unhandled finish. It is null when the MenuScreen4
     * constructor was used, and fallbackTarget takes its place wherever it is checked.
     */
    private EventsScreen backScreen;
    private HeaderIconPanel dateRow;
    private FooterScreen titleRow;
    private FooterScreen bodyRow;
    private LogoCanvas progressRow;
    private DecoratedButton startTimeRow;
    private DecoratedButton endTimeRow;
    /**
     * On/off row whose value 1 shows alarmDateRow, timeRow and phaseRow. It stays null in mode 9
     * and in the short form, because addExtraItems is not reached or returns early there.
     */
    private ImageItem alarmRow;
    /**
     * Created either in addExtraItems or in the mode 9 branch of onViewCreated. Only when it comes
     * from addExtraItems is it put on screen by updateAlarmRows.
     */
    private HeaderIconPanel alarmDateRow;
    private DecoratedButton timeRow;
    /**
     * Exists only in modes 0 and 1. Its value 1 reveals reminderTimeRow and reminderDateRow.
     */
    private ImageItem reminderRow;
    private ImageItem reminderTimeRow;
    private HeaderIconPanel reminderDateRow;
    /**
     * Mode 2 only. Its value 1 inserts countDownDateRow directly after it.
     */
    private ImageItem countDownRow;
    private HeaderIconPanel countDownDateRow;
    private ImageItem priorityRow;
    private FooterScreen noteRow;
    private HeaderIconPanel topDateRow;
    private FooterScreen bottomRow;
    private FooterScreen footerRow;
    private HeaderIconPanel footerDateRow;
    private OptionPicker typeRow;
    /**
     * Value 1 resets reminderRow to 0 and removes it from the view; value 0 adds reminderRow back.
     */
    private ImageItem phaseRow;
    /**
     * Shown only for a new entry in mode 10 or 11. Index 0 keeps the short form, and any other
     * index switches to the alternate form (mode 3 or 4).
     */
    private OptionPicker typePopup;
    /**
     * Remembers whether the form began as mode 10, so switching form types maps 10 to 3 and 11 to
     * 4, and back again.
     */
    private boolean isFirstMode;
    /**
     * Public. Only the back command checks it, and it does so before backScreen and
     * fallbackTarget; save and finish ignore it.
     */
    public ItemListScreen exitTarget;
    /**
     * Static, like hasPhoto, sharedState and showExtra, so each new ModeScreen overwrites them.
     * onFinished also rewrites mode when the form type is switched, and that choice decides which
     * collectState branch runs.
     */
    private static int mode;
    private static boolean hasPhoto;
    private static Reminder sharedState;
    private static boolean showExtra;
    /**
     * Set only by the second constructor and used wherever backScreen is null.
     */
    private MenuScreen4 fallbackTarget;


    /**
     * A null state means a new entry, which save stores with saveItem; a non-null state is edited
     * and later passed back through replaceItem.
     */
    public ModeScreen(final EventsScreen backScreen, final SimpleDate defaultDate, final int mode, final short[] title, final Reminder state, final boolean hasPhoto, final boolean showExtra)
    {
        // the statics are set before the base constructor runs
        super(setState(mode, state, hasPhoto, showExtra) ? title : title, defaultDate);
        this.backScreen = backScreen;
    }

    /**
     * Used when there is no EventsScreen. The photo flag is forced to true; showExtra adds the save
     * command, so a read-only caller that passes null (ItemListScreen) gets no save.
     */
    public ModeScreen(final MenuScreen4 fallbackTarget, final SimpleDate defaultDate, final int mode, final short[] title, final Reminder state, final boolean showExtra, final boolean isNew)
    {
        // the statics are set before the base constructor runs
        super(setState(mode, state, true, showExtra) ? title : title, defaultDate);
        this.fallbackTarget = fallbackTarget;
    }

    /**
     * Returns true only so it can sit inside the super(...) argument list. All four values it
     * writes are static.
     */
    private static boolean setState(final int mode, final Reminder state, final boolean hasPhoto, final boolean showExtra)
    {
        ModeScreen.mode = mode;
        ModeScreen.sharedState = state;
        ModeScreen.hasPhoto = hasPhoto;
        ModeScreen.showExtra = showExtra;
        return true;
    }

    /**
     * Command ids 1 and 2 are the ones onItemSelected handles as back and save. The save item
     * exists only when showExtra is set; otherwise the form can only be left.
     */
    protected final void createMenus()
    {
        final short[] cmdBack = {165, 63, 110, 126, 165, 89};
        final short[] cmdSave = {153, 164, 49, 48, 130};
        rightMenu = new ActionItem(1, cmdBack);
        addItem(rightMenu, 0);
        if (showExtra)
        	addItem(new ActionItem(2, cmdSave), 1);
    }

    /**
     * Picks rows from mode and sharedState in four layouts: new short form with a type picker,
     * short form when editing, alternate form for modes 3 and 4, and the general form. The
     * alternate and general layouts then share the tail for mode 2, the alarm rows and the mode
     * 0/1 reminder rows.
     */
    protected final void onViewCreated(final ColorSetB view)
    {
        Image ui = null;
        // Editing an existing mode 10 or 11 entry skips the type picker, so its form type cannot
        // change.
        if (sharedState == null && (mode == 10 || mode == 11))
        {
            isFirstMode = mode == 10;
            ui = skin == null ? null : skin.icon;
            final short[] iconId = {63, 60, 97, 32};
            final Vector choiceModes = new Vector();
            choiceModes.addElement(new short[] {63, 82, 130});
            choiceModes.addElement(new short[] {141, 80});
            // The picker starts at index 0, which matches the short form built just below.
            typePopup = new OptionPicker(this.view, "/frm/i_ty.png", iconId, choiceModes, 0, ui);
            typePopup.setListener(this);
            this.view.add(typePopup);
            // Returning here skips the tail rows. addExtraItems runs later only if the picker
            // switches to the alternate form.
            addShortFormItems();
            return; 
        }
        if (mode != 3 && mode != 4)
        {
            if (mode == 10 || mode == 11)
            {
                addShortFormItems();
                return;
            }
            ui = skin == null ? null : skin.icon;

            // The date row exists only with hasPhoto. collectState reads dateRow under the same
            // condition, otherwise dateRow would be null there.
            if (hasPhoto)
            {
                final short[] label = {153, 164, 127, 49, 134, -2, 115, 126, 61, 97, 32};
                // A new entry starts on shownDate; an edited one starts on its stored dateKey.
                dateRow = new HeaderIconPanel(view, "/frm/i_da.png", label, sharedState == null ? shownDate : sharedState.dateKey, ui);
                view.add(dateRow);
            }

            // The title row's label depends on mode: modes 8 and 9 each have their own label, and
            // every other mode shares one.
            final short[] saveInstance;
            if (mode == 8)
            {
                saveInstance = new short[]{67, 60, 107, 60, 97, -2, 165, 67, 152, 136, 164, 65, 32};
                titleRow = new FooterScreen(view, "/frm/i_su.png", saveInstance, sharedState == null ? null : sharedState.title, ui);
            }
            else if (mode == 9)
            {
                saveInstance = new short[]{63, 164, 69, -2, 131, 165, 127, 61, 32};
                titleRow = new FooterScreen(view, "/frm/i_su.png", saveInstance, sharedState == null ? null : sharedState.title, ui);
            }
            else
            {
                saveInstance = new short[]{67, 60, 107, 60, 97, 32};
                titleRow = new FooterScreen(view, "/frm/i_su.png", saveInstance, sharedState == null ? null : sharedState.title, ui);
            }

            view.add(titleRow);

            if (mode == 1)
            {
                final short[] bodyTitle = {67, 78, 164, 65, 32};
                bodyRow = new FooterScreen(view, "/frm/i_lo.png", bodyTitle, sharedState == null ? null : sharedState.body, ui);

                view.add(bodyRow);
            }
            // Modes 5 and 6 get the numeric row filled from sharedState.timestamp. When
            // progressRow is null, collectState stores 0 instead.
            if (mode == 5 || mode == 6)
            {
                final short[] subtitleParts = {67, 160, 70, 92, -2, 19, 153, 60, 67, 164, 65, 20, 32};
                progressRow = new LogoCanvas(view, "/frm/i_pr.png", subtitleParts, sharedState == null ? null : new StringBuffer(String.valueOf(sharedState.timestamp)), ui, true);
                view.add(progressRow);
            }
            // Mode 9 adds its alarm date, time and numeric rows directly, because addExtraItems
            // returns early for it. No alarmRow exists in this mode, so these rows are never
            // hidden.
            if (mode == 9)
            {
                ui = skin == null ? null : skin.icon;

                final short[] alarmDateLabel = {153, 164, 127, 49, 134, -2, 115, 126, 61, 97, 32};
                alarmDateRow = new HeaderIconPanel(this.view, "/frm/i_da.png", alarmDateLabel, sharedState == null ? shownDate : sharedState.dueDate, ui);
                this.view.add(alarmDateRow);

                final short[] labels = {165, 125, -2, 119, 164, 95, 154, 32};
                timeRow = new DecoratedButton(this.view, "/frm/i_ti.png", labels, sharedState == null ? null : sharedState.dueTime, ui);
                this.view.add(timeRow);

                final short[] progressLabel = {153, 94, 130, 165, 131, -2, 49, 164, 131, 171, 61, 127, 51, 32};
                progressRow = new LogoCanvas(this.view, "/frm/i_me.png", progressLabel, sharedState == null ? null : new StringBuffer(String.valueOf(sharedState.timestamp)), ui, true);
                this.view.add(progressRow);
                final Vector options = new Vector();

                options.addElement(new short[]{39});
                options.addElement(new short[]{41});
                options.addElement(new short[]{35, 34});
                final short[] titles = {131, 61, 127, 57, -2, 67, 110, 126, 89, -2, 19, 119, 164, 95, 154, 20, 32};
                priorityRow = new ImageItem(this.view, "/frm/i_re.png", titles, options, sharedState == null ? 0 : (int)sharedState.priority, ui);
                this.view.add(priorityRow); 
            }
            // Mode 1 gets both start and end time rows, and mode 8 only a start time row.
            // collectState uses a new Time for whichever row is null.
            if (mode == 1)
            {
                final short[] labels = {165, 125, -2, 119, 164, 95, 154, 32};
                startTimeRow = new DecoratedButton(view, "/frm/i_ti.png", labels, sharedState == null ? null : sharedState.startTime, ui);

                view.add(startTimeRow);
            }
            if (mode == 8)
            {
                final short[] labels = {119, 164, 95, 154, -2, 165, 67, 152, 136, 164, 65, 32};
                startTimeRow = new DecoratedButton(view, "/frm/i_ti.png", labels, sharedState == null ? null : sharedState.startTime, ui);

                view.add(startTimeRow);
            }

            if (mode == 1)
            {
                final short[] labels = {153, 164, -2, 119, 164, 95, 154, 32};
                endTimeRow = new DecoratedButton(view, "/frm/i_ti.png", labels, sharedState == null ? null : sharedState.endTime, ui);
                view.add(endTimeRow);
            }
        }
        else
        	addAltItems();

        // Only mode 2 gets the priority and countdown rows. countDownDateRow is not added directly;
        // updateCountDownRow inserts it after countDownRow when countdown is on.
        final short[] labels;
        if (mode == 2)
        {
            ui = skin == null ? null : skin.icon;
            labels = new short[]{165, 61, 71, 60, 49, 154, 32};

            final Vector options = new Vector();

            options.addElement(new short[]{79, 68});
            options.addElement(new short[]{67, 152, 60, 119, 104});
            options.addElement(new short[]{125, 49, 164, 131});
            priorityRow = new ImageItem(this.view, "/frm/i_pri.png", labels, options, sharedState == null ? 0 : (int)sharedState.priority, ui);
            this.view.add(priorityRow);

            final Vector choices = new Vector();

            choices.addElement(new short[]{165, 63, 144, 164, 69, -2, 63, 114, 130, 57});
            choices.addElement(new short[]{153, 78, 66, 48, 72});

            final short[] countDownLabel = {61, 107, 94, 48, 154, -2, 165, 63, 144, 164, 69, 32};
            countDownRow = new ImageItem(this.view, "/frm/i_ty.png", countDownLabel, choices, sharedState != null && sharedState.enabled ? 1 : 0, ui);
            countDownRow.setListener(this);
            this.view.add(countDownRow);

            final short[] countDownDateLabel = {153, 164, 127, 49, 134, -2, 165, 63, 144, 164, 69, 32};
            countDownDateRow = new HeaderIconPanel(this.view, "/frm/i_da.png", countDownDateLabel, sharedState == null ? shownDate : sharedState.endDate, ui);
        }
        
        // Runs for the general and the alternate forms alike, and returns at once in mode 9.
        addExtraItems();

        if (mode == 0 || mode == 1)
        {
            ui = skin == null ? null : skin.icon;

            final Vector setValue = new Vector();

            setValue.addElement(new short[]{91, 48, 126, -2, 87, 94, 164, 73});
            setValue.addElement(new short[]{87, 94, 164, 73});

            final Vector remindModes = new Vector();

            remindModes.addElement(new short[]{127, 61, 125, 165, 63, 56});
            remindModes.addElement(new short[]{55, 86, 152, 74, 50});
            remindModes.addElement(new short[]{67, 164, 55, 164, 63, 56});

            final short[] instanceTitles = {153, 78, 126, 165, 127, -2, 49, 164, 131, 171, 61, 127, 51, 32};
            // The initial values come from sharedState.category. A category of 0 means off; any
            // other value turns the row on and selects picker index category − 1. For example,
            // category 3 gives on with index 2.
            reminderRow = new ImageItem(this.view, "/frm/i_re.png", instanceTitles, setValue, sharedState == null ? 0 : sharedState.category != 0 ? 1 : 0, ui);
            reminderRow.setListener(this);
            this.view.add(reminderRow);

            final short[] modeLabels = {63, 60, 97, -2, 153, 78, 126, 165, 127, 32};
            reminderTimeRow = new ImageItem(this.view, "/frm/i_rty.png", modeLabels, remindModes, sharedState == null ? 0 : sharedState.category == 0 ? 0 : sharedState.category - 1, ui);
            final short[] sets = {49, 164, 131, 171, 61, 127, 51, -2, 153, 164, 32};
            // reminderTimeRow and reminderDateRow are not added here; updateReminderRows inserts
            // them while reminderRow is on.
            reminderDateRow = new HeaderIconPanel(this.view, "/frm/i_da.png", sets, sharedState == null ? shownDate : sharedState.createdDate, ui);
            
        }

        // Each update runs with false, so the dependent rows match their switch's initial value
        // without a refresh or repaint during setup.
        if (countDownRow != null)
        	updateCountDownRow(false);

        if (alarmRow != null)
        	updateAlarmRows(false);

        if (reminderRow != null)
        	updateReminderRows(false);

    }

    /**
     * Short form used by modes 10 and 11: title, date and the numeric value row. collectState for
     * these modes reads exactly titleRow, dateRow and progressRow.
     */
    private void addShortFormItems()
    {   
    	final Image assetImage = skin == null ? null : skin.icon;
        final short[] labels = {95, 62, 60, 165, 65, 32};

        titleRow = new FooterScreen(view, "/frm/i_su.png", labels, sharedState == null ? null : sharedState.title, assetImage);

    	view.add(titleRow);

        final short[] saveTitles = {153, 164, 127, 49, 134, 32};
        // Here dateRow is always created, unlike in the general form, where it needs hasPhoto.
        dateRow = new HeaderIconPanel(view, "/frm/i_da.png", saveTitles, sharedState == null ? shownDate : sharedState.dateKey, assetImage);
        view.add(dateRow);
        final short[] progressTitles = {67, 160, 70, 92, 32};

        progressRow = new LogoCanvas(view, "/frm/i_pr.png", progressTitles, sharedState == null ? null : new StringBuffer(String.valueOf(sharedState.timestamp)), assetImage, true);

        view.add(progressRow);

    }

    /**
     * Builds the alternate form for modes 3 and 4: a note, a date, a title, the numeric row, a
     * body row, a second date and the type picker. Between the two modes, only the body label and
     * the second date's label differ.
     */
    private void addAltItems()
    {
        final Image ui = skin == null ? null : skin.icon;
        final short[] noteLabels = {115, 66, 164, 127, 57, -2, 141, 80, 32};

        noteRow = new FooterScreen(view, "/frm/i_su.png", noteLabels, sharedState == null ? null : sharedState.note, ui);
        view.add(noteRow);
        final short[] topTitles = {153, 164, 127, 49, 134, -2, 119, 126, 127, 119, 48, 130, 32};

        topDateRow = new HeaderIconPanel(view, "/frm/i_da.png", topTitles, sharedState == null ? shownDate : sharedState.dateKey, ui);
        view.add(topDateRow);
        final short[] headerLabels = {161, 164, 161, 154, 32};

        bottomRow = new FooterScreen(view, "/frm/i_su.png", headerLabels, sharedState == null ? null : sharedState.title, ui);
        view.add(bottomRow);
        final short[] headerTitles = {67, 160, 70, 92, 32};

        progressRow = new LogoCanvas(view, "/frm/i_pr.png", headerTitles, sharedState == null ? null : new StringBuffer(String.valueOf(sharedState.timestamp)), ui, true);
        view.add(progressRow);

        final short[] footerLabel = {161, 56, 32};
        final short[] instanceTitles = {165, 125, 32};

        footerRow = new FooterScreen(view, "/frm/i_su.png", mode == 4 ? footerLabel : instanceTitles, sharedState == null ? null : sharedState.body, ui);
        view.add(footerRow);

        final short[] baseTitles = { 153, 164, 127, 49, 134, -2, 131, 127, 49, 164, 87, 154, 32 };
        final short[] footerDateLabel = {153, 164, 127, 49, 134, -2, 157, 126, 131, 165, 133, 154, 32};

        footerDateRow = new HeaderIconPanel(view, "/frm/i_da.png", mode == 3 ? baseTitles : footerDateLabel, sharedState == null ? shownDate : sharedState.endDate, ui);
        view.add(footerDateRow);
        final short[] typeTitles = {61, 107, 94, 48, 154, 32};
        final Vector modeIcons = new Vector();

        modeIcons.addElement(new short[]{61, 111, 60, 73, -2, 63, 114, 130, 57 });
        modeIcons.addElement(new short[]{61, 111, 60, 73, -2, 115, 130, 57 });
        modeIcons.addElement(new short[]{161, 126, 75, 114, 154, -2, 133, 60, 127, 131, 57 });

        // The picker's initial index comes from sharedState.priority. collectState passes the
        // picked index in the same argument position that the general form uses for priority.
        typeRow = new OptionPicker(view, "/frm/i_ty.png", typeTitles, modeIcons, sharedState == null ? 0 : (int)sharedState.priority, ui);
        view.add(typeRow);
    }

    /**
     * Creates the alarm switch and its three dependent rows. Only alarmRow is added; the others
     * wait for updateAlarmRows. alarmRow and phaseRow share one choices Vector, so both offer the
     * same two options.
     */
    private void addExtraItems()
    {
        if (mode == 9)
        	return; 
        Image ui = skin == null ? null : skin.icon;
        final Vector choices = new Vector();
        choices.addElement(new short[]{91, 48, 126, -2, 87, 94, 164, 73});
        choices.addElement(new short[]{87, 94, 164, 73});

        final short[] alarmLabel = {125, 63, 76, -2, 55, 114, 130, 165, 127, 32};
        alarmRow = new ImageItem(view, "/frm/i_al.png", alarmLabel, choices, sharedState == null ? 0 : sharedState.active ? 1 : 0, ui);
        alarmRow.setListener(this);
        view.add(alarmRow);

        final short[] alarmDateLabel = {153, 164, 127, 49, 134, -2, 49, 164, 131, 171, 61, 127, 51, 32};
        alarmDateRow = new HeaderIconPanel(view, "/frm/i_da.png", alarmDateLabel, sharedState == null ? shownDate : sharedState.dueDate, ui);
        final short[] instanceTitles = new short[]{119, 164, 95, 154, -2, 49, 164, 131, 171, 61, 127, 51, 32};

        timeRow = new DecoratedButton(view, "/frm/i_ti.png", instanceTitles, sharedState == null ? null : sharedState.dueTime, ui);
        final short[] modeTitles = {131, 127, 147, -2, 49, 164, 131, 171, 61, 127, 51, -2, 131, 127, -2, 75, 60, 115, 50, 32};

        phaseRow = new ImageItem(view, "/frm/i_ph.png", modeTitles, choices, sharedState == null ? 0 : sharedState.done ? 1 : 0, ui);
        phaseRow.setListener(this);
    }

    public final void onItemSelected(final ActionItem actionCmd)
    {
        final Reminder temp;
        switch (actionCmd.getCommandId())
        {
            // Back prefers exitTarget, then backScreen, then fallbackTarget, and nothing is saved.
            case 1: 
                if (exitTarget != null) {
                    canvas.setScreen(exitTarget);
                } else if (backScreen != null) {
                    canvas.setScreen(backScreen);
                } else {
                    canvas.setScreen(fallbackTarget);
                }
                return; 
            case 2: 
                // A new entry goes through saveItem. An existing entry, handled below, goes
                // through replaceItem and skips the storeDisabled and mode 9 checks.
                if (sharedState == null)
                {
                    // With the store disabled, a new entry is not saved at all; the message screen
                    // is shown instead.
                    if (ReminderStore.storeDisabled)
                    {
                        launchResult();
                        return;
                    }
                    final Reminder reminder = collectState();
                    // A mode 9 entry whose numeric value is 0 is dropped, and the form just
                    // closes.
                    if (mode == 9 && reminder.timestamp == 0L)
                    {
                        if (backScreen != null)
                        {
                        	canvas.setScreen(backScreen);
                        }
                        else
                        	canvas.setScreen(fallbackTarget);
                        return;
                    }
                    showLoading();
                    // The flag is checked again after showLoading. If it is set by then, the entry
                    // is not saved and the message screen appears.
                    if (!ReminderStore.storeDisabled)
                    {
                        if (backScreen != null) {
                            backScreen.saveItem(reminder);
                        }
                        else
                            fallbackTarget.saveItem(reminder);
                        if (backScreen != null)
                        {
                        	canvas.setScreen(backScreen);
                        }
                        else
                        	canvas.setScreen(fallbackTarget);
                        return;
                    }
                    launchResult();
                    return;
                }
                // The edited entry is rebuilt from the current rows by collectState and handed to
                // replaceItem.
                showLoading();
                temp = collectState();
                
                if (backScreen != null)
                {
                    backScreen.replaceItem(temp);
                }
                else
                    fallbackTarget.replaceItem(temp);
                if (backScreen != null)
                {
                	canvas.setScreen(backScreen);
                }
                else
                	canvas.setScreen(fallbackTarget);
                return;
        }
    }

    /**
     * Dispatches on which row finished, compared by reference. Any other source closes the form to
     * backScreen or fallbackTarget without saving.
     */
    public final void onFinished(final Object src)
    {
        if (src == alarmRow)
        {
            updateAlarmRows(true);
            return;
        }
        if (src == reminderRow)
        {
            updateReminderRows(true);
            return;
        }
        if (src == countDownRow)
        {
            updateCountDownRow(true);
            return;
        }
        // Turning phaseRow on resets and hides the reminder rows, so collectState stores 0 for
        // them. Turning it off puts reminderRow back with view.add rather than addAfter.
        if (src == phaseRow)
        {
            if (phaseRow.getValue() == 0)
            {
                if (reminderRow != null)
                    view.add(reminderRow);
            }
            else if (reminderRow != null)
            {
                reminderRow.setValue(0);
                updateReminderRows(false);
                view.remove(reminderRow);
            }
            if (!Application.hasLowMemory)
                view.refresh();
            repaint();
            return;
        }
        // Switching the form type rewrites the static mode and swaps the row sets. Moving to the
        // short form first turns the alarm off and collapses its rows, then removes alarmRow.
        if (src == typePopup)
        {
            if (typePopup.getValue() == 0)
            {
                mode = isFirstMode ? 10 : 11;
                view.remove(noteRow);
                view.remove(topDateRow);
                view.remove(bottomRow);
                view.remove(progressRow);
                view.remove(footerRow);
                view.remove(footerDateRow);
                view.remove(typeRow);
                alarmRow.setValue(0);
                updateAlarmRows(true);
                view.remove(alarmRow);
                addShortFormItems();
            }
            else
            {
                // isFirstMode maps 10 to 3 and 11 to 4. The short form's three rows are removed
                // before the alternate rows and the alarm rows are added.
                mode = isFirstMode ? 3 : 4;
                view.remove(titleRow);
                view.remove(dateRow);
                view.remove(progressRow);
                addAltItems();
                addExtraItems();
            }
            if (!Application.hasLowMemory)
                view.refresh();
            repaint();
            return;
        }
        if (backScreen != null)
        	canvas.setScreen(backScreen);
        else
        	canvas.setScreen(fallbackTarget);
    }

    /**
     * Shows countDownDateRow only while countDownRow is 1. With canRepaint false, only the row set
     * changes. Otherwise the refresh is skipped under low memory, but repaint always runs.
     */
    private void updateCountDownRow(final boolean canRepaint)
    {
        if (countDownRow.getValue() == 0)
            view.remove(countDownDateRow);
        else
            view.addAfter(countDownDateRow, countDownRow);
        if (canRepaint)
        {
            if (!Application.hasLowMemory)
                view.refresh();
            repaint();
        }
    }

    /**
     * Shows the reminder type and date rows while reminderRow is 1. With the store disabled,
     * turning the row on shows the message screen and switches it straight back off. The nested
     * call then sees value 0, so it collapses the rows and does not recurse again.
     */
    private void updateReminderRows(final boolean canRepaint)
    {
        if (reminderRow.getValue() == 0)
        {
            view.remove(reminderTimeRow);
            view.remove(reminderDateRow);
        }
        else
        {
            view.addAfter(reminderDateRow, reminderRow);
            view.addAfter(reminderTimeRow, reminderRow);
        }
        if (canRepaint)
        {
            if (!Application.hasLowMemory)
                view.refresh();
            repaint();
        }
        if (ReminderStore.storeDisabled)
        {
            if (reminderRow.getValue() == 1)
            {
                launchResult();
                reminderRow.setValue(0);
                updateReminderRows(false);
                view.pause();
                if (!Application.hasLowMemory)
                    view.refresh();
            }
        }
    }

    /**
     * Follows the same pattern for the alarm switch. Value 0 removes the date, time and phase
     * rows, and any other value inserts all three after alarmRow.
     */
    private void updateAlarmRows(final boolean canRepaint)
    {
        if (alarmRow.getValue() == 0)
        {
            view.remove(alarmDateRow);
            view.remove(timeRow);
            view.remove(phaseRow);
        }
        else
        {
            view.addAfter(phaseRow, alarmRow);
            view.addAfter(alarmDateRow, alarmRow);
            view.addAfter(timeRow, alarmRow);
        }
        if (canRepaint)
        {
            if (!Application.hasLowMemory)
                view.refresh();
            repaint();
        }
    }

    /**
     * Builds a Reminder from the rows the current mode created, with one branch per form layout.
     * Rows that do not exist give defaults such as a new Time, an empty StringBuffer or 0.
     */
    private Reminder collectState()
    {
        if (mode == 10 || mode == 11)
        {
            StringBuffer title = titleRow.getText();
            // An empty title becomes a fixed placeholder string, as in every branch, so a saved
            // entry never has an empty title.
            if (title.length() == 0)
                title = new StringBuffer("(بدون عنوان)");
            final long time = progressRow.getLongValue();
            final SimpleDate saveDate = dateRow.getDate();
            // The short form saves only the date, mode, title and numeric value. Every other
            // argument is a default such as -1, false, 0 or a new SimpleDate.
            return new Reminder(saveDate, mode, title, new StringBuffer(), time, new Time(), new Time(), -1, false, new SimpleDate(), 0, new StringBuffer(), false, false, new SimpleDate(), new Time(), 0, new SimpleDate());
        }

        else if (mode == 3 || mode == 4)
        {
            final StringBuffer note = noteRow.getText();
            final SimpleDate date = topDateRow.getDate();
            StringBuffer title = bottomRow.getText();
            if (title.length() == 0)
            {
                title = new StringBuffer("(بدون عنوان)");
            }
            final long time = progressRow.getLongValue();
            final StringBuffer body = footerRow.getText();
            final SimpleDate footerDate = footerDateRow.getDate();
            final int type = typeRow.getValue();
            // Stores 0 when the reminder switch is off; otherwise it stores reminderTimeRow's
            // index + 1, so index 2 gives 3. onViewCreated decodes sharedState.category the
            // inverse way.
            final byte done = (byte)(reminderRow == null ? 0 : reminderRow.getValue() == 0 ? 0 : reminderTimeRow.getValue() + 1);
            final boolean active = alarmRow != null && alarmRow.getValue() == 1;
            final boolean phase = phaseRow != null && phaseRow.getValue() == 1;
            // A missing date row falls back to topDateRow's date here, where the general branch
            // uses shownDate.
            final SimpleDate alarmDate = alarmDateRow == null ? date : alarmDateRow.getDate();
            final Time alarmTime = timeRow == null ? new Time() : timeRow.getTime();
            final SimpleDate remindDate = reminderDateRow == null ? date : reminderDateRow.getDate();
            // repeatCode is carried over from the edited entry, or set to -1 for a new one; no row
            // edits it.
            final byte repeatCode = sharedState == null ? (byte)-1 : sharedState.repeatCode;
            final Time startTime = startTimeRow == null ? new Time() : startTimeRow.getTime();
            final Time endTime = endTimeRow == null ? new Time() : endTimeRow.getTime();
            return new Reminder(date, mode, title, body, time, startTime, endTime, repeatCode, false, footerDate, type, note, active, phase, alarmDate, alarmTime, done, remindDate);
        }

        else
        {
            StringBuffer title = titleRow.getText();
            if (title.length() == 0)
            {
                title = new StringBuffer("(بدون عنوان)");
            }
            final StringBuffer body = bodyRow == null ? new StringBuffer() : bodyRow.getText();
            final long time = progressRow == null ? 0L : progressRow.getLongValue();
            final Time startTime = startTimeRow == null ? new Time() : startTimeRow.getTime();
            final Time endTime = endTimeRow == null ? new Time() : endTimeRow.getTime();
            final boolean countDown = countDownRow != null && countDownRow.getValue() == 1;
            final SimpleDate countDownDate = countDownDateRow == null ? new SimpleDate() : countDownDateRow.getDate();
            final byte priority = (byte)(priorityRow == null ? 0 : priorityRow.getValue());
            byte done = (byte)(reminderRow == null ? 0 : reminderRow.getValue() == 0 ? 0 : reminderTimeRow.getValue() + 1);
            boolean active = alarmRow != null && alarmRow.getValue() == 1;
            final boolean phase = phaseRow != null && phaseRow.getValue() == 1;
            final SimpleDate alarmDate = alarmDateRow == null ? this.shownDate : alarmDateRow.getDate();
            final Time alarmTime = timeRow == null ? new Time() : timeRow.getTime();
            SimpleDate remindDate = reminderDateRow == null ? this.shownDate : reminderDateRow.getDate();

            // Modes 5 and 6 override the reminder code with 3 and the reminder date with a fixed
            // date, whatever the rows hold.
            if (mode == 5 || mode == 6)
            {
                done = 3;
                remindDate = new SimpleDate(1389, 12, 29);
            }

            // Mode 9 has no alarm switch, so its entry is always saved with reminder code 1 and
            // active set.
            if (mode == 9)
            {
                done = 1;
                active = true;
            }

            // Without hasPhoto, the screen's shownDate is stored as the entry date.
            SimpleDate dataDate;
            if (hasPhoto)
                dataDate = dateRow.getDate();
            else
                dataDate = this.shownDate;

            // The general branch always passes -1 for repeatCode and an empty note.
            return new Reminder(dataDate, mode, title, body, time, startTime, endTime, -1, countDown, countDownDate, priority, new StringBuffer(), active, phase, alarmDate, alarmTime, done, remindDate);
        }
    }

    /**
     * No-op override; the commands added in createMenus stay unchanged.
     */
    protected final void refreshMenus()
    {

    }

    /**
     * Paints this screen into the skin's temporary image, which is null when there is no skin. It
     * then opens a TextScreen built from that image, this screen and a fixed message. It is used
     * when the store is disabled, in place of saving or turning a reminder on.
     */
    private void launchResult()
    {
    	Image image = skin == null ? null : skin.getTempImage();
    	paintTo(image);
        final short[] message = {165, 49, 64, -2, 165, 67, 78, 164, 65, -2, 131, 127, -2, 63, 118, 132, 56, -2, 79, 164, 67, 72,
                -2, 63, 126, 69, -2, 165, 87, 124, 165, 127, -2, 63, 74, 164, 127, -2, 67, 60, 145, 60, 131, -2, 67, 50,
                -2, 161, 164, 115, 130, 23};
        canvas.setScreen(new TextScreen(image, this, null, true, message, null, 110, null).getForm());
    }
}
