package unnamed;

/**
 * The six times of one day from the prayer-time tables (PrayerTimes).
 */
public final class ScheduleTimes {
    /** Fajr (dawn prayer). */
    public Time startTime;
    /** Sunrise. */
    public Time endTime;
    /** Dhuhr (noon prayer). */
    public Time alarmTime;
    /** Sunset. */
    public Time snoozeTime;
    /** Maghrib. */
    public Time reminderTime;
    /** Religious midnight. */
    public Time deadline;

    public ScheduleTimes() {
    }
}
