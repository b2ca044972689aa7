package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import sama.framework.app.BaseScreen;

public final class ResultsForm extends GameScreen2 {

	// Title text
	private static short[] headerCodes = {145, 118, 152, 144, 60, 51, -2, 49, 164, 131, 171, 61, 127, 51};

	// Search box
	private FooterScreen searchBox;

	// Date range selector
	private HeaderIconPanel fromDate; // FROM
	private HeaderIconPanel toDate; // TO

	// Parent form
	private final BaseScreen parentApp;

	public ResultsForm(BaseScreen parent) {
		super(headerCodes, null, (byte) 0);
		parentApp = parent;
	}

	protected final void onViewCreated(ColorSetB view) {
		Image iconBg = ((skin == null) ? null : skin.icon);

		// Search text box
		short[] instructionCodes = {95, 62, 60, 165, 65, 32};
		searchBox = new FooterScreen(view, "/frm/i_su.png", instructionCodes,
				null, iconBg);
		view.add(searchBox);

		// FROM selector
		short[] startLabelCodes = {165, 125, -2, 153, 164, 127, 49, 134, 32};
		fromDate = new HeaderIconPanel(view, "/frm/i_da.png",
				startLabelCodes, null, iconBg);
		view.add(fromDate);

		// TO selector
		short[] endLabelCodes = {153, 164, -2, 153, 164, 127, 49, 134, 32};
		toDate = new HeaderIconPanel(view, "/frm/i_da.png",
				endLabelCodes, null, iconBg);
		view.add(toDate);
	}

	protected final void createMenus() {
		// Back label
		short[] backLabelCodes = {161, 164, 125, 75, 114, 154};

		// Search label
		short[] searchLabelCodes = {145, 118, 152, 144, 60, 23, 23, 23};

		addItem(new ActionItem(0, backLabelCodes), 0);
		addItem(new ActionItem(1, searchLabelCodes), 1);
		setMenu(new ActionItem(1, searchLabelCodes));
	}

	public final void onItemSelected(ActionItem selectedItem) {
		// Command 1 is search, reachable from the main and secondary menus. Command 0 returns to
		// the parent screen.
		switch (selectedItem.getCommandId()) {
			case 1 :
				// Search if text entered
				if (searchBox.getText().length() > 0) {
					// Get search text
					final String searchText = searchBox.getText()
							.toString();

					// Get store
					final ReminderStore store = ReminderStore.getInstance();

					// Get date range
					final int startDay = CalendarUtil
							.dayOfYear(fromDate.getDate());
					// Days are compared as day-of-year numbers. If the start is after the end, the
					// loop does not run and an empty result list is shown.
					final int endDay = CalendarUtil.dayOfYear(toDate
							.getDate());

					// Build results vector
					final Vector results = new Vector();

					// Iterate through each day in range
					for (int day = startDay; day <= endDay; day++) {
						// Show progress over the day range
						if (startDay != endDay) {
							// Progress is drawn only when the range spans more than one day.
							GraphicsUtil.drawProgress(day - startDay, endDay - startDay);
						}

						// Convert to date
						final SimpleDate date = CalendarUtil
								.dateFromDayOfYear(day);

						// Skip unmarked days
						if (!store.isDayMarked(date)) {
							continue;
						}

						// Get reminders for this day
						final Vector dayReminders = store
								.getDayEntries(date);

						// Check each reminder for matches
						for (int i = 0; i < dayReminders.size(); i++) {
							final Reminder reminder = (Reminder) dayReminders
									.elementAt(i);

							// Check if reminder contains search text
							if (reminder.title.toString().indexOf(searchText) >= 0) {
								results.addElement(reminder);
							}
						} // end reminder loop
					} // end day range loop

					// Show results
					canvas.setScreen(new ItemListScreen(this, results));
				} else {
					// No search text entered
					onShow();
				}
				break;
			case 0 :
				// Return to parent form
				canvas.setScreen(parentApp);
				break;
		} // end switch
	}
}
