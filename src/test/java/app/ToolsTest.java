/*
 * Tests drive the calendar tools menu by keys and compare each screen's output with values
 * computed here independently. Conversion text is rendered to glyphs, holiday rows are checked
 * against Registry.isHoliday, and search results against a scan of the bundled /cal resources.
 * simpleTool or menu opens a tool, occasion decodes one day's resource, and search walks a span of
 * days of the year with it. ids turns list rows into their itemKind numbers, so any two lists
 * compare as plain integer lists.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

import unnamed.AboutScreen2;
import unnamed.ButtonStyle;
import unnamed.DayListScreen;
import unnamed.EntryListScreen;
import unnamed.FontSet;
import unnamed.LevelScreen;
import unnamed.ListItem;
import unnamed.OptionsScreen2;
import unnamed.PersianCalendar;
import unnamed.SearchScreen;

/** The calendar tools (OptionsScreen2): date conversion, the year's holidays, searching the occasions. */
public class ToolsTest extends CalendarHarness {

    /** The simple calendar's tools (key 8), then the entry at the given position. */
    static void simpleTool(int position) {
        toMainMenu(false);
        // FIRE leaves the simple main menu for the calendar, where key 8 opens the tools; position
        // then counts DOWN presses from the first entry.
        keys(FIRE, '8');
        assertEquals(OptionsScreen2.class, screen().getClass());
        for (int i = 0; i < position; i++) {
            keys(DOWN);
        }
        keys(FIRE);
    }

    /** Glyphs of the message the conversion shows over its form. */
    static short[] shownText() {
        assertEquals(ButtonStyle.class, screen().getClass());
        // The conversion message sits in the popup host's menu field, and its textData is already
        // converted to glyphs, so expected text must go through the same FontSet conversion.
        return (short[]) field(field("menu"), "textData");
    }

    static short[] conversion(int pd, int pm, int py, int gd, int gm, int gy, int hd, int hm, int hy) {
        // Month numbers are 1-based, so each is lowered by one to index the name arrays; newlines
        // separate the solar, Gregorian and lunar lines.
        return FontSet.getInstance().stringToGlyphs("شمسی: " + pd + " " + PersianCalendar.PERSIAN_MONTH_NAMES[pm - 1] + " " + py
                + "\nمیلادی: " + gd + " " + PersianCalendar.GREGORIAN_MONTH_NAMES_FA[gm - 1] + " " + gy
                + "\nقمری: " + hd + " " + PersianCalendar.ISLAMIC_MONTH_NAMES[hm - 1] + " " + hy);
    }

    @Test
    public void dateConversionOfAnEnteredDate() throws Exception {
        simpleTool(3);
        assertEquals(AboutScreen2.class, screen().getClass());
        type("13890619");                // Eid al-Fitr 1431
        keys(FIRE);
        assertArrayEquals(conversion(19, 6, 1389, 10, 9, 2010, 1, 10, 1431), shownText());
        keys(FIRE);
        assertEquals(AboutScreen2.class, screen().getClass());
        type("13890731");                // Mehr has 30 days: the day after its last
        keys(FIRE);
        // The day past the month's end is carried into the next month, so the expected solar date
        // is day 1 of month 8.
        assertArrayEquals(conversion(1, 8, 1389, 23, 10, 2010, 15, 11, 1431), shownText());
    }

    static List<Integer> ids(Vector<?> items) {
        List<Integer> ids = new ArrayList<>();
        for (Object o : items) {
            // Each row's itemKind is compared as a day of the year, so the returned list lines up
            // with the numbers from Registry or search.
            ids.add(((ListItem) o).itemKind);
        }
        return ids;
    }

    @Test
    public void holidaysOfTheYearAtAGlance() throws Exception {
        toMainMenu(true);
        keys(FIRE);
        menu(5);                         // the carousel's "tools" entry
        assertEquals(OptionsScreen2.class, screen().getClass());
        keys(FIRE);
        assertEquals(DayListScreen.class, screen().getClass());
        Vector<?> rows = (Vector<?>) field(field("currentView"), "items");
        List<Integer> expected = new ArrayList<>();
        // Days 1 to 366 are scanned so a leap year's last day is included; the row order must
        // equal ascending day order.
        for (int doy = 1; doy <= 366; doy++) {
            if (unnamed.Registry.isHoliday(doy)) {
                expected.add(doy);
            }
        }
        assertEquals(expected, ids(rows));
        assertTrue(((ListItem) rows.elementAt(0)).text.startsWith("(1389/01/01) "));
        assertTrue(((ListItem) rows.elementAt(rows.size() - 1)).text.startsWith("(1389/12/29) "));
        keys(FIRE);
        assertEquals(LevelScreen.class, screen().getClass());
        assertEquals("1389/01/01", field("shownDate").toString());
        assertEquals(occasion(1, 1).length() + 1, panelText());
        keys(SOFT_LEFT);
        assertEquals(DayListScreen.class, screen().getClass());
    }

    /** An occasion text as the list rows read it (first char dropped, '-' as the Arabic comma), or "". */
    static String occasion(int month, int day) throws Exception {
        // A day with no resource returns "", so it can never match in search.
        InputStream in = ToolsTest.class.getResourceAsStream("/cal/m" + month + "_" + day + ".c");
        if (in == null) {
            return "";
        }
        DataInputStream d = new DataInputStream(in);
        // The length and each char are stored little-endian, so both are byte-reversed after
        // DataInputStream's big-endian reads; each char is also stored one above its value and
        // lowered by one.
        int n = Integer.reverseBytes(d.readInt());
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.append((char) (Short.reverseBytes(d.readShort()) - 1));
        }
        in.close();
        // Texts shorter than three chars count as empty; otherwise the first char is dropped,
        // carriage returns become spaces and '-' becomes U+060C, matching the row text.
        return s.length() < 3 ? "" : s.substring(1).replace('\r', ' ').replace('-', '\u060c');
    }

    /** Days of the year between two days of the year whose occasion holds the text. */
    static List<Integer> search(String text, int from, int to) throws Exception {
        List<Integer> days = new ArrayList<>();
        for (int doy = from; doy <= to; doy++) {
            // The first six months have 31 days (days 1 to 186), the rest 30; day 40 gives month
            // (39 / 31) + 1 = 2 and day 39 % 31 + 1 = 9, and day 187 gives month 7, day 1.
            int month = doy <= 186 ? (doy - 1) / 31 + 1 : (doy - 187) / 30 + 7;
            int day = doy <= 186 ? (doy - 1) % 31 + 1 : (doy - 187) % 30 + 1;
            String o = occasion(month, day);
            if (o.length() > 0 && o.contains(text)) {
                days.add(doy);
            }
        }
        return days;
    }

    /** Multi-tap: presses a key the given number of times in quick succession. */
    static void tap(int key, int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            da.keyPressed(key);
            da.keyReleased(key);
            // The 60 ms gap keeps presses inside the multi-tap window, so repeated presses cycle
            // letters on one key; settle then lets the screen catch up.
            Thread.sleep(60);
        }
        settle();
    }

    @Test
    public void searchOccasionsByTextBetweenTwoDates() throws Exception {
        simpleTool(2);
        assertEquals(SearchScreen.class, screen().getClass());
        tap('5', 3);                     // ر
        tap('7', 3);                     // و
        tap('5', 4);                     // ز
        // The pause lets the multi-tap timer commit the last letter before DOWN moves focus to the
        // date fields.
        Thread.sleep(800);
        keys(DOWN);
        type("13890101");
        keys(DOWN);
        type("13890231");
        keys(SOFT_RIGHT);
        assertEquals(EntryListScreen.class, screen().getClass());
        List<Integer> found = ids((Vector<?>) field("entries"));
        // Days 1 to 62 cover 1389/01/01 to 1389/02/31, the span typed above.
        assertEquals(search("روز", 1, 62), found);
        assertTrue(found.size() > 1);
        keys(FIRE);
        assertEquals(LevelScreen.class, screen().getClass());
        // The first found day is turned back into a date: days up to 31 fall in month 1 and later
        // ones in month 2, with (day - 1) % 31 + 1 as the day, so day 33 becomes 1389/02/02.
        assertEquals("1389/" + (found.get(0) <= 31 ? "01/" : "02/") + String.format("%02d", (found.get(0) - 1) % 31 + 1),
                field("shownDate").toString());
    }

    @Test
    public void anEmptyTextFindsEveryOccasionAndAReversedRangeNone() throws Exception {
        simpleTool(2);
        keys(DOWN);
        type("13890101");
        keys(DOWN);
        type("13890113");
        keys(SOFT_RIGHT);
        // An empty text matches every day whose occasion is non-empty, so the list must equal all
        // occasion days from 1 to 13.
        assertEquals(search("", 1, 13), ids((Vector<?>) field("entries")));
        keys(SOFT_LEFT);
        assertEquals(SearchScreen.class, screen().getClass());
        keys(DOWN);
        type("13890201");
        keys(DOWN);
        type("13890101");
        keys(SOFT_RIGHT);
        assertEquals(EntryListScreen.class, screen().getClass());
        // A start date after the end date yields no entries, and FIRE on the empty list must leave
        // the list screen in place.
        assertEquals(0, ((Vector<?>) field("entries")).size());
        keys(FIRE);                      // nothing to open
        assertEquals(EntryListScreen.class, screen().getClass());
    }
}
