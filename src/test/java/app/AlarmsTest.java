/*
 * Tests reminder alarms in the full edition through the MIDlet harness, driving screens with key
 * presses and reading the RMS record "r". Both tests fix the clock at 12:00 and force the year to
 * 1389 before adding reminders. The first enters an alarm reminder for 12:01 by keys, waits for
 * the alarm screen, and checks the saved remind time. The second rewrites record "r" to say the
 * last reminder was at 11:58, relaunches, and expects only the later missed alarm to be shown.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

import sama.framework.app.StorageUtil;
import unnamed.CalendarScreen3;
import unnamed.CalendarUtil;
import unnamed.Clock;
import unnamed.EventsScreen;
import unnamed.MainMenuScreen;
import unnamed.ProfileScreen2;
import unnamed.Reminder;
import unnamed.ReminderStore;
import unnamed.SimpleDate;
import unnamed.Time;

/**
 * Reminder alarms (full edition): at the reminder's time the alarm sound (/alarm.amr, which this host cannot play, so
 * SoundPlayer ends in its "media error" branch) and ProfileScreen2; alarms missed while closed at the next start.
 */
public class AlarmsTest extends MidletHarness {

    @Before
    public void freeEditionFirst() {
        // Each test starts from the disabled store and switches to the full edition itself with
        // relaunchFullEdition.
        ReminderStore.storeDisabled = true;
    }

    /**
     * Only the title, date, due time and alarm flag vary; every other constructor argument is
     * fixed.
     */
    static Reminder reminder(String title, SimpleDate d, Time due, boolean alarm) {
        return new Reminder(d, 0, new StringBuffer(title), new StringBuffer(), 0L, new Time(), new Time(), -1, false,
                new SimpleDate(d), 0, new StringBuffer(), alarm, false, new SimpleDate(d), due, 0, new SimpleDate(d));
    }

    /**
     * Polls every 100 ms until the shown screen has the given class or the time runs out, then
     * settles and asserts the class, so a timeout fails naming the screen actually shown.
     */
    static void waitFor(Class<?> screen, long millis) throws InterruptedException {
        long start = System.currentTimeMillis();
        while ((screen() == null || screen().getClass() != screen) && System.currentTimeMillis() - start < millis)
            Thread.sleep(100);
        settle();
        assertEquals(screen, screen().getClass());
    }

    /**
     * Pads to two digits, e.g. 3 gives "03".
     */
    static String two(int n) {
        return (n < 10 ? "0" : "") + n;
    }

    @Test(timeout = 180000)
    public void atItsTimeTheAlarmRingsAndShowsTheReminder() throws Exception {
        toMainMenu(false);
        relaunchFullEdition();
        assertEquals(CalendarScreen3.class, screen().getClass());
        // the user's clock reads 12:00; a reminder without alarm is due at 12:01 too
        Clock.setTime(new Time(12, 0));
        SimpleDate today = CalendarUtil.today();
        // 1389 is the only year the calendar data covers.
        today.year = 1389;
        ReminderStore.getInstance().getDayEntries(today);
        ReminderStore.getInstance().addReminder(reminder("بی", today, new Time(12, 1), false), true, true);
        keys('1', SOFT_RIGHT, SOFT_RIGHT, SOFT_RIGHT);
        // title "ب", alarm on, at 12:01 today
        keys('2', DOWN, LEFT, DOWN, '1', '2', '0', '1', DOWN, '1', '3', '8', '9');
        // E.g. month 5, day 9 gives "0509", typed one digit at a time.
        String mmdd = two(today.month) + two(today.day);
        for (int i = 0; i < 4; i++)
            keys(mmdd.charAt(i));
        keys(SOFT_RIGHT);
        EventsScreen events = (EventsScreen) screen();

        // 75 seconds covers the minute from 12:00 to the 12:01 alarm, with slack.
        waitFor(ProfileScreen2.class, 75000);
        assertEquals("ب", ((Reminder) field(screen(), "info")).title.toString());
        assertSame(events, field(screen(), "parent"));
        DataInputStream in = StorageUtil.openInput("r");
        in.readBoolean();
        // Record "r" starts with a boolean, then hour and minute bytes; 12:01 is 721 minutes,
        // within 1.
        assertEquals("remind time saved", 12 * 60 + 1, in.readByte() * 60 + in.readByte(), 1);
        StorageUtil.closeInput(in);
        keys(FIRE);
        assertSame("one alarm only", events, screen());
    }

    @Test
    public void alarmsMissedWhileClosedAreShownAtTheNextStart() throws Exception {
        toMainMenu(true);
        relaunchFullEdition();
        Clock.setTime(new Time(12, 0));
        SimpleDate today = CalendarUtil.today();
        today.year = 1389;
        ReminderStore store = ReminderStore.getInstance();
        store.getDayEntries(today);
        store.addReminder(reminder("قبل", today, new Time(11, 57), true), true, true);
        store.addReminder(reminder("بعد", today, new Time(11, 59), true), true, true);
        // closed after reminding at 11:58
        RecordStore r = RecordStore.openRecordStore("r", false);
        // Bytes are true, 11, 58, month and day, so the 11:57 alarm counts as already shown and
        // only the 11:59 one was missed.
        r.setRecord(1, new byte[] {1, 11, 58, (byte) today.month, (byte) today.day}, 0, 5);
        r.closeRecordStore();

        relaunch();
        waitFor(ProfileScreen2.class, 3000);
        assertEquals("بعد", ((Reminder) field(screen(), "info")).title.toString());
        keys(FIRE);
        assertEquals(MainMenuScreen.class, screen().getClass());
        assertTrue(ReminderStore.getInstance().isDayMarked(today));
    }
}
