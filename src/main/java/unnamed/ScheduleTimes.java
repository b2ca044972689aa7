package unnamed;

/**
 * The six times of one day from the prayer-time tables (PrayerTimes).
 */
public final class ScheduleTimes {
    /** Fajr (dawn prayer). */
    public Time fajr;
    /** Sunrise. */
    public Time sunrise;
    /** Dhuhr (noon prayer). */
    public Time dhuhr;
    /** Sunset. */
    public Time sunset;
    /** Maghrib. */
    public Time maghrib;
    /** Religious midnight. */
    public Time midnight;

    /**
     * Every time stays null until the tables fill it.
     */
    public ScheduleTimes() {
    }
}
