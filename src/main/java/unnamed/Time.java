package unnamed;

/**
 * A time of day in hours and minutes; stored as two signed bytes (StorageUtil.writeTime).
 */
public final class Time {

    public int hours;
    public int minutes;

    /**
     * 00:00, which AlarmScheduler takes as "never reminded".
     */
    public Time() {
        this(0, 0);
    }

    public Time(int hours, int minutes) {
        this.hours = hours;
        this.minutes = minutes;
    }

    public Time(Time other) {
        this(other.hours, other.minutes);
    }

    /**
     * Compares hours, then minutes; returns -1, 0 or 1.
     */
    public int compareTo(Time other) {
        // Compared as minutes of the day, so 1:70 and 2:10 count as equal.
        int a = hours * 60 + minutes;
        int b = other.hours * 60 + other.minutes;
        if (a == b)
            return 0;
        return a > b ? 1 : -1;
    }

    /**
     * This time minus the other, in seconds.
     */
    public int secondsBetween(Time other) {
        // Negative when this time is earlier; 12:01 minus 11:58 gives 180.
        return ((hours - other.hours) * 60 + (minutes - other.minutes)) * 60;
    }

    /**
     * Zero-padded "HH:MM".
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // Only values below 10 are padded; 9 hours 5 minutes prints as 09:05.
        if (hours < 10)
            sb.append('0');
        sb.append(hours).append(':');
        if (minutes < 10)
            sb.append('0');
        sb.append(minutes);
        return sb.toString();
    }

    public String format() {
        return toString();
    }

    public String formatHourMinute() {
        return toString();
    }
}
