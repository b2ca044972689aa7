/*
 * Checks the six missed-prayer counters: raising and lowering them from the action bar, setting
 * them on a form, their floor at zero, and that each value comes back from a fresh Settings2 in
 * its own slot. The shown values are read from the PagedList rows of the screen, and the stored
 * ones from a new Settings2, each joined in the same counter order as one space-separated string.
 */
package app;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

import unnamed.ButtonStyle;
import unnamed.PagedList;
import unnamed.PrayerScreen;
import unnamed.Settings2;
import unnamed.SettingsScreen;

/** Missed prayers: six counters, increased, decreased or set, kept in "pse". */
public class MissedPrayersTest extends MidletHarness {

    /**
     * Order: dawn, noon, afternoon, sunset, night, then ayat, matching the rows compared by
     * shown().
     */
    private static String counters(Settings2 s) {
        return s.fajrCount + " " + s.dhuhrCount + " " + s.asrCount + " " + s.maghribCount + " " + s.ishaCount + " " + s.ayatCount;
    }

    private static String shown() {
        PagedList rows = (PagedList) field(screen(), "currentView");
        StringBuffer b = new StringBuffer();
        // Reads each visible row's "value" field, joining them with single spaces and none before
        // the first.
        for (int i = 0; i < rows.getItemCount(); i++) {
            b.append(i == 0 ? "" : " ").append(field(((Vector) field(rows, "shownItems")).elementAt(i), "value"));
        }
        return b.toString();
    }

    @Test
    public void theCountersAreIncreasedDecreasedAndSetInBothModes() {
        for (boolean graphic : new boolean[] {true, false}) {
            MissedFastsTest.openExtras(graphic, true);
            keys(DOWN, DOWN, DOWN, FIRE);
            assertEquals(PrayerScreen.class, screen().getClass());
            keys(SOFT_RIGHT, DOWN, FIRE); // increase the dawn prayer
            keys(DOWN);
            keys(SOFT_RIGHT, DOWN, FIRE, SOFT_RIGHT, DOWN, FIRE); // the noon prayer twice
            // Noon went 0, 1, 2, and one decrease leaves 1, giving "1 1 0 0 0 0".
            keys(SOFT_RIGHT, FIRE); // decrease it once
            assertEquals("1 1 0 0 0 0", shown());
            keys(SOFT_RIGHT, DOWN, DOWN, FIRE); // set the counts
            assertEquals(SettingsScreen.class, screen().getClass());
            // Key code 55 is '7'; the afternoon field already holds "0", and the asserted result
            // is 7.
            keys(DOWN, DOWN, 55, SOFT_RIGHT); // afternoon: "0" + "7"
            assertEquals(PrayerScreen.class, screen().getClass());
            assertEquals("1 1 7 0 0 0", shown());
            assertEquals("1 1 7 0 0 0", counters(new Settings2()));
        }
    }

    @Test
    public void aCounterDoesNotGoBelowZero() {
        MissedFastsTest.openExtras(true, true);
        keys(DOWN, DOWN, DOWN, FIRE);
        // At 0 the decrease leaves the count unchanged, both on screen and in the store.
        keys(SOFT_RIGHT, FIRE); // decrease the dawn prayer at 0
        assertEquals("0 0 0 0 0 0", shown());
        assertEquals("0 0 0 0 0 0", counters(new Settings2()));
    }

    @Test
    public void theFreeEditionShowsTheNotice() {
        MissedFastsTest.openExtras(true, false);
        keys(DOWN, DOWN, DOWN, FIRE);
        assertEquals(ButtonStyle.class, screen().getClass());
    }

    @Test
    public void theSixCountersComeBackInTheirOwnPlaces() {
        clearRms();
        relaunch();
        Settings2 counters = new Settings2();
        counters.fajrCount = 1;
        counters.dhuhrCount = 2;
        counters.asrCount = 3;
        counters.maghribCount = 4;
        counters.ishaCount = 5;
        // Every counter gets a different value, so values stored or read back in the wrong slot
        // change the string.
        counters.ayatCount = 600;
        counters.save();
        assertEquals("1 2 3 4 5 600", counters(new Settings2()));
    }
}
