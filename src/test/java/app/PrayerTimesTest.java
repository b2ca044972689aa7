package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.InputStream;

import org.junit.After;
import org.junit.Test;

import unnamed.ButtonStyle;
import unnamed.CalendarScreen;
import unnamed.CalendarScreen2;
import unnamed.ClockPanel;
import unnamed.NotesScreen;
import unnamed.PersianCalendar;
import unnamed.PrayerTimes;
import unnamed.ScheduleTimes;
import unnamed.Settings;

/** Prayer times of a day (ClockPanel / NotesScreen) and the city chooser (CalendarScreen). */
public class PrayerTimesTest extends CalendarHarness {

    /** The six times of a day of the year, read straight from a prayer-time table. */
    static String table(String path, int dayOfYear) throws Exception {
        // Each day takes 12 bytes: six hour and minute byte pairs. Day 98 starts at byte 97 × 12 =
        // 1164.
        InputStream in = PrayerTimesTest.class.getResourceAsStream(path);
        byte[] b = new byte[12];
        in.skip((dayOfYear - 1) * 12L);
        new java.io.DataInputStream(in).readFully(b);
        in.close();
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 12; i += 2) {
            // Hour bytes are reduced mod 24, so 25 is shown as 01.
            s.append(String.format("%02d:%02d ", b[i] % 24, b[i + 1]));
        }
        return s.toString().trim();
    }

    static String shown() {
        ScheduleTimes t = (ScheduleTimes) field("prayerTimes");
        return t.fajr + " " + t.sunrise + " " + t.dhuhr + " " + t.sunset + " " + t.maghrib + " " + t.midnight;
    }

    @After
    public void freeEditionAgain() {
        // Runs after each test, so a full-edition test does not leave the store turned on for the
        // next one.
        unnamed.ReminderStore.storeDisabled = true;
    }

    @Test
    public void graphicPrayerTimesOfADayAndTheFreeEditionsCityNotice() throws Exception {
        graphicCalendarAt("13890405");
        menu(-2);                        // the carousel's "prayer times" entry
        assertEquals(ClockPanel.class, screen().getClass());
        // 1389/04/05 is day 98 of the year: three 31-day months plus 5.
        assertEquals(table("/cal/pt.bin", 98), shown());
        // the Hijri month and weekday names its header draws, encoded at start-up by the font encoder
        assertArrayEquals(new short[] {67, 136, 126, 69}, PersianCalendar.HIJRI_MONTH_GLYPHS[0]);
        assertArrayEquals(new short[] {145, 66, 94, 56}, PersianCalendar.WEEKDAY_GLYPHS[6]);
        // the 366th day of a leap year (e.g. 1404/12/30, under today's clock) takes the table's last day
        assertEquals(PrayerTimes.getInstance().getTimesFor(new unnamed.SimpleDate(1389, 12, 29)),
                PrayerTimes.getInstance().getTimesFor(new unnamed.SimpleDate(1404, 12, 30)));
        keys(SOFT_RIGHT, DOWN, FIRE);    // options menu: choose the city
        assertEquals(CalendarScreen.class, screen().getClass());
        keys(DOWN, FIRE);
        assertEquals(ButtonStyle.class, screen().getClass());   // "only in the full version"
        keys(FIRE);
        assertEquals(CalendarScreen.class, screen().getClass());
        // In the free edition, the city chooser leaves the stored city at 0.
        assertEquals(0, new Settings().prayerCity);
        keys(SOFT_LEFT);
        assertEquals(ClockPanel.class, screen().getClass());
        keys(SOFT_LEFT);
        assertEquals(CalendarScreen2.class, screen().getClass());
    }

    @Test
    public void simplePrayerTimesOfADay() throws Exception {
        simpleCalendarAt("13890405");
        keys('2');                       // 2- prayer times
        assertEquals(NotesScreen.class, screen().getClass());
        ScheduleTimes t = PrayerTimes.getInstance().getTimesFor((unnamed.SimpleDate) field(screen(), "shownDate"));
        assertEquals(table("/cal/pt.bin", 98), t.fajr + " " + t.sunrise + " " + t.dhuhr + " " + t.sunset
                + " " + t.maghrib + " " + t.midnight);
        assertEquals("\u0645\u0634\u0647\u062f \u0645\u0642\u062f\u0633", PrayerTimes.getInstance().getLocation().toString());
        keys(SOFT_RIGHT, DOWN, FIRE);
        assertEquals(CalendarScreen.class, screen().getClass());
    }

    @Test
    public void fullEditionUsesTheChosenCitysTableAfterTheRestart() throws Exception {
        toMainMenu(true);
        relaunchFullEdition();
        keys(FIRE);
        menu(1);                         // prayer times of today
        assertEquals(ClockPanel.class, screen().getClass());
        keys(SOFT_RIGHT, DOWN, FIRE, DOWN, FIRE);   // the first city after the default one: Arak
        assertEquals(ButtonStyle.class, screen().getClass());   // "restart the program"
        // The chosen city is saved at once, but its table is used only after the restart below.
        assertEquals(1, new Settings().prayerCity);
        relaunch();
        keys(FIRE);
        menu(1);
        assertEquals(ClockPanel.class, screen().getClass());
        unnamed.SimpleDate today = unnamed.CalendarUtil.today();
        unnamed.CalendarUtil.advanceDay(today);
        assertEquals(table("/cal/p/1095.bin", unnamed.CalendarUtil.dayOfYear(today)), shown());
        assertEquals("\u0627\u0631\u0627\u0643", PrayerTimes.getInstance().getLocation().toString());
    }
}
