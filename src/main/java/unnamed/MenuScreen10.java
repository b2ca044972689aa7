/*
 * Lists ten reminder kinds. Each has an icon path built from "/i/", its Reminder.iconNames entry
 * and ".png", plus its Reminder.iconCodes glyphs. Select opens a ModeScreen for the chosen kind
 * with the same owner and date, and back returns to the owner. Both commands hide this screen
 * first.
 */
package unnamed;

public final class MenuScreen10 extends FrameScreen {
	private EventsScreen owner;
	/**
	 * Title glyph array shared by all instances and passed unchanged to the frame.
	 */
	private static short[] DEFAULT_TITLE = new short[] { 0x3F, 0x3C, 0x61, -2, 0x31, 0xA4, 0x83, 0xAB, 0x3D, 0x7F, 0x33, 0x20 };

	public MenuScreen10(EventsScreen owner, SimpleDate date) {
		super(DEFAULT_TITLE, date, (byte) 0);
		this.owner = owner;
	}

	protected final void createMenus() {
		ActionItem backItem;
		ActionItem selectItem;

		backItem = new ActionItem(1,
				new short[] { 0xA1, 0xA4, 0x7D, 0x4B, 0x72, 0x9A });

		rightMenu = backItem;
		// Back takes id 1 and the right soft key. Select takes id 2 and is made the current menu
		// item, matching the cases in onItemSelected.
		addMenu(backItem, 0);

		selectItem = new ActionItem(2,
				new short[] { 0xA5, 0x3F, 0x98, 0x84, 0xA4, 0xA3 });

		addMenu(selectItem, 1);
		setMenu(selectItem);
	}

	protected final void setupView(PagedList listView) {
		setLocked(true);
		addItem(new ListItem(0, new StringBuffer().
				append("/i/").append(Reminder.iconNames[0]).
				append(".png").toString(), Reminder.iconCodes[0], null));
		addItem(new ListItem(1, new StringBuffer().
				append("/i/").append(Reminder.iconNames[1]).
				append(".png").toString(), Reminder.iconCodes[1], null));
		addItem(new ListItem(2, new StringBuffer().
				append("/i/").append(Reminder.iconNames[2]).
				append(".png").toString(), Reminder.iconCodes[2], null));
		addItem(new ListItem(3, new StringBuffer().
				append("/i/").append(Reminder.iconNames[3]).
				append(".png").toString(), Reminder.iconCodes[3], null));
		addItem(new ListItem(4, new StringBuffer().
				append("/i/").append(Reminder.iconNames[4]).
				append(".png").toString(), Reminder.iconCodes[4], null));
		// Kind 9 is listed sixth. Each item's first argument equals the array index used for its
		// icon and code, so display order does not change the kind.
		addItem(new ListItem(9, new StringBuffer().
				append("/i/").append(Reminder.iconNames[9]).
				append(".png").toString(), Reminder.iconCodes[9], null));
		addItem(new ListItem(5, new StringBuffer().
				append("/i/").append(Reminder.iconNames[5]).
				append(".png").toString(), Reminder.iconCodes[5], null));
		addItem(new ListItem(6, new StringBuffer().
				append("/i/").append(Reminder.iconNames[6]).
				append(".png").toString(), Reminder.iconCodes[6], null));
		addItem(new ListItem(7, new StringBuffer().
				append("/i/").append(Reminder.iconNames[7]).
				append(".png").toString(), Reminder.iconCodes[7], null));
		addItem(new ListItem(8, new StringBuffer().
				append("/i/").append(Reminder.iconNames[8]).
				append(".png").toString(), Reminder.iconCodes[8], null));
	}

	public final void onItemSelected(ActionItem item) {
		ListItem selectedItem;
		byte itemKind;

		switch (item.getCommandId()) {
		case 1:
			onHide();
			canvas.setScreen(owner);
			break;
		case 2:
			onHide();
			selectedItem = currentView.getSelectedItem();
			// The kind is used as an index into Reminder.iconCodes, so it must stay within that
			// array.
			itemKind = (byte) selectedItem.itemKind;
			canvas.setScreen(new ModeScreen(owner, this.shownDate, itemKind,
					Reminder.iconCodes[itemKind], null, false, true));
			break;
		}
	}
}
