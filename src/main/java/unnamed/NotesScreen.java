/*
 * Shows one date's prayer times. The header adds a fixed glyph label and the location from
 * PrayerTimes. The content writes six lines, each a Persian label followed by the time object's
 * string form. The menus offer back, an item with id 2 and a calendar item, and a selection
 * switches the canvas screen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import sama.framework.app.BaseScreen;

/**
 * displays information about the prayer times for the given date
 */
public final class NotesScreen extends unnamed.BaseScreen {
	/**
	 * This is the framework BaseScreen, a different type from the unnamed.BaseScreen this class
	 * extends.
	 */
	private BaseScreen parent;

	public NotesScreen(BaseScreen parent, SimpleDate date) {
		// The title is null, and the date given here is the one paintContent queries.
		super(null, date, (byte) 0);
		this.parent = parent;
	}

	/**
	 * onItemSelected dispatches on ids, not labels. Id 1 goes back to parent, and id 3 opens
	 * CalendarScreen.
	 */
	protected final void createMenus() {
		ActionItem calendarItem;
		ActionItem calcItem;
		ActionItem backItem;

		calcItem = new ActionItem(2,
				new short[] { 0x4B, 0x7C, 0x31, 0x3E, 0x38, -3, 0x37, 0xA4 });
		calendarItem = new ActionItem(3, new short[] { 0xA5, 0x3F, 0x98, 0x84,
				0xA4, 0xA3, -2, 0x73, 0x36, 0x7E });
		backItem = new ActionItem(1,
				new short[] { 0xA1, 0xA4, 0x7D, 0x4B, 0x72, 0x9A });

		// Id 2 goes on the left soft key and back on the right. The calendar item is added only
		// with addMenu and is not put on a soft key.
		leftMenu = calcItem;
		rightMenu = backItem;
		addMenu(backItem, 0);
		addMenu(calcItem, 1);
		addMenu(calendarItem, 1);
	}

	protected final void setup() {
	}

	protected final void paintHeader(Graphics g) {
		super.paintHeader(g);
		Theme font = ArabicTextEncoder.getInstanceFor(14803425);
		short[] label = { 0xA5, 0x3D, 0x53, 0xA4, 0x9B, -2, 0x73, 0x7E, 0x5F,
				0x32, -2, 0xA1, 0x38, -2, 0xA5, 0x57, 0x54, -2 };
		// The label is drawn at y -1 and the location at y 12, both ending 5 pixels from the right
		// edge.
		font.paintRightAligned(g, -1, width - 5, label);
		short[] glyphs = font.bufferToGlyphs(PrayerTimes.getInstance().getLocation());
		font.paintRightAligned(g, 12, width - 5, glyphs);
	}

	protected final void paintContent(Graphics g) {
		ScheduleTimes times;
		TextRenderer theme;
		String text;
		short[] glyphs;

		// Times are fetched again on every paint. The lines sit 25 pixels apart, from y 40 to 165,
		// and end 10 pixels from the right edge.
		times = PrayerTimes.getInstance().getTimesFor(shownDate);
		theme = FontSet.getInstanceFor(14803425);
		text = "اذان صبح: " + times.fajr;
		glyphs = theme.stringToGlyphs(text);
		theme.paintRightAligned(g, 40, width - 10, glyphs);
		text = "طلوع آفتاب: " + times.sunrise;
		glyphs = theme.stringToGlyphs(text);
		theme.paintRightAligned(g, 65, width - 10, glyphs);
		text = "اذان ظهر: " + times.dhuhr;
		glyphs = theme.stringToGlyphs(text);
		theme.paintRightAligned(g, 90, width - 10, glyphs);
		text = "غروب آفتاب: " + times.sunset;
		glyphs = theme.stringToGlyphs(text);
		theme.paintRightAligned(g, 115, width - 10, glyphs);
		text = "اذان مغرب: " + times.maghrib;
		glyphs = theme.stringToGlyphs(text);
		theme.paintRightAligned(g, 140, width - 10, glyphs);
		text = "نیمه شب: " + times.midnight;
		glyphs = theme.stringToGlyphs(text);
		theme.paintRightAligned(g, 165, width - 10, glyphs);
	}

	public final void onItemSelected(ActionItem item) {
		switch (item.getCommandId()) {
		case 1:
			// back
			canvas.setScreen(parent);
			break;
		case 3:
			canvas.setScreen(new CalendarScreen(this));
			break;
		}
	}
}
