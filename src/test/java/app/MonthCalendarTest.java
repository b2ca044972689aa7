package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.AboutScreen2;
import unnamed.ButtonStyle;
import unnamed.CalendarScreen2;
import unnamed.CalendarScreen3;
import unnamed.CalendarScreen4;
import unnamed.ClockPanel;
import unnamed.LevelScreen;
import unnamed.NotesScreen;
import unnamed.OptionsScreen2;
import unnamed.SearchScreen2;
import unnamed.TimesScreen;
import unnamed.CalendarUtil;
import unnamed.MenuScreen6;
import unnamed.Rect;
import unnamed.Reminder;
import unnamed.ReminderStore;
import unnamed.SimpleDate;
import unnamed.Time;

/** The month calendar (graphic CalendarScreen2, simple CalendarScreen3): moving, going to a date, today, the day marks. */
public class MonthCalendarTest extends CalendarHarness {

    @Test
    public void graphicCalendarMovesGoesToADateAndBackToToday() throws Exception {
        toMainMenu(true);
        keys(FIRE);
        assertEquals(CalendarScreen2.class, screen().getClass());
        assertEquals(today(), field("selectedDate").toString());
        // RIGHT moves to the day before here because the grid's columns run right to left.
        keys(RIGHT);    // columns run right to left: the day before
        keys(UP);       // a week back
        // The expected date goes through advanceDay before and after the subtraction, as in the
        // day-before check further down. Eight is taken off: one day for RIGHT and seven for UP.
        SimpleDate expected = new SimpleDate(CalendarUtil.today());
        CalendarUtil.advanceDay(expected);
        expected.day -= 8;
        CalendarUtil.advanceDay(expected);
        assertEquals(expected.toString(), field("selectedDate").toString());
        menu(3);        // go to a date
        assertEquals(ButtonStyle.class, screen().getClass());
        type("13890405");
        keys(FIRE);
        assertEquals(CalendarScreen2.class, screen().getClass());
        assertEquals("1389/04/05", field("selectedDate").toString());
        // The grid's first-day offset has a different field name on each calendar: firstWeekOffset
        // here and firstOffset on CalendarScreen3.
        int[] tenth = cellCentre(10, "firstWeekOffset");
        // A swipe of zero length counts as a tap on the cell.
        swipe(tenth[0], tenth[1], 0);    // a tap on the 10th
        assertEquals("1389/04/10", field("selectedDate").toString());
        // A month change by swipe lands on the 1st, not on the 10th that was selected.
        swipe(tenth[0], tenth[1], -100); // a swipe to the left: the next month
        assertEquals("1389/05/01", field("selectedDate").toString());
        swipe(tenth[0], tenth[1], 100);
        assertEquals("1389/04/01", field("selectedDate").toString());
        // Four LEFTs reach 1389/04/05. A week back then crosses into month 3, which has 31 days: 5
        // - 7 + 31 = 29.
        keys(LEFT, LEFT, LEFT, LEFT);
        slow(UP);       // into the month before
        assertEquals("1389/03/29", field("selectedDate").toString());
        keys(LEFT);
        assertEquals("1389/03/30", field("selectedDate").toString());
        // The carousel keeps its last entry, so one step on from "go to date" reaches "today".
        menu(1);        // the carousel is still on "go to date": the next entry is "today"
        assertEquals(today(), field("selectedDate").toString());
        // The graphic screen's day panel uses the field names dayPanel, request and titleLayout.
        // The simple screen's uses eventPanel, target and text.
        dayPanelShows("dayPanel", "request", "titleLayout", today());
    }

    @Test
    public void simpleCalendarMovesGoesToADateAndBackToToday() throws Exception {
        toMainMenu(false);
        keys(FIRE);     // the simple main menu's first entry
        assertEquals(CalendarScreen3.class, screen().getClass());
        assertEquals(today(), field("currentDate").toString());
        keys('6');      // 6- go to a date
        assertEquals(MenuScreen6.class, screen().getClass());
        type("13890"); // the year and one month digit
        // The date is still 1389/04/05 afterwards, so only the full entry typed after the focus
        // returns decides the result.
        keys(DOWN);    // the focus leaves the field mid-entry and comes back
        type("13890405");
        keys(FIRE);
        assertEquals(CalendarScreen3.class, screen().getClass());
        assertEquals("1389/04/05", field("currentDate").toString());
        int[] tenth = cellCentre(10, "firstOffset");
        swipe(tenth[0], tenth[1], 100);  // a swipe to the right: the month before
        assertEquals("1389/03/01", field("currentDate").toString());
        // Five weeks from 1389/03/01 is day 36. Month 3 has 31 days, so this is 1389/04/05.
        keys(DOWN, DOWN, DOWN, DOWN, DOWN);
        assertEquals("1389/04/05", field("currentDate").toString());
        keys(RIGHT);
        assertEquals("1389/04/04", field("currentDate").toString());
        keys('7');      // 7- today
        assertEquals(today(), field("currentDate").toString());
        dayPanelShows("eventPanel", "target", "text", today());
    }

    @Test
    public void simpleCalendarMovesOnWhenTodaysMonthOfRemindersCannotBeRead() throws Exception {
        toMainMenu(false);
        // Reset in the finally block, so the following tests run the free edition even if this one
        // fails.
        ReminderStore.storeDisabled = false; // the full edition reads the day's reminders
        try {
            javax.microedition.rms.RecordStore rs = javax.microedition.rms.RecordStore.openRecordStore("reminders", true);
            // The records are added in order, so loop index i becomes record id i as long as the
            // store starts out empty.
            for (int i = 1; i <= 13; i++) { // every month record empty, record 13 as first written (32 zero bytes)
                rs.addRecord(new byte[32], 0, i == 13 ? 32 : 0);
            }
            rs.closeRecordStore();
            keys(FIRE); // the calendar: its day panel loads today and finds no list of reminders
            // The sleep gives the panel's own thread time to reach the failed load before the key
            // arrives.
            Thread.sleep(1200);
            // The test passes only if the calendar still moves after the failed load, so a stuck
            // panel thread shows up here.
            keys(RIGHT); // the panel stops and loads the day before
            SimpleDate before = CalendarUtil.today();
            CalendarUtil.advanceDay(before);
            before.day--;
            CalendarUtil.advanceDay(before);
            assertEquals(before.toString(), field("currentDate").toString());
        } finally {
            ReminderStore.storeDisabled = true;
        }
    }

    /** The day panel (drawn by its own thread) has loaded the date and that day's occasion text. */
    static void dayPanelShows(String panelField, String dateField, String textField, String date) throws Exception {
        // The panel draws on its own thread, so the test waits and lets the display settle before
        // reading the panel's fields.
        Thread.sleep(1200);
        settle();
        Object panel = field(panelField);
        assertEquals(date, field(panel, dateField).toString());
        SimpleDate d = (SimpleDate) field(panel, dateField);
        // The panel's glyph array must have exactly as many entries as the loaded text has
        // characters.
        assertEquals(unnamed.TextLoader.loadText(d).length(), ((short[]) field(panel, textField)).length);
    }

    /** Colour of the simple calendar's cell for a day of the shown month, at (dx, dy) inside the cell. */
    static int cell(int day, int dx, int dy) throws Exception {
        Rect grid = (Rect) field("grid");
        int w = (Integer) field("cellWidth");
        int h = (Integer) field("cellHeight");
        int offset = (Integer) field("firstOffset");
        // Days fill the grid right to left from the offset. For example, with offset 3, the 10th
        // is at index 12: column 6 - 5 = 1, row 1.
        int col = 6 - (day - 1 + offset) % 7;
        int row = (day - 1 + offset) / 7;
        return pixel(grid.x + col * w + dx, grid.y + row * h + dy);
    }

    static boolean hasColour(int day, int rgb) throws Exception {
        int w = (Integer) field("cellWidth");
        int h = (Integer) field("cellHeight");
        // The 4-pixel margin keeps the corner marks out of the search. Those marks are sampled at
        // (w-2, 2) and (2, h-1) below.
        for (int x = 4; x < w - 4; x++) {
            for (int y = 4; y < h - 4; y++) {
                if (cell(day, x, y) == rgb) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void fridaysHolidaysAndDeedDaysAreMarkedAndDatesStayIn1389() throws Exception {
        toMainMenu(false);
        // The reminder is stored before the calendar opens, so the 10th is drawn with its corner
        // mark.
        SimpleDate tenth = new SimpleDate(1389, 4, 10);   // a reminder on 10 Tir, through the program's store
        ReminderStore.getInstance().addReminder(new Reminder(tenth, 0, new StringBuffer("x"), new StringBuffer(), 0L,
                new Time(9, 0), new Time(10, 0), 0, false, tenth, 0, new StringBuffer(), false, false, tenth, new Time(), 0,
                tenth), true, false);
        keys(FIRE, '6');
        type("13890420");    // Tir 1389: 13 Rajab (5th, a holiday with deeds) and 27 Rajab (19th)
        keys(FIRE);
        int orange = 0xFF9600, light = 0xE1E1E1;
        assertTrue("5 Tir, a holiday", hasColour(5, orange));
        assertTrue("4 Tir, a Friday", hasColour(4, orange));
        assertTrue("19 Tir, a holiday", hasColour(19, orange));
        assertTrue("6 Tir, a working day", !hasColour(6, orange));
        int w = (Integer) field("cellWidth");
        // The deeds mark sits in the cell's top-right corner. The reminder mark, checked below,
        // sits in the bottom-left corner.
        assertEquals("deeds corner on 13 Rajab", light, cell(5, w - 2, 2));
        assertTrue("no deeds corner on 6 Tir", cell(6, w - 2, 2) != light);
        int h = (Integer) field("cellHeight");
        assertEquals("reminder corner on 10 Tir", light, cell(10, 2, h - 1));
        assertTrue("no reminder corner on 11 Tir", cell(11, 2, h - 1) != light);
        // a date past the month's end moves on to the next month
        keys('6');
        // Month 7 has 30 days, so the 31st carries over to 08/01.
        type("13890731");
        keys(FIRE);
        assertEquals("1389/08/01", field("currentDate").toString());
        // the year lock: the field takes no other year, and moving stops at 1389's edges
        keys('6');
        type("14000101");
        keys(FIRE);
        assertEquals("1389/01/01", field("currentDate").toString());
        // From the year's first day, both the day before (RIGHT) and the week before (UP) stay on
        // 1389/01/01.
        keys(RIGHT, UP);
        assertEquals("1389/01/01", field("currentDate").toString());
        keys('6');
        type("13891229");
        // From 12/29, the next day (LEFT) and the next week (DOWN) are refused, so 12/29 is
        // treated as the year's last day.
        keys(FIRE, LEFT, DOWN);
        assertEquals("1389/12/29", field("currentDate").toString());
    }

    @Test
    public void theCalendarScreensOpenOnA176x220Phone() throws Exception {
        toMainMenu(true);
        relaunch("emu/device-176x220.xml");
        keys(FIRE);
        assertEquals(CalendarScreen2.class, screen().getClass());
        Class<?>[] opened = {TimesScreen.class, ClockPanel.class, CalendarScreen4.class, OptionsScreen2.class};
        int[] steps = {-1, 2, 1, 3};
        for (int i = 0; i < steps.length; i++) {
            menu(steps[i]);
            assertEquals(opened[i], screen().getClass());
            // The last screen, OptionsScreen2, is not left, because the keys after the loop carry
            // on from it.
            if (i < steps.length - 1) {
                keys(SOFT_LEFT);
                assertEquals(CalendarScreen2.class, screen().getClass());
            }
        }
        keys(FIRE, FIRE);
        assertEquals(LevelScreen.class, screen().getClass());
        keys(SOFT_LEFT, SOFT_LEFT, DOWN, DOWN, DOWN, FIRE);
        assertEquals(AboutScreen2.class, screen().getClass());
        toMainMenu(false);
        relaunch("emu/device-176x220.xml");
        // On this device the simple edition starts on the calendar itself, not on a main menu.
        assertEquals(CalendarScreen3.class, screen().getClass());
        keys('2');
        assertEquals(NotesScreen.class, screen().getClass());
        keys(SOFT_LEFT, '3');
        assertEquals(SearchScreen2.class, screen().getClass());
    }
}
