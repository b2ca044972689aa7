/*
 * Opens the device calendar for reading and writing and searches it with a template event built
 * from the old reminder. Only the first match is used, and only if its summary equals the old
 * title exactly. The list is closed in every case.
 */
package unnamed;

import java.util.Enumeration;

import javax.microedition.pim.Event;
import javax.microedition.pim.EventList;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;

/**
 * Renames a calendar event that matches the old reminder (removes it when there is no new data):
 * the search uses its start time, a fixed location tag and its title.
 */
final class PimEventWriter implements Runnable {
	
	private final Reminder oldData;
	private final Reminder newData;
	private final ReminderStore owner;

	public PimEventWriter(ReminderStore owner, Reminder oldData, Reminder newData) {
		this.owner = owner;
		this.oldData = oldData;
		this.newData = newData;
	}
	
	public void run() {
		EventList eventList = null;
		PIM pim = PIM.getInstance();
		try {
			eventList = (EventList) pim.openPIMList(PIM.EVENT_LIST, PIM.READ_WRITE);
			// Fields the list does not support are left out of the template, so the search then
			// matches on fewer fields.
			Event event = eventList.createEvent();
			if (eventList.isSupportedField(Event.START)) {
				event.addDate(Event.START, 0, PersianCalendar.toMillis(oldData.dueDate, oldData.dueTime));
			}
			if (eventList.isSupportedField(Event.LOCATION)) {
				event.addString(Event.LOCATION, 0, "(negar)");
			}
			if (eventList.isSupportedField(Event.SUMMARY)) {
				event.addString(Event.SUMMARY, 0, oldData.title.toString());
			}
			Enumeration items = eventList.items(event);
			if (items.hasMoreElements()) {
				Event foundEvent = (Event) items.nextElement();
				if (foundEvent.getString(Event.SUMMARY, 0).equals(oldData.title.toString())) {
					if (newData == null) {
						eventList.removeEvent(foundEvent);
						// Returning here still runs the finally block, which closes the list.
						return;
					}
					if (eventList.isSupportedField(Event.SUMMARY)) {
						// Only the summary is renamed; the start time and other fields stay as
						// found.
						foundEvent.setString(Event.SUMMARY, 0, 0, newData.title.toString());
					}
					foundEvent.commit();
				}
			}
		} catch (SecurityException e) {
			// Failures are shown to the user as messages and not rethrown, so run ends normally.
			MessageUtil.showMessage("error 1");
		} catch (PIMException e) {
			MessageUtil.showMessage("error 2");
			MessageUtil.showMessage(e.getMessage());
		} catch (Exception e) {
			MessageUtil.showMessage("error 3");
			MessageUtil.showMessage(e.getMessage());
		} finally {
			if (eventList != null) {
				try {
					eventList.close();
				} catch (PIMException e) {
					// Do nothing
				}
			}
		}
	}
	
}
