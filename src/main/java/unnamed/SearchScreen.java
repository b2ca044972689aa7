/*
 * Builds a search form with a text field and two fields whose values become day-of-year numbers.
 * The search command scans each day in that inclusive range and loads its text. It keeps the days
 * whose text contains the search string and opens them in an EntryListScreen. The back command
 * returns to the screen given to the constructor.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class SearchScreen extends GameScreen2 {

	public SearchScreen(sama.framework.app.BaseScreen backScreen) {
		super(titleCodes, null, (byte) 0);
		parent = backScreen;
	}

	/**
	 * Fields are added to the form in order: search text, start, end; backdrop is null when no
	 * skin is set.
	 */
	protected final void onViewCreated(ColorSetB creator) {
		Image backdrop = skin == null ? null : skin.icon;
		
		short[] label = { 95, 62, 60, 165, 65, 32 };
		searchField = new FooterScreen(creator, 
													"/frm/i_su.png", 
													label, 
													null, 
													backdrop);
		creator.add(searchField);

		short[] fromText 			= { 165, 125, -2, 153, 164, 127, 49, 134, 32 };
		fromField = new HeaderIconPanel(creator, 
										"/frm/i_da.png", 
										fromText, null, backdrop);
		creator.add(fromField);

		short[] toText 				= { 153, 164, -2, 153, 164, 127, 49, 134, 32 };
		toField = new HeaderIconPanel(creator, 
									  "/frm/i_da.png", 
									  toText, null, backdrop);
		creator.add(toField);
	}

	protected final void createMenus() {
		short[] backLabel 				= { 161, 164, 125, 75, 114, 154 };
		short[] searchLabel 				= { 145, 118, 152, 144, 60, 23, 23, 23 };
		addItem(new ActionItem(0, backLabel), 0);
		addItem(new ActionItem(1, searchLabel), 1);
		// The default item is a new instance with command 1, so it starts the search just like the
		// search item.
		setMenu(new ActionItem(1, searchLabel));
	}

	public final void onItemSelected(ActionItem item) {
		switch (item.getCommandId()) {
			case 0 :
				canvas.setScreen(parent);
				break;
			case 1 :
				String searchText 	= searchField.getText().toString();
				int fromDay 		= CalendarUtil.dayOfYear(fromField.getValue());
				int toDay 			= CalendarUtil.dayOfYear(toField.getValue());
				Vector resultItems 	= new Vector();
				// If the start day is after the end day the loop never runs and an empty list is
				// shown. Progress is drawn only for ranges over one day, so its total is never
				// zero: days 10 to 12 draw 0/2, 1/2, 2/2.
				for (int i = fromDay; i <= toDay; i++) {
					if (fromDay != toDay) {
						GraphicsUtil.drawProgress(i - fromDay, toDay - fromDay);
					}
					SimpleDate currentDate = CalendarUtil.dateFromDayOfYear(i);
					StringBuffer entryText = TextLoader.loadText(currentDate);
					// An empty search string has indexOf 0, so then every day with any text
					// matches.
					if (entryText.length() <= 0 
											|| entryText.toString().indexOf(searchText) < 0) {
						continue;

					}
					// Long texts are cut to 40 characters plus " ...", so a 55-character entry
					// becomes 44 characters.
					if (entryText.length() > 40) {
						entryText.setLength(40);
						entryText.append(" ...");
					}
					// The item id is the day-of-year number, so the list can find that day again.
					resultItems.addElement(new ListItem(i, 
														"(" + currentDate + ") "
														+ entryText));
				}
				EntryListScreen list = new EntryListScreen(this, resultItems);
				canvas.setScreen(list);
		}
	}
	private final sama.framework.app.BaseScreen parent;
	private FooterScreen searchField;
	private HeaderIconPanel fromField;
	private HeaderIconPanel toField;
	private static short[] titleCodes = { 145, 118, 152, 144, 60, 51, -2, 67, 62, 164, 119, 160, 154, -2 };
}
