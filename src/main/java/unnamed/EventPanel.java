package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.AppCanvas;

/**
 * Loads and animates one date on a background thread. stop() blocks until that thread clears
 * loading. check() lets Sleeper cut waits short once a stop is requested.
 */
public final class EventPanel
		implements Condition, Runnable {

	/**
	 * screen graphics context for drawing
	 */
	private Graphics graphics;

	/**
	 * display area: defines the rectangular region on screen where the panel
	 * content will be drawn (position + size)
	 */
	private final Rect area;
	
	/**
	 * indicates whether loading should stop
	 */
	private boolean stopRequested;

	/**
	 * flag showing if the panel is still loading content asynchronously
	 */
	private boolean loading;

	/**
	 * indicator placed at the right side of entry rows when more reminders exist
	 */
	private short[] scrollIndicator = { 23, -2, 23, -2, 23 };

	/**
	 * Persian calendar date being displayed
	 */
	private SimpleDate target;

	/**
	 * generated header text for the selected date
	 */
	private short[] text;

	/**
	 * reminders shown below the header
	 */
	private Vector entries;

	/**
	 * width of the header text, used by the marquee animation
	 */
	private int textWidth;

	/**
	 * renderer used for all text
	 */
	private TextRenderer font;

	/**
	 * icon drawn beside each reminder row
	 */
	private Image icon;

	public EventPanel(Rect area, Graphics g, TextRenderer font) {
		this.area = area;
		this.graphics = g;
		this.font = font;
		icon = GraphicsUtil.loadImage("/a/i/hre.png");
	}// EventPanel

	/**
	 * starts loading content for the specified Persian date in a background
	 * thread
	 */
	public final void load(SimpleDate date) {
		// loading is set before the thread starts, so a stop() right after load() still waits for
		// it.
		loading = true;

		this.target = date;
		// start loading asynchronously
		new Thread(this).start();
	} // load(SimpleDate)

	/**
	 * loads the reminders and date texts for the selected date, paints them,
	 * then starts the marquee animation.
	 */
	public final void run() {
		// short pause, cut short when a stop is requested
		Sleeper.runUntilDone(500, this);
		// Loading and painting happen only if no stop arrived during the pause.
		if (!stopRequested) {
			// load the reminders for the selected day
			entries = ReminderStore.getInstance().getDayEntries(target);

			// load generated date text
			text = null;
			textWidth = 0;
			StringBuffer headerText = TextLoader.loadText(target);
			if (headerText != null) {
				text = font.bufferToGlyphs(headerText);
				textWidth = font.measureWidth(text);
				font.paintRightAligned(graphics, area.y + 4, area.getRight(), text);
			}
			// build the compact day header
			SimpleDate gregorianDate = PersianCalendar.persianToGregorian(target);
			SimpleDate islamicDate = PersianCalendar.persianToIslamic(target);
			// Months are 1-based, so month 1 reads name index 0.
			String islamicText = new StringBuffer().append(islamicDate.day).append(" ")
					.append(PersianCalendar.ISLAMIC_MONTH_NAMES[islamicDate.month - 1]).append(" ")
					.append(islamicDate.year).toString();
			String gregorianText = new StringBuffer().append(gregorianDate.day).append(" ")
					.append(PersianCalendar.GREGORIAN_MONTH_NAMES_FA[gregorianDate.month - 1]).append(" ")
					.append(gregorianDate.year).toString();
			// The date line sits one line height plus 3px above the bottom. One date is drawn 5px
			// from the right, the other 5px from the left.
			int y = area.getBottom() - font.height - 3;
			font.paintRightAligned(graphics, y, area.getRight() - 5, font.stringToGlyphs(islamicText));
			font.paintLeftAligned(graphics, y, area.x + 5, font.stringToGlyphs(gregorianText));
			if (entries != null && entries.size() > 0) {
				drawEntries();
			}
			AppCanvas.flushCanvas();
		}
		// stopped while loading
		if (stopRequested) {
			loading = false;
			return;
		}
		// scroll animation
		animateScroll();

		// mark as not loading the date is now ready
		loading = false;
	} // run()

	/**
	 * plays the marquee scrolling effect
	 */
	private void animateScroll() {
		// no scroll if text fits
		if (textWidth <= area.width) {
			return;
		}
		// short pause before scrolling starts
		Sleeper.runUntilDone(500, this);
		if (stopRequested) {
			return;
		}

		// total scroll distance
		int distance = textWidth + area.width;
		// first pass starts from the right edge
		boolean firstPass = true;
		Rect clip = new Rect(area);
		// limit the clip to the header text row
		clip.height = font.height + 4;

		// repeat the scroll until stopped
		while (true) {
			int step = firstPass ? clip.width : 0;
			// calculate animation progress
			int totalSteps = distance - step;
			Sleeper ticker = new Sleeper(totalSteps * 40, totalSteps);
			// main scroll loop
			while (ticker.running) {
				// frame delay
				Sleeper.sleep(10);
				if (stopRequested) {
					return;
				}
				// update animation offset
				ticker.update();
				// clear previous frame
				graphics.setColor(0x32F72);
				clip.fill(graphics);
				// draw text at updated position
				if (firstPass) {
					font.paintRightAligned(graphics, clip.y + 4, clip.getRight() + ticker.value, text);
				} else {
					font.paintRightAligned(graphics, clip.y + 4, clip.x + ticker.value, text);
				}
				AppCanvas.flushRect(clip);
			}
			firstPass = false;
		}
	} // animateScroll()

	/**
	 * draws the day detail rows below the header
	 */
	private void drawEntries() {
		// visible body height
		int entriesAreaHeight = Math.min((font.height << 1) + 10 + 5 + entries.size() * font.height, area.height);
		// start after the header block and add small spacing
		int y = area.y + font.height + 10;
		// maximum rows that fit in the detail area
		int maxItems = (area.y + entriesAreaHeight - y - 10) / font.height;
		if (entries.size() > maxItems) {
			// When not all entries fit, one row is given up for the scroll indicator.
			maxItems--;
		}
		for (int index = 0; index < maxItems && index < entries.size(); index++) {

			Reminder entry = (Reminder) entries.elementAt(index);
			graphics.drawImage(icon, area.getRight() - 5, y, Graphics.RIGHT | Graphics.TOP);
			// prefix the start time (kinds 1 and 8) or the due time (kind 9)
			StringBuffer label = entry.title;
			if (entry.iconIndex == 1 || entry.iconIndex == 8) {
				label = new StringBuffer(new StringBuffer()
						.append("(").append(new Time(entry.startTime).formatHourMinute())
						.append(") ").append(entry.title).toString());
			}
			if (entry.iconIndex == 9) {
				label = new StringBuffer(new StringBuffer()
						.append("(").append(new Time(entry.dueTime).formatHourMinute())
						.append(") ").append(entry.title).toString());
			}
			font.paintRightAligned(graphics, y, area.getRight() - 20, font.bufferToGlyphs(label));
			
			// move to next row
			y += font.height;
		}
		if (entries.size() > maxItems) {
			font.paintRightAligned(graphics, y, area.getRight() - 10, scrollIndicator);
		}
	} // drawEntries()

	/**
	 * stops and clears the panel
	 */
	public final void stop() {
		// request stop
		stopRequested = true;

		// wait for background loading to finish
		while (loading) {
			// avoid busy waste
			Sleeper.sleep(10);
		}
		// The flag is reset only after the thread has finished, so the next load() is not
		// cancelled at once. Calling stop() from the loading thread itself would never return.
		stopRequested = false;

		// clear area
		graphics.setColor(0x32F72);
		area.fill(graphics);
		// refresh screen
		AppCanvas.flushCanvas();
	} // stop()

	/**
	 * returns the stop flag used by interruptible date operations
	 */
	public final boolean check() {
		// Sleeper polls this to end waits early.
		return stopRequested;
	} // check()
}
