package unnamed;

import javax.microedition.pim.Event;
import javax.microedition.pim.EventList;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;

final class CalendarEventWriter implements Runnable {
    private final Reminder reminder;
    private final ReminderStore store;

    public CalendarEventWriter(ReminderStore store2, Reminder reminder2) {
        store = store2;
        reminder = reminder2;
    }

    /**
     * Adds the reminder as a calendar event through the JSR 75 PIM API, filling only the fields
     * the list reports it supports. A PIMException or a permission refusal shows a message. The
     * list is always closed.
     */
    public final void run() {
        EventList eventList = null;
        PIM pim = PIM.getInstance();
        try {
            eventList = (EventList) pim.openPIMList(2, 2);
            Event event = eventList.createEvent();
            if (eventList.isSupportedField(106)) {
                // Fields 106 and 102 both get the same instant, so the event has zero length.
                event.addDate(106, 0, PersianCalendar.toMillis(reminder.dueDate, reminder.dueTime));
            }
            if (eventList.isSupportedField(102)) {
                event.addDate(102, 0, PersianCalendar.toMillis(reminder.dueDate, reminder.dueTime));
            }
            if (eventList.isSupportedField(107)) {
                event.addString(107, 0, reminder.title.toString());
            }
            if (eventList.isSupportedField(103)) {
                event.addString(103, 0, "(negar)");
            }
            if (eventList.isSupportedField(101)) {
                event.addInt(101, 0, 202);
            }
            if (eventList.isSupportedField(100)) {
                event.addInt(100, 0, 0);
            }
            event.commit();
        } catch (SecurityException e) {
            MessageUtil.showMessage("error 1");
        } catch (PIMException e) {
            MessageUtil.showMessage("error 2");
        } finally {
            if (eventList != null) {
                try {
                    eventList.close();
                } catch (PIMException e) {
                }
            }
        }
    }
}
