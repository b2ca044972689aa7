package unnamed;

import javax.microedition.pim.Event;
import javax.microedition.pim.EventList;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;

final class CalendarEventWriter implements Runnable {
    private final Reminder reminder;
    private final ReminderStore store;

    public CalendarEventWriter(ReminderStore store, Reminder reminder) {
        this.store = store;
        this.reminder = reminder;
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
            eventList = (EventList) pim.openPIMList(PIM.EVENT_LIST, PIM.WRITE_ONLY);
            Event event = eventList.createEvent();
            if (eventList.isSupportedField(Event.START)) {
                // START and END both get the same instant, so the event has zero length.
                event.addDate(Event.START, 0, PersianCalendar.toMillis(reminder.dueDate, reminder.dueTime));
            }
            if (eventList.isSupportedField(Event.END)) {
                event.addDate(Event.END, 0, PersianCalendar.toMillis(reminder.dueDate, reminder.dueTime));
            }
            if (eventList.isSupportedField(Event.SUMMARY)) {
                event.addString(Event.SUMMARY, 0, reminder.title.toString());
            }
            if (eventList.isSupportedField(Event.LOCATION)) {
                event.addString(Event.LOCATION, 0, "(negar)");
            }
            if (eventList.isSupportedField(Event.CLASS)) {
                event.addInt(Event.CLASS, 0, 202);
            }
            if (eventList.isSupportedField(Event.ALARM)) {
                event.addInt(Event.ALARM, 0, 0);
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
