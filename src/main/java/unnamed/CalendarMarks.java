/*
 * Loads the marked calendar days from a bundled resource and answers whether a date is marked.
 * Each day is stored at month*31+day in a 450-slot boolean array. getInstance lazily creates one
 * shared instance, though the public constructor allows more.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class CalendarMarks {
    private static CalendarMarks instance = null;
    private boolean[] marks = new boolean[450];

    public static CalendarMarks getInstance() {
        if (instance == null) {
            instance = new CalendarMarks();
        }

        return instance;
    }

    public CalendarMarks() {
        loadMarks();
    }

    public final boolean isMarked(SimpleDate date) {
        boolean isMarked = false;

        // Uses the same formula as loading, with no range check: month 2, day 15 gives index 77,
        // and an index of 450 or more throws.
        int index = (date.month * 31) + date.day;
        isMarked = this.marks[index];

        return isMarked;
    }

    private void loadMarks() {
        // Slot 0 is skipped here but is already false by default.
        for (int i = 1; i < this.marks.length; i++) {
            this.marks[i] = false;
        }

        InputStream resourceAsStream = getClass().getResourceAsStream("/cal/a.bin");
        DataInputStream dataInputStream = new DataInputStream(resourceAsStream);

        try {
            try {
                // reads day/month byte pairs until the end of the stream
                while (true) {
                    int day = dataInputStream.readByte();
                    int month = dataInputStream.readByte();

                    int i = (month * 31) + day;
                    this.marks[i] = true;
                }

            } catch (Exception e) {
                resourceAsStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
