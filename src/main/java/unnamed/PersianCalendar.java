package unnamed;

import java.util.Calendar;

/**
 * Persian (Jalali), Gregorian and Hijri date conversion through the Julian day number, and the
 * month and weekday name tables. The Jalali rule is the arithmetic 2820-year rule of
 * CalendarUtil.isLeapYear; Hijri dates follow Iran's official 1389 calendar.
 */
public final class PersianCalendar {

    /**
     * The year lock: while set, dates are held inside 1389, the only year the data covers.
     */
    public static boolean enabled = false;

    /**
     * Days of the Persian months; Esfand (index 11) gets its leap day in CalendarUtil.daysInMonth.
     */
    public static final int[] PERSIAN_MONTH_DAYS = {31, 31, 31, 31, 31, 31, 30, 30, 30, 30, 30, 29};

    /**
     * Date.toString weekday abbreviations, Sunday first.
     */
    public static final String[] WEEKDAY_NAMES = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

    /**
     * Date.toString month abbreviations.
     */
    public static final String[] GREGORIAN_MONTH_NAMES = {"Jan", "Feb", "Mar", "Apr", "May", "Jun",
            "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    /**
     * Hijri month names: Muharram, Safar, Rabi I, Rabi II, Jumada I, Jumada II, Rajab, Sha'ban,
     * Ramadan, Shawwal, Dhu al-Qa'dah, Dhu al-Hijjah.
     */
    public static final String[] ISLAMIC_MONTH_NAMES = {"\u0645\u062d\u0631\u0645", "\u0635\u0641\u0631",
            "\u0631\u0628\u06cc\u0639 \u0627\u0644\u0627\u0648\u0644", "\u0631\u0628\u06cc\u0639 \u0627\u0644\u062b\u0627\u0646\u06cc",
            "\u062c\u0645\u0627\u062f\u06cc \u0627\u0644\u0627\u0648\u0644", "\u062c\u0645\u0627\u062f\u06cc \u0627\u0644\u062b\u0627\u0646\u06cc",
            "\u0631\u062c\u0628", "\u0634\u0639\u0628\u0627\u0646", "\u0631\u0645\u0636\u0627\u0646", "\u0634\u0648\u0627\u0644",
            "\u0630\u06cc\u0642\u0639\u062f\u0647", "\u0630\u06cc\u062d\u062c\u0647"};

    /**
     * Gregorian month names in Persian (January .. December); callers index it with a Gregorian
     * month.
     */
    public static final String[] GREGORIAN_MONTH_NAMES_FA = {"\u0698\u0627\u0646\u0648\u06cc\u0647", "\u0641\u0648\u0631\u06cc\u0647",
            "\u0645\u0627\u0631\u0633", "\u0622\u0648\u0631\u06cc\u0644", "\u0645\u0647", "\u0698\u0648\u0626\u0646",
            "\u0698\u0648\u0626\u06cc\u0647", "\u0627\u0648\u062a", "\u0633\u067e\u062a\u0627\u0645\u0628\u0631",
            "\u0627\u06a9\u062a\u0628\u0631", "\u0646\u0648\u0627\u0645\u0628\u0631", "\u062f\u0633\u0627\u0645\u0628\u0631"};

    /**
     * Persian month names (Farvardin .. Esfand); callers index it with a Persian month.
     */
    public static final String[] PERSIAN_MONTH_NAMES = {"\u0641\u0631\u0648\u0631\u062f\u06cc\u0646",
            "\u0627\u0631\u062f\u06cc\u0628\u0647\u0634\u062a", "\u062e\u0631\u062f\u0627\u062f", "\u062a\u06cc\u0631",
            "\u0645\u0631\u062f\u0627\u062f", "\u0634\u0647\u0631\u06cc\u0648\u0631", "\u0645\u0647\u0631", "\u0622\u0628\u0627\u0646",
            "\u0622\u0630\u0631", "\u062f\u06cc", "\u0628\u0647\u0645\u0646", "\u0627\u0633\u0641\u0646\u062f"};

    /**
     * Persian weekday names, Saturday first (the index CalendarUtil.weekdayOfDate gives).
     */
    private static final String[] PERSIAN_WEEKDAY_NAMES = {"\u0634\u0646\u0628\u0647",
            "\u06cc\u06a9\u0634\u0646\u0628\u0647", "\u062f\u0648\u0634\u0646\u0628\u0647", "\u0633\u0647 \u0634\u0646\u0628\u0647",
            "\u0686\u0647\u0627\u0631\u0634\u0646\u0628\u0647", "\u067e\u0646\u062c\u0634\u0646\u0628\u0647", "\u062c\u0645\u0639\u0647"};

    /**
     * Glyph codes of the Hijri month names (12), encoded once by the program's own font encoder.
     */
    public static final short[][] HIJRI_MONTH_GLYPHS = new short[12][];

    /**
     * Glyph codes of the weekday names (7), Saturday first.
     */
    public static final short[][] WEEKDAY_GLYPHS = new short[7][];

    static {
        // The names are encoded once when the class loads, so drawing code never encodes them
        // again.
        try {
            FontSet font = FontSet.getInstance();
            for (int i = 0; i < 12; i++)
                HIJRI_MONTH_GLYPHS[i] = font.stringToGlyphs(ISLAMIC_MONTH_NAMES[i]);
            for (int i = 0; i < 7; i++)
                WEEKDAY_GLYPHS[i] = font.stringToGlyphs(PERSIAN_WEEKDAY_NAMES[i]);
        }
        catch (Throwable e) {
            // No font strip outside the emulator (e.g. in unit tests): the names stay empty.
            for (int i = 0; i < 12; i++)
                HIJRI_MONTH_GLYPHS[i] = new short[0];
            for (int i = 0; i < 7; i++)
                WEEKDAY_GLYPHS[i] = new short[0];
        }
    }

    /**
     * First day (Persian day of year) of the Hijri months Jumada I 1431 .. Rabi I 1432 in 1389,
     * as Iran's official calendar has them (the tabular rule is a day off for Rajab, Ramadan,
     * Muharram and Safar). Outside this span the tabular rule is used.
     */
    private static final int[] HIJRI_MONTH_STARTS_1389 = {26, 56, 86, 115, 145, 174, 203, 233, 262, 292, 322, 352};

    private PersianCalendar() {
    }

    /**
     * Rounds toward negative infinity, unlike Java's /, so years before the cycle base fall in the
     * right 2820-year cycle. Example: floorDiv(-1, 2820) is -1, where -1 / 2820 is 0.
     */
    private static int floorDiv(int a, int b) {
        int q = a / b;
        if ((a % b != 0) && ((a < 0) != (b < 0)))
            q--;
        return q;
    }

    /**
     * Always has the sign of b; floorMod(-1, 2820) is 2819.
     */
    private static int floorMod(int a, int b) {
        return a - floorDiv(a, b) * b;
    }

    /**
     * Julian day number of a Persian date (2820-year arithmetic rule).
     */
    public static int persianToJdn(int year, int month, int day) {
        // Years are counted from 474 inside 2820-year cycles; there is no year 0, so negative
        // years shift by one less.
        int epbase = year - (year >= 0 ? 474 : 473);
        int epyear = 474 + floorMod(epbase, 2820);
        // The first six months have 31 days: month 7 starts after 6 * 31 = 186 days, month 8 after
        // 7 * 30 + 6 = 216 = 186 + 30.
        return day + (month <= 7 ? (month - 1) * 31 : (month - 1) * 30 + 6)
                + floorDiv(epyear * 682 - 110, 2816) + (epyear - 1) * 365
                + floorDiv(epbase, 2820) * 1029983 + 1948320;
    }

    public static int gregorianToJdn(int year, int month, int day) {
        // a is 1 for January and February, so the year is counted from March and the leap day
        // falls last; month 2 gives a = 1, m = 11.
        int a = (14 - month) / 12;
        int y = year + 4800 - a;
        int m = month + 12 * a - 3;
        // Example: 2000-01-01 gives 2451545.
        return day + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045;
    }

    /**
     * Inverse of gregorianToJdn for jdn >= -32044, where every division has a non-negative
     * dividend.
     */
    public static SimpleDate jdnToGregorian(int jdn) {
        int a = jdn + 32044;
        int b = (4 * a + 3) / 146097;
        int c = a - 146097 * b / 4;
        int d = (4 * c + 3) / 1461;
        int e = c - 1461 * d / 4;
        int m = (5 * e + 2) / 153;
        // m counts months from March, so m / 10 is 1 for January and February, which belong to the
        // next year.
        return new SimpleDate(100 * b + d - 4800 + m / 10, m + 3 - 12 * (m / 10), e - (153 * m + 2) / 5 + 1);
    }

    public static SimpleDate jdnToPersian(int jdn) {
        // The Persian year starts in March, so the Gregorian year minus 621 is right from Nowruz
        // on and one too high before it; 2010 gives 1389.
        int year = jdnToGregorian(jdn).year - 621;
        if (jdn < persianToJdn(year, 1, 1))
            year--;
        int dayOfYear = jdn - persianToJdn(year, 1, 1) + 1;
        // Days 1..186 fall in the six 31-day months; from day 187 months have 30 days, Esfand 29
        // or 30.
        int month = dayOfYear <= 186 ? (dayOfYear - 1) / 31 + 1 : (dayOfYear - 187) / 30 + 7;
        int day = jdn - persianToJdn(year, month, 1) + 1;
        return new SimpleDate(year, month, day);
    }

    /**
     * Julian day number of a date of the tabular (civil) Hijri calendar.
     */
    private static int islamicToJdn(int year, int month, int day) {
        // (59 * (month - 1) + 1) / 2 gives alternating 30- and 29-day months (month 2 starts after
        // 30 days, month 3 after 59); floorDiv(3 + 11 * year, 30) adds the 11 leap days of each
        // 30-year cycle.
        return day + (59 * (month - 1) + 1) / 2 + (year - 1) * 354 + floorDiv(3 + 11 * year, 30) + 1948439;
    }

    private static SimpleDate jdnToIslamic(int jdn) {
        // Year estimated from the mean year length of 10631 / 30 days; the month is then found by
        // stepping.
        int year = floorDiv(30 * (jdn - 1948440) + 10646, 10631);
        int month = 1;
        // Stops at 12, so every day from the start of month 12 on, its leap day included, is in
        // month 12.
        while (month < 12 && jdn >= islamicToJdn(year, month + 1, 1))
            month++;
        return new SimpleDate(year, month, jdn - islamicToJdn(year, month, 1) + 1);
    }

    public static SimpleDate gregorianToPersian(SimpleDate gregorian) {
        return jdnToPersian(gregorianToJdn(gregorian.year, gregorian.month, gregorian.day));
    }

    public static SimpleDate persianToGregorian(SimpleDate persian) {
        return jdnToGregorian(persianToJdn(persian.year, persian.month, persian.day));
    }

    public static SimpleDate persianToIslamic(SimpleDate persian) {
        int jdn = persianToJdn(persian.year, persian.month, persian.day);
        // 1 is 1 Farvardin 1389; dates of other years come out below 1 or above 352, so the range
        // check sends them to the tabular rule.
        int dayOfYear = jdn - persianToJdn(1389, 1, 1) + 1;
        int last = HIJRI_MONTH_STARTS_1389.length - 1;
        // The last entry only marks where the last listed month ends, so days from it on use the
        // tabular rule.
        if (dayOfYear < HIJRI_MONTH_STARTS_1389[0] || dayOfYear >= HIJRI_MONTH_STARTS_1389[last])
            return jdnToIslamic(jdn);
        // Starts below the last entry; the loop stops by index 0, since dayOfYear is at least the
        // first entry.
        int i = last - 1;
        while (HIJRI_MONTH_STARTS_1389[i] > dayOfYear)
            i--;
        // Entry 0 is Jumada I (month 5) of 1431.
        int month = 5 + i;
        int year = 1431;
        // Months past Dhu al-Hijjah roll into 1432; i = 8 gives month 13, that is Muharram 1432.
        if (month > 12) {
            month -= 12;
            year++;
        }
        // Example: day 56 of 1389 gives i = 1, month 6, day 1, that is 1 Jumada II 1431.
        return new SimpleDate(year, month, dayOfYear - HIJRI_MONTH_STARTS_1389[i] + 1);
    }

    /**
     * Epoch milliseconds of a Persian date and time of day in the phone's time zone.
     */
    public static long toMillis(SimpleDate persian, Time time) {
        SimpleDate gregorian = persianToGregorian(persian);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, gregorian.year);
        // java.util.Calendar counts months from JANUARY = 0, so the 1-based month is shifted.
        calendar.set(Calendar.MONTH, Calendar.JANUARY + gregorian.month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, gregorian.day);
        // A null time means midnight at the start of the day.
        calendar.set(Calendar.HOUR_OF_DAY, time == null ? 0 : time.hours);
        calendar.set(Calendar.MINUTE, time == null ? 0 : time.minutes);
        // getInstance starts from the current moment, so seconds and milliseconds are cleared to
        // make equal date and time give equal millis.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime().getTime();
    }
}
