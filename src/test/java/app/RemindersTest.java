/*
 * End-to-end tests drive the reminder screens by key presses through MidletHarness. They then
 * check two things: the live day list from ReminderStore.getInstance(), and a freshly built
 * ReminderStore that reads back what was persisted. Each test starts from the main menu and
 * switches to the full edition with relaunchFullEdition when saving is needed. It then walks
 * screen by screen, asserting the class on top, and finally inspects store contents, day marks or
 * drawn pixels. The static helpers read private fields by name through field() and screen colours
 * through pixel().
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

import sama.framework.app.ChoiceScreen;
import sama.framework.app.TextScreen;
import unnamed.ButtonStyle;
import unnamed.CalendarScreen2;
import unnamed.CalendarScreen3;
import unnamed.CalendarUtil;
import unnamed.EventsScreen;
import unnamed.MainMenuScreen;
import unnamed.MenuScreen10;
import unnamed.MenuScreen4;
import unnamed.ModeScreen;
import unnamed.OptionsScreen2;
import unnamed.Reminder;
import unnamed.ReminderMenuScreen;
import unnamed.ReminderStore;
import unnamed.ResultsForm;
import unnamed.SimpleDate;

/** Reminders of a day: new (type chooser, then the type's form), edit, delete; stored in "reminders". */
public class RemindersTest extends MidletHarness {

    /** Each test begins with a first run of the free edition (the full edition follows it). */
    @Before
    public void freeEdition() {
        // The flag is static, so it survives the relaunches inside a test; tests that need saving
        // call relaunchFullEdition after reaching the main menu.
        ReminderStore.storeDisabled = true;
    }

    /** The day the calendar opens on: today, held in the calendar's year. */
    static SimpleDate shownDay() {
        // advanceDay changes d in place; the result must match the day the calendar selects on
        // opening, since every day(d) check is keyed on it.
        SimpleDate d = CalendarUtil.today();
        CalendarUtil.advanceDay(d);
        return d;
    }

    /** The popup on top (a notice or a confirmation), or null when a screen is. */
    static Class<?> popup() {
        // A ButtonStyle on top hosts a popup in its private "menu" field, so that field's class is
        // returned; any other screen gives null, which never equals ChoiceScreen.class or
        // TextScreen.class.
        return screen() instanceof ButtonStyle ? field(screen(), "menu").getClass() : null;
    }

    /**
     * Returns the shared store's list for d, so each call reflects the latest edit; callers index
     * it with elementAt and cast entries to Reminder.
     */
    static Vector day(SimpleDate d) {
        return ReminderStore.getInstance().getDayEntries(d);
    }

    @Test
    public void aNewReminderIsStoredAndMarkedThenEditedAndDeleted() throws Exception {
        // toMainMenu(true) runs the first start in graphic mode, and relaunchFullEdition restarts
        // as the full edition so that saving reaches the store.
        toMainMenu(true);
        relaunchFullEdition();
        keys(FIRE);
        assertEquals(CalendarScreen2.class, screen().getClass());
        SimpleDate d = shownDay();
        keys(SOFT_RIGHT, SOFT_RIGHT);
        assertEquals(EventsScreen.class, screen().getClass());
        keys(SOFT_RIGHT, SOFT_RIGHT);
        assertEquals(MenuScreen10.class, screen().getClass());
        keys(SOFT_RIGHT);
        assertEquals(ModeScreen.class, screen().getClass());
        // Keys '2' then '3' type the title, which the next checks expect as "با"; SOFT_RIGHT saves
        // and returns to the day's list.
        keys('2', '3', SOFT_RIGHT);
        assertEquals(EventsScreen.class, screen().getClass());
        assertEquals(1, day(d).size());
        assertEquals("با", ((Reminder) day(d).elementAt(0)).title.toString());
        // A new ReminderStore re-reads persisted data, proving the save reached storage and not
        // only the shared instance.
        assertEquals(1, new ReminderStore().getDayEntries(d).size());
        assertTrue(ReminderStore.getInstance().isDayMarked(d));

        // FIRE opens the first entry for editing, and '7' extends its title from "با" to "بان"
        // before SOFT_RIGHT saves it.
        keys(FIRE, '7', SOFT_RIGHT);
        assertEquals(EventsScreen.class, screen().getClass());
        assertEquals("بان", ((Reminder) day(d).elementAt(0)).title.toString());

        // CLEAR asks for confirmation first; after SOFT_RIGHT accepts, the entry, its stored copy
        // and the day's mark must all be gone.
        keys(CLEAR);
        assertEquals(ChoiceScreen.class, popup());
        keys(SOFT_RIGHT);
        assertEquals(EventsScreen.class, screen().getClass());
        assertEquals(0, day(d).size());
        assertEquals(0, new ReminderStore().getDayEntries(d).size());
        assertFalse(ReminderStore.getInstance().isDayMarked(d));
    }

    @Test
    public void theCalendarAndTheDashboardMarkADayWithReminders() throws Exception {
        toMainMenu(true);
        relaunchFullEdition();
        // Snapshot of the dashboard's day list before any reminder exists, compared at the end
        // with the list after one is added.
        int[] before = dayList();
        keys(FIRE);
        SimpleDate d = shownDay();
        // The corner must be computed while the calendar is on top, because markerCorner reads the
        // grid and cell sizes from the current screen.
        int[] corner = markerCorner(d);
        int unmarked = pixel(corner[0], corner[1]);
        // Six SOFT_RIGHT presses follow the first test's path (events, menu, type chooser, form,
        // save) with no title typed; SOFT_LEFT then returns to the calendar.
        keys(SOFT_RIGHT, SOFT_RIGHT, SOFT_RIGHT, SOFT_RIGHT, SOFT_RIGHT, SOFT_RIGHT, SOFT_LEFT);
        assertEquals(CalendarScreen2.class, screen().getClass());
        assertNotEquals(unmarked, pixel(corner[0], corner[1]));
        assertEquals(0xedf8ff, pixel(corner[0], corner[1]));
        keys(SOFT_LEFT);
        assertEquals(MainMenuScreen.class, screen().getClass());
        assertFalse("the day's reminder is listed", Arrays.equals(before, dayList()));
    }

    /** The pixels of the dashboard's list of the day's reminders (the 7-day wheel). */
    static int[] dayList() {
        // listRect is reached through the dashboard's dateWheel field, so this only works while
        // MainMenuScreen is on top.
        Object r = field(field(screen(), "dateWheel"), "listRect");
        int x = (Integer) field(r, "x"), y = (Integer) field(r, "y"), w = (Integer) field(r, "width"), h = (Integer) field(r, "height");
        int[] p = new int[w * h];
        // Row-major walk: index i maps to column i % w and row i / w, so with w = 100, i = 250
        // reads (x + 50, y + 2).
        for (int i = 0; i < p.length; i++)
            p[i] = pixel(x + i % w, y + i / w);
        return p;
    }

    /** The lower-left corner of a day's cell on the graphic calendar, where its reminder mark goes. */
    static int[] markerCorner(SimpleDate d) {
        Object grid = field(screen(), "grid");
        int cellWidth = (Integer) field(screen(), "cellWidth");
        int cellHeight = (Integer) field(screen(), "cellHeight");
        // Cell index from the grid's first cell: day 1 sits after firstWeekOffset leading cells,
        // so with an offset of 3, day 10 gives i = 12.
        int i = d.day - 1 + (Integer) field(screen(), "firstWeekOffset");
        // Columns run right to left, so i % 7 is mirrored as 6 - i % 7; i = 12 gives row 1 and
        // column 1 from the left. The +2 and cellHeight - 1 put the point just inside the cell's
        // lower-left corner.
        return new int[] {(Integer) field(grid, "x") + (6 - i % 7) * cellWidth + 2,
            (Integer) field(grid, "y") + (i / 7) * cellHeight + cellHeight - 1};
    }

    @Test
    public void aWeeklyRepeatIsKeptOnEachDayUntilItsEndButAMedicineWithoutDosesIsNot() throws Exception {
        // toMainMenu(false) picks the simple mode, so after the relaunch the start screen is
        // CalendarScreen3 instead of the main menu.
        toMainMenu(false);
        relaunchFullEdition();
        assertEquals(CalendarScreen3.class, screen().getClass());
        // The two UP presses move the selection two weeks back, which first.day -= 14 mirrors; '1'
        // opens that day's events.
        keys(UP, UP, '1');
        SimpleDate first = shownDay();
        first.day -= 14;
        assertEquals(EventsScreen.class, screen().getClass());
        // a medicine without a count of doses is not saved
        keys(SOFT_RIGHT, SOFT_RIGHT, DOWN, DOWN, DOWN, DOWN, DOWN, SOFT_RIGHT);
        // Five DOWN presses in the type chooser select the form with mode 9; submitting it without
        // a dose count must leave the day empty.
        assertEquals(9, field(screen(), "mode"));
        keys(SOFT_RIGHT);
        assertEquals(EventsScreen.class, screen().getClass());
        assertEquals(0, day(first).size());
        // no title typed; repeat on, weekly, until the year's last day
        keys(SOFT_RIGHT, SOFT_RIGHT, SOFT_RIGHT, DOWN, DOWN, LEFT, DOWN, LEFT, DOWN, '1', '3', '8', '9', '1', '2', '2', '9');
        keys(SOFT_RIGHT);
        assertEquals(EventsScreen.class, screen().getClass());
        for (int week = 0; week < 3; week++) {
            // Same weekday over three weeks: with first.day = 5 the days checked are 5, 12 and 19
            // of month 12.
            SimpleDate d = new SimpleDate(1389, 12, first.day + 7 * week);
            assertEquals(d.toString(), 1, day(d).size());
            Reminder r = (Reminder) day(d).elementAt(0);
            assertEquals("(بدون عنوان)", r.title.toString());
            assertEquals(2, r.category);
        }
        // The week before the start day stays empty: the repeat only runs forward from its first
        // day.
        assertEquals(0, day(new SimpleDate(1389, 12, first.day - 7)).size());

        // Deleting the first day's entry (CLEAR, then confirm) must remove every weekly copy from
        // storage, as a fresh ReminderStore shows.
        keys(CLEAR, SOFT_RIGHT);
        for (int week = 0; week < 3; week++)
            assertEquals(0, new ReminderStore().getDayEntries(new SimpleDate(1389, 12, first.day + 7 * week)).size());
    }

    @Test
    public void theFreeEditionShowsTheFullVersionNoticeInsteadOfSavingOrRepeating() throws Exception {
        // No relaunchFullEdition here, so the whole test runs as the free edition.
        toMainMenu(false);
        keys(FIRE);
        assertEquals(CalendarScreen3.class, screen().getClass());
        keys('1', SOFT_RIGHT, SOFT_RIGHT, SOFT_RIGHT);
        assertEquals(ModeScreen.class, screen().getClass());
        // LEFT on the repeat row tries to switch it on and raises the notice; after FIRE dismisses
        // it, reminderRow must still read 0.
        keys(DOWN, DOWN, LEFT);
        assertEquals(TextScreen.class, popup());
        keys(FIRE);
        assertEquals(ModeScreen.class, screen().getClass());
        assertEquals(0, ((unnamed.ImageItem) field(screen(), "reminderRow")).getValue());
        // A title and SOFT_RIGHT attempt a save, which must again end in the notice instead of a
        // stored record.
        keys(UP, UP, '2', SOFT_RIGHT);
        assertEquals(TextScreen.class, popup());
        keys(FIRE);
        assertEquals(ModeScreen.class, screen().getClass());
        assertEquals(-1, records("reminders"));
    }

    @Test
    public void theReminderFormTakesTextOnASmallGraphicScreen() throws Exception {
        toMainMenu(true);
        // Relaunching with the 176x220 device profile keeps the first run's stored choices, so the
        // graphic path continues on the small screen.
        relaunch("emu/device-176x220.xml");
        assertEquals(176, screen().getScreenWidth());
        keys(FIRE, SOFT_RIGHT, SOFT_RIGHT);
        assertEquals(EventsScreen.class, screen().getClass());
        keys(SOFT_RIGHT, SOFT_RIGHT, SOFT_RIGHT, '2', '3');
        assertEquals(ModeScreen.class, screen().getClass());
        // titleRow is read as a FooterScreen, whose text confirms the keys reached the title field
        // at this width.
        assertEquals("با", ((unnamed.FooterScreen) field(screen(), "titleRow")).getText().toString());
    }

    @Test
    public void theReminderScreensOpenOnASmallScreen() throws Exception {
        toMainMenu(false);
        relaunch("emu/device-176x220.xml");
        assertEquals(CalendarScreen3.class, screen().getClass());
        assertEquals(176, screen().getScreenWidth());
        keys('1');
        assertEquals(EventsScreen.class, screen().getClass());
        keys(SOFT_RIGHT, SOFT_RIGHT);
        assertEquals(MenuScreen10.class, screen().getClass());
        keys(SOFT_RIGHT);
        assertEquals(ModeScreen.class, screen().getClass());
        // Two SOFT_LEFT presses back out to the calendar, and '5' opens the reminder menu; the
        // steps after it open each remaining reminder screen at 176 pixels wide.
        keys(SOFT_LEFT, SOFT_LEFT, '5');
        assertEquals(ReminderMenuScreen.class, screen().getClass());
        keys(FIRE);
        assertEquals(MenuScreen4.class, screen().getClass());
        keys(SOFT_LEFT, SOFT_LEFT, '8');
        assertEquals(OptionsScreen2.class, screen().getClass());
        keys(DOWN, FIRE);
        assertEquals(ResultsForm.class, screen().getClass());
    }
}
