package app;

import static org.junit.Assert.assertEquals;

import javax.microedition.pim.Event;
import javax.microedition.pim.MemoryEventList;

import org.junit.Before;
import org.junit.Test;

import unnamed.CalendarScreen3;
import unnamed.EventsScreen;
import unnamed.PersianCalendar;
import unnamed.ReminderStore;
import unnamed.SimpleDate;
import unnamed.Time;

/**
 * Export to the phone's calendar (full edition): a reminder whose alarm and "insert into phone" are on is added to
 * the phone's calendar (the PIM stand-in's MemoryEventList.EVENTS), renamed with it, and removed with it.
 */
public class PimExportTest extends MidletHarness {

    @Before
    public void fullEditionDayList() {
        // The free-edition flag is set before the first launch. relaunchFullEdition then switches
        // to the full edition.
        ReminderStore.storeDisabled = true;
        toMainMenu(false);
        relaunchFullEdition();
        assertEquals(CalendarScreen3.class, screen().getClass());
        // The phone's event list is emptied so every count in these tests starts from zero.
        MemoryEventList.EVENTS.removeAllElements();
        keys('1');
        assertEquals(EventsScreen.class, screen().getClass());
    }

    /** The phone's events once the export threads are done. */
    static int events(int expected) throws InterruptedException {
        // The export runs on other threads, so this polls for up to 30 × 100 ms = 3 s. It returns
        // the real count either way, so a failed assertion shows what was found.
        for (int i = 0; i < 30 && MemoryEventList.EVENTS.size() != expected; i++)
            Thread.sleep(100);
        return MemoryEventList.EVENTS.size();
    }

    static String summary() {
        // Only the first event is read. These tests never keep more than one.
        return ((Event) MemoryEventList.EVENTS.elementAt(0)).getString(Event.SUMMARY, 0);
    }

    @Test
    public void aReminderInsertedIntoThePhoneIsAddedRenamedAndDeletedThere() throws Exception {
        // "ب", alarm on at 09:30 on the day shown, insert into phone on
        keys(SOFT_RIGHT, SOFT_RIGHT, SOFT_RIGHT, '2', DOWN, LEFT, DOWN, '0', '9', '3', '0', DOWN, DOWN, LEFT, SOFT_RIGHT);
        assertEquals(EventsScreen.class, screen().getClass());
        assertEquals(1, events(1));
        Event e = (Event) MemoryEventList.EVENTS.elementAt(0);
        assertEquals("ب", summary());
        assertEquals("(negar)", e.getString(Event.LOCATION, 0));
        assertEquals(PersianCalendar.toMillis(RemindersTest.shownDay(), new Time(9, 30)), e.getDate(Event.START, 0));

        keys(FIRE, '3', SOFT_RIGHT);
        // The count stays at 1, so events(1) would return at once. The sleep gives the rename time
        // to reach the phone's event.
        Thread.sleep(500);
        assertEquals(1, events(1));
        assertEquals("با", summary());

        keys(CLEAR, SOFT_RIGHT);
        assertEquals(0, events(0));
    }

    @Test
    public void onlyWithItsAlarmOnIsAReminderInThePhone() throws Exception {
        // alarm on, not inserted into the phone
        keys(SOFT_RIGHT, SOFT_RIGHT, SOFT_RIGHT, '2', DOWN, LEFT, SOFT_RIGHT);
        // Nothing is expected, so events(0) would return at once. The sleep gives a wrongly
        // started export time to show up.
        Thread.sleep(500);
        assertEquals(0, events(0));
        // edit: insert into phone on
        keys(FIRE, DOWN, DOWN, DOWN, DOWN, LEFT, SOFT_RIGHT);
        assertEquals(1, events(1));
        // edit: alarm off
        keys(FIRE, DOWN, LEFT, SOFT_RIGHT);
        assertEquals(0, events(0));
        // Turning the alarm off removes the event from the phone, but the reminder stays in the
        // store.
        assertEquals(1, ReminderStore.getInstance().getDayEntries(new SimpleDate(RemindersTest.shownDay())).size());
    }
}
