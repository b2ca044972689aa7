/*
 * Checks the date arithmetic without any screen: Jalali to Gregorian and Hijri conversions, month
 * lengths and leap Esfands, day-of-year numbering, weekdays and Time. The year lock is
 * PersianCalendar.enabled. With it off, dates roll across years; with it on,
 * CalendarUtil.advanceDay clamps any date into 1389. Only theYearLockHoldsDatesIn1389 switches the
 * lock on, and unlock resets it after every test.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;

import unnamed.CalendarUtil;
import unnamed.PersianCalendar;
import unnamed.SimpleDate;
import unnamed.Time;

/** The date rules the calendar rests on: Jalali/Gregorian/Hijri pairs, month ends, the 1389 year lock, Time. */
public class DateRulesTest {

    @After
    public void unlock() {
        // JUnit does not fix the order of tests, so the lock is reset after each one. Otherwise
        // the rollover checks in monthEndsAndLeapYears could run with it on.
        PersianCalendar.enabled = false;
    }

    /**
     * Formats a date without zero padding, for example 1389/1/1, so expected strings can be
     * written plainly.
     */
    private static String s(SimpleDate d) {
        return d.year + "/" + d.month + "/" + d.day;
    }

    private static SimpleDate d(int y, int m, int day) {
        return new SimpleDate(y, m, day);
    }

    @Test
    public void knownPersianGregorianPairs() {
        assertEquals("2010/3/21", s(PersianCalendar.persianToGregorian(d(1389, 1, 1))));
        assertEquals("2010/9/23", s(PersianCalendar.persianToGregorian(d(1389, 7, 1))));
        assertEquals("2011/3/20", s(PersianCalendar.persianToGregorian(d(1389, 12, 29))));
        assertEquals("2026/3/21", s(PersianCalendar.persianToGregorian(d(1405, 1, 1))));
        assertEquals("1389/1/1", s(PersianCalendar.gregorianToPersian(d(2010, 3, 21))));
        assertEquals("1388/12/29", s(PersianCalendar.gregorianToPersian(d(2010, 3, 20))));
        assertEquals("1379/1/1", s(PersianCalendar.gregorianToPersian(d(2000, 3, 20))));
        // every day of 1389 goes there and back
        SimpleDate p = d(1389, 1, 1);
        // p.day++ runs after each pass and advanceDay normalises the overflow, so p walks through
        // every day of 1389. After the last pass p is 1389/12/30, which is left unnormalised;
        // Esfand 1389 has 29 days, so advanceDay then gives 1390/1/1.
        for (int i = 0; i < 365; i++, p.day++) {
            CalendarUtil.advanceDay(p);
            assertEquals(s(p), s(PersianCalendar.gregorianToPersian(PersianCalendar.persianToGregorian(p))));
        }
        CalendarUtil.advanceDay(p);
        assertEquals("1390/1/1", s(p));
    }

    @Test
    public void hijriDatesAgreeWithTheHolidaysOf1389() {
        assertEquals("1431/9/1", s(PersianCalendar.persianToIslamic(d(1389, 5, 21))));   // 1 Ramadan
        assertEquals("1431/9/29", s(PersianCalendar.persianToIslamic(d(1389, 6, 18))));  // last of Ramadan
        assertEquals("1431/10/1", s(PersianCalendar.persianToIslamic(d(1389, 6, 19))));  // Eid al-Fitr
        assertEquals("1431/12/10", s(PersianCalendar.persianToIslamic(d(1389, 8, 26)))); // Eid al-Adha
        assertEquals("1432/1/10", s(PersianCalendar.persianToIslamic(d(1389, 9, 25))));  // Ashura
        assertEquals("1432/3/17", s(PersianCalendar.persianToIslamic(d(1389, 12, 2))));  // 17 Rabi I
        // the lunar holidays of Registry fall on days it lists
        int[][] lunar = {{1431, 6, 3}, {1431, 7, 13}, {1431, 7, 27}, {1431, 8, 15}, {1431, 9, 21}, {1431, 10, 1},
            {1431, 10, 25}, {1431, 12, 10}, {1431, 12, 18}, {1432, 1, 9}, {1432, 1, 10}, {1432, 2, 20}, {1432, 2, 28},
            {1432, 2, 30}, {1432, 3, 17}};
        int found = 0;
        SimpleDate p = d(1389, 1, 1);
        // doy starts at 1 together with p, so it is the day-of-year number that Registry.isHoliday
        // takes.
        for (int doy = 1; doy <= 365; doy++, p.day++) {
            CalendarUtil.advanceDay(p);
            SimpleDate h = PersianCalendar.persianToIslamic(p);
            for (int i = 0; i < lunar.length; i++) {
                if (h.year == lunar[i][0] && h.month == lunar[i][1] && h.day == lunar[i][2]) {
                    assertTrue("day " + doy, unnamed.Registry.isHoliday(doy));
                    found++;
                }
            }
        }
        // A listed lunar date that no day of 1389 maps to leaves found short, and the test fails.
        assertEquals(lunar.length, found);
    }

    @Test
    public void monthEndsAndLeapYears() {
        assertEquals(31, CalendarUtil.daysInMonth(1389, 6));
        assertEquals(30, CalendarUtil.daysInMonth(1389, 7));
        assertEquals(29, CalendarUtil.daysInMonth(1389, 12));
        assertEquals(30, CalendarUtil.daysInMonth(1387, 12));
        assertEquals(30, CalendarUtil.daysInMonth(1391, 12));
        // Shahrivar (month 6) has 31 days. Day 32 moves forward to 7/1 and returns 1; day 0 of
        // Mehr moves back to 6/31 and returns -1.
        SimpleDate x = d(1389, 6, 32);
        assertEquals(1, CalendarUtil.advanceDay(x));
        assertEquals("1389/7/1", s(x));
        x = d(1389, 7, 0);
        assertEquals(-1, CalendarUtil.advanceDay(x));
        assertEquals("1389/6/31", s(x));
        // without the lock the year rolls over; Esfand 1387 has its leap day
        x = d(1389, 12, 30);
        assertEquals(1, CalendarUtil.advanceDay(x));
        assertEquals("1390/1/1", s(x));
        x = d(1388, 1, 0);
        assertEquals(-1, CalendarUtil.advanceDay(x));
        assertEquals("1387/12/30", s(x));
        // The first six months have 31 days, so day 186 = 6 × 31 is 6/31 and day 187 is 7/1. The
        // last day of a 365-day year is day 365.
        assertEquals(365, CalendarUtil.dayOfYear(d(1389, 12, 29)));
        assertEquals("6/31", CalendarUtil.dateFromDayOfYear(186).month + "/" + CalendarUtil.dateFromDayOfYear(186).day);
        assertEquals("7/1", CalendarUtil.dateFromDayOfYear(187).month + "/" + CalendarUtil.dateFromDayOfYear(187).day);
    }

    @Test
    public void theYearLockHoldsDatesIn1389() {
        PersianCalendar.enabled = true;
        SimpleDate x = d(1389, 12, 30);
        // With the lock on, a date past 1389 clamps to 1389/12/29 and one before it clamps to
        // 1389/1/1, whatever the year. A clamp returns 2, and a date already inside the year
        // returns 0.
        assertEquals(2, CalendarUtil.advanceDay(x));
        assertEquals("1389/12/29", s(x));
        x = d(1389, 1, 0);
        assertEquals(2, CalendarUtil.advanceDay(x));
        assertEquals("1389/1/1", s(x));
        x = d(1405, 2, 10);
        assertEquals(2, CalendarUtil.advanceDay(x));
        assertEquals("1389/12/29", s(x));
        x = d(1300, 5, 5);
        assertEquals(2, CalendarUtil.advanceDay(x));
        assertEquals("1389/1/1", s(x));
        x = d(1389, 5, 5);
        assertEquals(0, CalendarUtil.advanceDay(x));
        assertEquals("1389/1/1", s(CalendarUtil.dateFromDayOfYear(1)));
        // today follows the phone's clock; under the lock a later year shows as the last day of 1389
        Calendar now = Calendar.getInstance();
        SimpleDate today = CalendarUtil.today();
        assertEquals(s(PersianCalendar.gregorianToPersian(d(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
                now.get(Calendar.DAY_OF_MONTH)))), s(today));
        CalendarUtil.advanceDay(today);
        // In 2011, days before March 21 still fall in 1389, so the clamp to the last day is
        // checked only from 2012 on.
        if (now.get(Calendar.YEAR) > 2011) {
            assertEquals("1389/12/29", s(today));
        }
    }

    @Test
    public void weekdaysRunSaturdayToFriday() {
        // Weekdays count from Saturday as 0, so Sunday is 1 and Friday is 6.
        assertEquals(1, CalendarUtil.weekdayOfDate(d(1389, 1, 1)));  // Sunday 2010-03-21
        assertEquals(6, CalendarUtil.weekdayOfDate(d(1389, 1, 6)));  // Friday
        assertEquals(5, CalendarUtil.weekdayOf(1389, 7));            // Thursday 2010-09-23
        SimpleDate p = d(1389, 1, 1);
        for (int i = 0; i < 365; i++, p.day++) {
            CalendarUtil.advanceDay(p);
            SimpleDate g = PersianCalendar.persianToGregorian(p);
            Calendar c = Calendar.getInstance();
            // clear() drops the current time fields, so only the date set next counts.
            c.clear();
            c.set(g.year, g.month - 1, g.day, 12, 0);
            // Calendar numbers Sunday 1 to Saturday 7; % 7 turns Saturday into 0 and leaves Sunday
            // to Friday as 1 to 6, matching weekdayOfDate.
            assertEquals(s(p), c.get(Calendar.DAY_OF_WEEK) % 7, CalendarUtil.weekdayOfDate(p));
        }
    }

    @Test
    public void timeCompareSecondsAndText() {
        Time a = new Time(5, 7);
        Time b = new Time(12, 0);
        assertEquals("00:00", new Time().toString());
        assertEquals("05:07", a.toString());
        assertEquals("12:00", b.format());
        assertEquals(-1, a.compareTo(b));
        assertEquals(1, b.compareTo(a));
        assertEquals(0, a.compareTo(new Time(a)));
        assertEquals(1, new Time(5, 8).compareTo(a));
        // 12:00 minus 05:07 is 6 h 53 min, which is 413 min or 24780 s. The result is the receiver
        // minus the argument, so reversing them flips the sign.
        assertEquals(24780, b.secondsBetween(a));
        assertEquals(-24780, a.secondsBetween(b));
    }
}
