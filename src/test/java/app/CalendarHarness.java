package app;

import unnamed.CalendarUtil;
import unnamed.SimpleDate;

/** Key helpers for the calendar tests: the graphic calendar's carousel, date fields, a screen's fields. */
public abstract class CalendarHarness extends MidletHarness {

    /** Reads a field of the current screen. */
    static Object field(String name) {
        return field(screen(), name);
    }

    /** Length in glyphs of the text the current screen's text panel pages through. */
    static int panelText() throws Exception {
        java.util.Vector<?> slots = (java.util.Vector<?>) field(field("panel"), "slots");
        int n = 0;
        for (Object pager : slots) {
            // The length is the sum of the cursor limits of all the pagers, so text spread over
            // several slots is counted once in full.
            n += ((unnamed.ReadBuffer) field(pager, "cursor")).limit;
        }
        return n;
    }

    /** Today as the calendar shows it: held in 1389 by the year lock. */
    static String today() {
        SimpleDate t = CalendarUtil.today();
        // advanceDay applies the year lock, so the date comes out the way the calendar shows it.
        // For example, under the lock any later year gives 1389/12/29.
        CalendarUtil.advanceDay(t);
        return t.toString();
    }

    /** A key, then time for the animation it starts (the carousel, a month slide). */
    static void slow(int key) throws InterruptedException {
        keys(key);
        // The 200 ms lets the animation run before settle, or the next key would arrive mid-slide.
        Thread.sleep(200);
        settle();
    }

    /** Opens the graphic calendar's carousel, moves it steps entries (to the left when negative), picks the entry. */
    static void menu(int steps) throws InterruptedException {
        slow(SOFT_RIGHT);
        for (int i = 0; i < Math.abs(steps); i++) {
            slow(steps > 0 ? RIGHT : LEFT);
        }
        slow(SOFT_RIGHT);
    }

    /** Types digits into the focused date field (year, month, day), each key handled before the next. */
    static void type(String digits) {
        for (int i = 0; i < digits.length(); i++) {
            // Press, release, then sync for each digit, so the field handles every digit in order
            // before the next one arrives.
            da.keyPressed(digits.charAt(i));
            da.keyReleased(digits.charAt(i));
            sync();
        }
        settle();
    }

    /** Graphic mode: the main menu's calendar at the given date (carousel "go to date", 8 digits). */
    static void graphicCalendarAt(String date) throws InterruptedException {
        toMainMenu(true);
        keys(FIRE);
        menu(3);
        type(date);
        keys(FIRE);
    }

    /** Simple mode: the calendar (the simple main menu's first entry) at the given date (key 6). */
    static void simpleCalendarAt(String date) {
        toMainMenu(false);
        keys(FIRE, '6');
        type(date);
        keys(FIRE);
    }

    /** Centre of a day's cell in the shown month's grid (offsetField: the screen's first-weekday field). */
    static int[] cellCentre(int day, String offsetField) {
        unnamed.Rect grid = (unnamed.Rect) field("grid");
        int w = (Integer) field("cellWidth");
        int h = (Integer) field("cellHeight");
        int offset = (Integer) field(offsetField);
        // Columns run right to left: slot (day - 1 + offset) % 7 is counted from the rightmost
        // column. Example: day 10 with offset 2 gives slot 4, so column 6 - 4 = 2 and row 11 / 7 =
        // 1.
        return new int[] {grid.x + (6 - (day - 1 + offset) % 7) * w + w / 2, grid.y + (day - 1 + offset) / 7 * h + h / 2};
    }

    /** A pointer press, a drag by dx in steps, a release. */
    static void swipe(int x, int y, int dx) throws InterruptedException {
        da.pointerPressed(x, y);
        sync();
        for (int i = 1; i <= 4; i++) {
            // Four equal drag steps in integer arithmetic. dx = -50 gives -12, -25, -37, -50, so
            // the last step lands on x + dx.
            da.pointerDragged(x + dx * i / 4, y);
            sync();
        }
        da.pointerReleased(x + dx, y);
        settle();
        // The release can start a month slide, so there is a second settle once it has had time to
        // run.
        Thread.sleep(200);
        settle();
    }
}
