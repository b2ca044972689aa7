/*
 * Drives the daily-task screens with key presses, then reads CategoryStore and ReminderStore
 * directly to check what was kept. The tests cover a category with one task (create, tick, untick,
 * edit, delete), renaming a category and refusing to delete one that still holds a task, the day
 * list that can open a task of no category but not a category's task, and the notice the free
 * edition shows. Each test navigates from a fresh main menu through toCategories or
 * toCategoriesFromTheCalendar. Saves happen in the background, so reads go through the polling
 * helpers tasks and task.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

import sama.framework.app.ChoiceScreen;
import sama.framework.app.TextScreen;
import unnamed.CalendarScreen2;
import unnamed.CalendarScreen3;
import unnamed.Category;
import unnamed.CategoryStore;
import unnamed.EventsScreen;
import unnamed.MainMenuScreen2;
import unnamed.MenuScreen4;
import unnamed.ModeScreen;
import unnamed.Reminder;
import unnamed.ReminderMenuScreen;
import unnamed.ReminderStore;
import unnamed.SaveSlot;

/** Daily tasks by category: categories new/edit/delete, tasks new/edit/delete/done/not done (CategoryStore). */
public class DailyTasksTest extends MidletHarness {

    /**
     * Runs before every test, so a flag changed during an earlier test does not carry over; tests
     * that need the full edition call relaunchFullEdition themselves.
     */
    @Before
    public void freeEditionFirst() {
        ReminderStore.storeDisabled = true;
    }

    /** The full edition's simple calendar -> daily tasks. */
    static void toCategories() {
        toMainMenu(false);
        relaunchFullEdition();
        // Each screen on the path is asserted, so a wrong key sequence fails at the step where it
        // goes astray rather than later.
        assertEquals(CalendarScreen3.class, screen().getClass());
        keys('5');
        assertEquals(ReminderMenuScreen.class, screen().getClass());
    }

    /** The graphic calendar's carousel -> daily tasks, where the list draws its icons (not low memory). */
    static void toCategoriesFromTheCalendar() {
        keys(FIRE);
        assertEquals(CalendarScreen2.class, screen().getClass());
        // SOFT_RIGHT opens the carousel, six RIGHT steps move to the daily-tasks entry, and the
        // second SOFT_RIGHT picks it.
        keys(SOFT_RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, SOFT_RIGHT);
        assertEquals(ReminderMenuScreen.class, screen().getClass());
    }

    static Vector categories() {
        // A new store on every call reads what is kept, not a list some screen already holds.
        return new CategoryStore().getCategories();
    }

    /** The tasks of a category as stored, once the screen's background save is done. */
    static Vector tasks(Category c, int expected) throws InterruptedException {
        // Polls at most 30 times, 100 ms apart (about 3 s), until the stored count matches. If it
        // never does, the loop ends anyway and the last read is returned, so the caller's size
        // assertion fails.
        for (int i = 0; i < 30 && new CategoryStore().loadReminders(c).size() != expected; i++)
            Thread.sleep(100);
        return new CategoryStore().loadReminders(c);
    }

    static SaveSlot task(Category c) throws InterruptedException {
        // An edit or a tick leaves the count at one, so tasks(c, 1) would return at once. The
        // fixed pause gives that rewrite time to reach the store. The caller must expect exactly
        // one task in the category.
        Thread.sleep(300);
        return (SaveSlot) tasks(c, 1).elementAt(0);
    }

    @Test
    public void aCategoryAndItsTaskAreKeptTickedEditedAndDeleted() throws Exception {
        toCategories();
        keys(SOFT_RIGHT, DOWN, SOFT_RIGHT);
        assertEquals(MainMenuScreen2.class, screen().getClass());
        keys('2', SOFT_RIGHT);
        assertEquals(ReminderMenuScreen.class, screen().getClass());
        assertEquals(1, categories().size());
        Category work = (Category) categories().elementAt(0);
        // The category name is whatever key '2' typed on the editor.
        assertEquals("ب", work.name.toString());

        keys(DOWN, FIRE);
        assertEquals(MenuScreen4.class, screen().getClass());
        keys(SOFT_RIGHT, SOFT_RIGHT);
        assertEquals(ModeScreen.class, screen().getClass());
        keys(DOWN, '2', '3', SOFT_RIGHT);
        assertEquals(MenuScreen4.class, screen().getClass());
        assertEquals("با", task(work).title.toString());
        // A task is tied to its category through repeatCode, which holds the category's index.
        assertEquals(work.index, task(work).repeatCode);
        assertFalse(task(work).enabled);
        // Saving the task also puts a copy among the shown day's entries in ReminderStore.
        Vector day = ReminderStore.getInstance().getDayEntries(RemindersTest.shownDay());
        assertEquals(1, day.size());
        assertEquals(2, ((Reminder) day.elementAt(0)).iconIndex);

        // The same menu command toggles the task: the first use marks it done, the second marks it
        // not done again.
        keys(SOFT_RIGHT, DOWN, SOFT_RIGHT);
        assertTrue("done", task(work).enabled);
        keys(SOFT_RIGHT, DOWN, SOFT_RIGHT);
        assertFalse("not done", task(work).enabled);

        keys(FIRE, DOWN, '7', SOFT_RIGHT);
        assertEquals(MenuScreen4.class, screen().getClass());
        assertEquals("بان", task(work).title.toString());
        assertEquals(work.index, task(work).repeatCode);
        Reminder copy = (Reminder) ReminderStore.getInstance().getDayEntries(RemindersTest.shownDay()).elementAt(0);
        assertEquals("بان", copy.title.toString());
        assertEquals("the day's copy keeps its category", work.index, copy.repeatCode);

        // CLEAR asks for deletion and SOFT_RIGHT confirms. Both the category's task and the day's
        // copy must be gone.
        keys(CLEAR, SOFT_RIGHT);
        assertEquals(0, tasks(work, 0).size());
        assertEquals(0, ReminderStore.getInstance().getDayEntries(RemindersTest.shownDay()).size());
    }

    @Test
    public void onlyAnEmptyCategoryIsDeletedAndItCanBeRenamed() throws Exception {
        toMainMenu(true);
        relaunchFullEdition();
        toCategoriesFromTheCalendar();
        keys(SOFT_RIGHT, DOWN, SOFT_RIGHT, '2', SOFT_RIGHT);
        Category work = (Category) categories().elementAt(0);
        keys(DOWN, FIRE, SOFT_RIGHT, SOFT_RIGHT, SOFT_RIGHT, SOFT_LEFT);
        assertEquals(ReminderMenuScreen.class, screen().getClass());
        assertEquals(1, tasks(work, 1).size());

        // CLEAR on a category that still holds a task opens the confirmation, but the delete is
        // then refused with a text popup and the category stays.
        keys(CLEAR);
        assertEquals(ChoiceScreen.class, RemindersTest.popup());
        keys(SOFT_RIGHT);
        assertEquals("refused", TextScreen.class, RemindersTest.popup());
        assertEquals(1, categories().size());
        keys(FIRE);

        keys(SOFT_RIGHT, DOWN, DOWN, SOFT_RIGHT);
        assertEquals(MainMenuScreen2.class, screen().getClass());
        keys('7', SOFT_RIGHT);
        assertEquals("بن", ((Category) categories().elementAt(0)).name.toString());

        // Moving and opening after the rename shows the list still takes input.
        keys(UP, DOWN, FIRE);
        assertEquals("the list still answers keys", MenuScreen4.class, screen().getClass());
        keys(CLEAR, SOFT_RIGHT);
        assertEquals(0, tasks(work, 0).size());
        // Once its only task is deleted, the category is empty and this time the delete goes
        // through.
        keys(SOFT_LEFT, CLEAR, SOFT_RIGHT);
        assertEquals(ReminderMenuScreen.class, screen().getClass());
        assertEquals(0, categories().size());
    }

    @Test
    public void theDayListEditsTasksOfNoCategoryButNotACategorysTasks() throws Exception {
        toCategories();
        keys(SOFT_RIGHT, DOWN, SOFT_RIGHT, SOFT_RIGHT);
        // a task of no category (the first row), then one of the new category
        keys(FIRE, SOFT_RIGHT, SOFT_RIGHT, DOWN, '2', SOFT_RIGHT, SOFT_LEFT);
        // Tasks of no category are read through a category with index 0 and an empty name.
        assertEquals(1, tasks(new Category(new StringBuffer(), 0), 1).size());
        keys(DOWN, FIRE, SOFT_RIGHT, SOFT_RIGHT, DOWN, '3', SOFT_RIGHT, SOFT_LEFT, SOFT_LEFT);
        assertEquals(CalendarScreen3.class, screen().getClass());
        keys('1');
        assertEquals(EventsScreen.class, screen().getClass());
        // The day list holds both tasks, the one of no category and the category's one.
        assertEquals(2, ((EventsScreen) screen()).currentView.getItemCount());
        keys(FIRE);
        assertEquals(ModeScreen.class, screen().getClass());
        keys(SOFT_LEFT, DOWN, FIRE);
        assertEquals("cannot be edited here", TextScreen.class, RemindersTest.popup());
    }

    @Test
    public void theFreeEditionShowsTheNoticeInsteadOfANewCategory() throws Exception {
        toMainMenu(true);
        toCategoriesFromTheCalendar();
        keys(SOFT_RIGHT, DOWN, SOFT_RIGHT);
        assertEquals(MainMenuScreen2.class, screen().getClass());
        keys(SOFT_RIGHT);
        // In the free edition SOFT_RIGHT on the category editor shows a notice instead of saving,
        // so no category is stored.
        assertEquals(TextScreen.class, RemindersTest.popup());
        keys(FIRE);
        assertEquals(MainMenuScreen2.class, screen().getClass());
        keys(SOFT_LEFT);
        assertEquals(ReminderMenuScreen.class, screen().getClass());
        assertEquals(0, categories().size());
    }
}
