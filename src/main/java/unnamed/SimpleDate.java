/*
 * A mutable year, month and day value with ordering, a zero-padded text form and a short year.
 */
package unnamed;

/**
 * Date storage (year, month, day) used by various components.
 */
public final class SimpleDate {

	public int year;
	public int month;
	public int day;

	public SimpleDate(SimpleDate date) {
		this.year = date.year;
		this.month = date.month;
		this.day = date.day;
	}

	public SimpleDate() {
		this.year = 1389;
		this.month = 1;
		this.day = 1;
		// Without the flag the date stays at the fixed start value.
		if (PersianCalendar.enabled) {
			CalendarUtil.advanceDay(this);
		}
	}

	public SimpleDate(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	public String toString() {
		StringBuffer fullDate = new StringBuffer();
		fullDate.append(year + "/");
		// Month and day get a leading zero but the year does not: 1390, 2, 5 gives "1390/02/05".
		if (month < 10) {
			fullDate.append(0);
		}
		fullDate.append(month + "/");
		if (day < 10) {
			fullDate.append('0');
		}
		fullDate.append(day);
		return fullDate.toString();
	}

	public int compareTo(SimpleDate another) {
		if ((year == another.year)
				&& (month == another.month)
				&& (day == another.day)) {
			return 0;
		}
		// Compares year, then month, then day; 1390/1/31 against 1390/2/1 returns -1.
		if ((year > another.year)
				|| ((year == another.year) && (month > another.month))
				|| ((year == another.year) && (month == another.month) && (day > another.day))) {
			return 1;
		}
		return -1;
	}

	public String getShortYear() {
		// Example: year 1389 gives "89".
		StringBuffer yearString = new StringBuffer(String.valueOf(year - 1300));
		return (yearString.toString());
	}

}
