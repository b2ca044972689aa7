package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import sama.framework.app.StorageUtil;

/**
 * The user's clock correction: an offset added to the phone's time of day, kept in the RMS store
 * "clock". The clock counts as set (synced) once that record exists.
 */
public final class Clock {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * Milliseconds added to the phone's time of day (DateUtil.getTimeMillis).
     */
    public static long offsetMillis = 0L;

    private static boolean synced = false;

    static {
        // Loads the stored offset before the first static use of the class.
        load();
    }

    /**
     * Reloads the stored offset and the synced flag.
     */
    public Clock() {
        // All fields are static, so a new instance reloads the shared state.
        load();
    }

    private static void load() {
        try {
            DataInputStream in = StorageUtil.openInput("clock");
            offsetMillis = in.readLong();
            StorageUtil.closeInput(in);
            synced = true;
        }
        catch (Exception e) {
            // No record yet: the clock was never set.
            offsetMillis = 0L;
            synced = false;
        }
    }

    public static boolean isSynced() {
        return synced;
    }

    /**
     * The corrected time of day.
     */
    public static Time getInstance() {
        return now();
    }

    public static Time now() {
        // setTime takes the offset back out of this value, so the time read here counts as
        // corrected. For example, 90,061,000 ms is 1501 minutes, which is 01:01.
        long minutes = DateUtil.getTimeMillis() / 60000L;
        return new Time((int) (minutes / 60) % 24, (int) (minutes % 60));
    }

    /**
     * Makes the given time the current time of day and stores the correction.
     */
    public static void setTime(Time time) {
        long raw = DateUtil.getTimeMillis() - offsetMillis;
        // Whole days drop out by the %. For example, setting 00:05 when the raw time of day is
        // 23:55 gives -85,800,000, which is folded to +600,000 (ten minutes ahead).
        long offset = ((time.hours * 60L + time.minutes) * 60000L - raw) % DAY_MILLIS;
        // The shortest correction, so that the time of day and the date stay close together.
        if (offset > DAY_MILLIS / 2)
            offset -= DAY_MILLIS;
        else if (offset <= -DAY_MILLIS / 2)
            offset += DAY_MILLIS;
        offsetMillis = offset;
        synced = true;
        try {
            DataOutputStream out = StorageUtil.openOutput();
            out.writeLong(offsetMillis);
            StorageUtil.saveRecord("clock", out);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
