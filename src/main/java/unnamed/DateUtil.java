/*
 * Reads the current month and the time of day by slicing fixed character positions out of
 * Date.toString(), which relies on its "EEE MMM dd HH:mm:ss zzz yyyy" layout.
 */
package unnamed;

import java.util.Date;

public final class DateUtil {

	public static int getMonthNumber() {
		String dateStr = new Date().toString().substring(4, 7);
		int i = 0;

		// Yields 1 to 12 for the matching entry in GREGORIAN_MONTH_NAMES, and 13 when no name
		// matches.
		while (i < 12
				&& PersianCalendar.GREGORIAN_MONTH_NAMES[i]
						.compareTo(dateStr) != 0) {
			i += 1;
		}
		i += 1;
		return i;
	}

    public static long getTimeMillis() {
        String dateStr = new Date().toString();
        String h = dateStr.substring(11, 13);
        String m = dateStr.substring(14, 16);
        String s = dateStr.substring(17, 19);
        int hour = Integer.valueOf(h).intValue();
        int minutes = Integer.valueOf(m).intValue();
        int seconds = Integer.valueOf(s).intValue();
        int ms = ((hour * 60 + minutes) * 60 + seconds) * 1000;
        // For example, 01:02:03 gives 3723000 milliseconds, before the clock offset is added;
        // the sum is kept within one day.
        return ((ms + Clock.offsetMillis) % 86400000L + 86400000L) % 86400000L;
    }
}
