/*
 * Runs the full edition's reminder search end to end. toSearchForm relaunches into the full
 * edition, stores one reminder directly through ReminderStore, and opens the search form from the
 * calendar's tools key. Tests type a title fragment and an optional date range, submit with
 * SOFT_RIGHT, and count the result rows through the list's current view. Opening a row shows a
 * ModeScreen bound to that reminder whose exit leads back to the same list.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Before;
import org.junit.Test;

import unnamed.CalendarScreen3;
import unnamed.FrameScreen;
import unnamed.ItemListScreen;
import unnamed.ModeScreen;
import unnamed.OptionsScreen2;
import unnamed.Reminder;
import unnamed.ReminderStore;
import unnamed.ResultsForm;
import unnamed.SimpleDate;
import unnamed.Time;

/** Search reminders: calendar tools -> ResultsForm (text, from, to) -> ItemListScreen -> ModeScreen. */
public class ReminderSearchTest extends MidletHarness {

    /** Each test begins with a first run of the free edition (the full edition follows it). */
    @Before
    public void freeEdition() {
        ReminderStore.storeDisabled = true;
    }

    /** The full edition's calendar tools, with one stored reminder "بابا" on 1389/05/10. */
    static void toSearchForm() {
        toMainMenu(false);
        relaunchFullEdition();
        assertEquals(CalendarScreen3.class, screen().getClass());
        SimpleDate d = new SimpleDate(1389, 5, 10);
        // The day's entries are read before addReminder, the same order the store tests use for a
        // single-day reminder.
        ReminderStore.getInstance().getDayEntries(d);
        ReminderStore.getInstance().addReminder(new Reminder(d, 0, new StringBuffer("بابا"), new StringBuffer(), 0L,
                new Time(), new Time(), -1, false, new SimpleDate(d), 0, new StringBuffer(), false, false,
                new SimpleDate(d), new Time(), 0, new SimpleDate(d)), true, true);
        // Key '8' opens the calendar's tools menu, and its second entry is the search form.
        keys('8');
        assertEquals(OptionsScreen2.class, screen().getClass());
        keys(DOWN, FIRE);
        assertEquals(ResultsForm.class, screen().getClass());
    }

    static int results() {
        return ((FrameScreen) screen()).currentView.getItemCount();
    }

    @Test
    public void aReminderIsFoundByItsTitleBetweenTwoDatesAndOpensReadOnly() {
        toSearchForm();
        // "ب", from 1389/05/01 to 1389/05/31
        keys('2', DOWN, '1', '3', '8', '9', '0', '5', '0', '1', DOWN, '1', '3', '8', '9', '0', '5', '3', '1', SOFT_RIGHT);
        assertEquals(ItemListScreen.class, screen().getClass());
        assertEquals(1, results());
        ItemListScreen list = (ItemListScreen) screen();
        keys(FIRE);
        assertEquals(ModeScreen.class, screen().getClass());
        // The ModeScreen's exit target is the very list, so leaving the reminder returns to these
        // results instead of a fresh search.
        assertSame(list, field(screen(), "exitTarget"));
        assertEquals("بابا", ((Reminder) field(screen(), "sharedState")).title.toString());
        keys(SOFT_RIGHT);
        // SOFT_RIGHT neither saves nor leaves, because a found reminder opens read-only.
        assertEquals("no save here", ModeScreen.class, screen().getClass());
        keys(SOFT_LEFT);
        assertSame(list, screen());
        keys(SOFT_LEFT);
        assertEquals(ResultsForm.class, screen().getClass());
    }

    @Test
    public void noTextSearchesNothingAndOutsideTheDatesNothingIsFound() {
        toSearchForm();
        // With no text typed, submitting leaves the form in place.
        keys(SOFT_RIGHT);
        assertEquals(ResultsForm.class, screen().getClass());
        // "ب" between today and today (the defaults)
        keys('2', SOFT_RIGHT);
        assertEquals(ItemListScreen.class, screen().getClass());
        assertEquals(0, results());
        // FIRE on an empty result list stays on that list.
        keys(FIRE);
        assertEquals(ItemListScreen.class, screen().getClass());
        // "ط" from 1389/05/01 to 1389/05/31
        keys(SOFT_LEFT, CLEAR, '9', DOWN, '1', '3', '8', '9', '0', '5', '0', '1', DOWN, '1', '3', '8', '9', '0', '5', '3', '1');
        keys(SOFT_RIGHT);
        assertEquals(ItemListScreen.class, screen().getClass());
        assertEquals(0, results());
    }
}
