package unnamed;

import java.util.Enumeration;

import javax.microedition.pim.Event;
import javax.microedition.pim.EventList;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;

/**
 * Removes a reminder's exported event from the phone calendar: the event is found as
 * PimEventWriter finds it, by start time, the fixed location tag and the title.
 */
final class CancelTask implements Runnable {

	private final Reminder reminder;
	private final ReminderStore owner;

	public CancelTask(ReminderStore owner, Reminder reminder) {
		this.owner = owner;
		this.reminder = reminder;
	}

	public void run() {
		EventList eventList = null;
		PIM pim = PIM.getInstance();
		try {
			eventList = (EventList) pim.openPIMList(PIM.EVENT_LIST, PIM.READ_WRITE);
			Event event = eventList.createEvent();
			if (eventList.isSupportedField(Event.START)) {
				event.addDate(Event.START, 0, PersianCalendar.toMillis(reminder.dueDate, reminder.dueTime));
			}
			if (eventList.isSupportedField(Event.LOCATION)) {
				event.addString(Event.LOCATION, 0, "(negar)");
			}
			if (eventList.isSupportedField(Event.SUMMARY)) {
				event.addString(Event.SUMMARY, 0, reminder.title.toString());
			}
			Enumeration items = eventList.items(event);
			if (items.hasMoreElements()) {
				Event foundEvent = (Event) items.nextElement();
				if (foundEvent.getString(Event.SUMMARY, 0).equals(reminder.title.toString())) {
					eventList.removeEvent(foundEvent);
				}
			}
		} catch (SecurityException e) {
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
