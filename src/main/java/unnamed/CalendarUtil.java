/*
 * Date arithmetic for the Persian calendar, built on a month-length table and an arithmetic
 * leap-year rule, with today's date taken from the system clock and converted from Gregorian. A
 * weekday is found relative to today: today's index comes from the system date string, and the
 * target date's day gap, modulo 7, is stepped from it. advanceDay normalises a date whose day was
 * pushed outside its month. When PersianCalendar.enabled is set, advanceDay and dateFromDayOfYear
 * also hold the date inside year 1389.
 */
package unnamed;

import java.util.Date;

public final class CalendarUtil {
    public static int weekdayOf(int year, int month) {
        SimpleDate date = new SimpleDate(year, month, 1);
        return weekdayOfDate(date);
    }

    /**
     * Months 1 to 11 come from the table, and only month 12 depends on the leap rule, e.g. 29 days
     * in 1389 and 30 in 1387.
     */
    public static int daysInMonth(int year, int month) {
        if (month < 12)
            return PersianCalendar.PERSIAN_MONTH_DAYS[month - 1];
        if (isLeapYear(year))
            return 30;
        else
            return 29;
    }

    public static SimpleDate today() {
        // Date.toString ends with the four-digit year and has the day of month at characters 8 and
        // 9, so both are cut from the string; the month comes from DateUtil, and the Gregorian
        // date is then converted to Persian.
        String currentDate = new Date().toString();
        int year = Integer.valueOf(currentDate.substring(currentDate.
                length() - 4)).intValue();
        int month = DateUtil.getMonthNumber();
        currentDate = new Date().toString().substring(8, 10);
        int day = Integer.valueOf(currentDate).intValue();
        SimpleDate persianDate = new SimpleDate(year, month, day);
        persianDate = PersianCalendar.gregorianToPersian(persianDate);
        return persianDate;
    }

    public static int weekdayOfDate(SimpleDate date) {
        SimpleDate today = today();
        String currentDate = new Date().toString();
        currentDate = currentDate.substring(0, 3);
        int currentDayIndex = 0;
        // Looks up today's index in WEEKDAY_NAMES by the three-letter day name at the start of
        // Date.toString; if none matches, the index ends at 7.
        while (currentDayIndex < 7 && PersianCalendar.WEEKDAY_NAMES[currentDayIndex].compareTo(currentDate) != 0)
            currentDayIndex++;
        int diffDays = dayDifference(date, today);
        int offset = diffDays % 7;
        // The day gap modulo 7 is scaled by date.compareTo(today), so its sign sets the direction;
        // with today at index 2, a date 10 days ahead and compareTo giving 1, this is 2 + 1 + 3 =
        // 6, and a negative result is wrapped into 0 to 6.
        int weekday = currentDayIndex + 1 + offset * date.compareTo(today);
        weekday = weekday % 7;
        if (weekday < 0)
            weekday += 7;
        return weekday;
    }

    // arithmetic leap-year rule on a 2820-year cycle
    private static boolean isLeapYear(int year) {
        if (year > 0) {
            // Example: 1387 gives 1425 × 682 mod 2816 = 330, below 682, so it is leap; 1389 gives
            // 1427 × 682 mod 2816 = 1694, so it is not. Years at or below 0 use 473 in place of
            // 474.
            if (((year - 474) % 2820 + 474 + 38) * 682 % 2816 < 682)
                return true;
        }
        else {
            if (((year - 473) % 2820 + 474 + 38) * 682 % 2816 < 682)
                return true;
        }
        return false;
    }

    private static int dayDifference(SimpleDate first, SimpleDate second) {
        SimpleDate latestDate = first;
        SimpleDate earliestDate = second;
        if (latestDate.compareTo(earliestDate) == -1) {
            latestDate = second;
            earliestDate = first;
        }
        int dayCount = 0;
        // Counts whole years from the earlier year up to the later one, then subtracts the earlier
        // date's position in its year and adds the later date's; e.g. 1389/1/5 to 1389/2/3 gives
        // -5 + 31 + 3 = 29.
        for (int year = earliestDate.year; year < latestDate.year; year++) {
            dayCount += 365;
            if (isLeapYear(year))
                dayCount++;
        }
        for (int j = 0; j < earliestDate.month - 1; j++)
            dayCount -= PersianCalendar.PERSIAN_MONTH_DAYS[j];
        dayCount -= earliestDate.day;
        for (int j = 0; j < latestDate.month - 1; j++)
            dayCount += PersianCalendar.PERSIAN_MONTH_DAYS[j];
        dayCount += latestDate.day;
        return dayCount;
    }

    // normalizes an out-of-range day; returns 1 or -1 when the month changed,
    // 2 when the date was clamped to the allowed year
    public static int advanceDay(SimpleDate date) {
        if (PersianCalendar.enabled) {
            if (date.year <= 1388) {
                date.year = 1389;
                date.month = 1;
                date.day = 1;
                return 2;
            }
            if (date.year >= 1390) {
                date.year = 1389;
                date.month = 12;
                date.day = 29;
                return 2;
            }
        }
        // A call moves at most one month, e.g. 1389/3/33 becomes 1389/4/2 and returns 1.
        int daysOverflow = date.day - daysInMonth(date.year, date.month);
        if (daysOverflow > 0) {
            if (date.month == 12) {
                date.year++;
                // Month 0 plus the increment below gives month 1 of the next year; e.g. day 31 of
                // month 12 in a 29-day year becomes day 2 of month 1.
                date.month = 0;
            }
            date.day = daysOverflow;
            date.month++;
            if (PersianCalendar.enabled && date.year == 1390) {
                date.year = 1389;
                date.month = 12;
                date.day = 29;
                return 2;
            }
            else
                return 1;
        }
        if (date.day < 1) {
            if (date.month == 1) {
                date.year--;
                // Month 13 minus the decrement below gives month 12 of the previous year; the
                // non-positive day then counts back from that month's end, e.g. 1389/2/0 becomes
                // 1389/1/31.
                date.month = 13;
            }
            date.month--;
            date.day = daysInMonth(date.year, date.month) + date.day;
            if (PersianCalendar.enabled && date.year == 1388) {
                date.year = 1389;
                date.month = 1;
                date.day = 1;
                return 2;
            }
            else
                return -1;
        }
        return 0;
    }

    public static int dayOfYear(SimpleDate date) {
        int dayOfYear = 0;
        for (int i = 0; i < date.month - 1; i++)
            dayOfYear += PersianCalendar.PERSIAN_MONTH_DAYS[i];
        dayOfYear += date.day;
        return dayOfYear;
    }

    /**
     * Same sum as dayOfYear for a separate month and day, e.g. month 7, day 1 gives 186 + 1 = 187.
     */
    public static int dayOfYearOf(int month, int day) {
        int dayOfYear = 0;
        for (int i = 0; i < month - 1; i++)
            dayOfYear += PersianCalendar.PERSIAN_MONTH_DAYS[i];
        dayOfYear += day;
        return dayOfYear;
    }

    /**
     * The first six months have 31 days, 186 in all, and the rest have 30; the year is taken from
     * today, held inside 1389 by the year lock.
     */
    public static SimpleDate dateFromDayOfYear(int dayOfYear) {
        SimpleDate date = today();
        // With the lock on, advanceDay moves a year other than 1389 into 1389; the month and day
        // it may set are overwritten just below.
        advanceDay(date);
        if (dayOfYear <= 186) {
            date.month = ((dayOfYear - 1) / 31) + 1;
            date.day = (dayOfYear - 1) % 31 + 1;
        }
        else {
            dayOfYear -= 186;
            // E.g. day 200 leaves 14 after the first half, giving month 7, day 14; in the first
            // branch day 32 gives month 2, day 1.
            date.month = ((dayOfYear - 1) / 30) + 7;
            date.day = (dayOfYear - 1) % 30 + 1;
        }
        return date;
    }
}
