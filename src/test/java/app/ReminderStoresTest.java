/*
 * Checks that ReminderStore and CategoryStore persist to RMS. Each test writes through one store
 * instance, then builds a new instance and reads back, so only what reached the record stores
 * comes back. RMS is cleared and storage enabled once before all tests, so the tests share stored
 * data, and each works on its own dates. reminder() fills a Reminder from title, date, time, alarm
 * flag, repeat code and end date and leaves its other fields empty. Alarms are checked through
 * AlarmScheduler's per-day-of-year buckets and day marks through isDayMarked.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.AlarmScheduler;
import unnamed.CalendarUtil;
import unnamed.Category;
import unnamed.CategoryStore;
import unnamed.Reminder;
import unnamed.ReminderStore;
import unnamed.SaveSlot;
import unnamed.SimpleDate;
import unnamed.Time;

/** The reminder and daily-task stores keep what they are given through RMS (full edition). */
public class ReminderStoresTest extends MidletHarness {

    @BeforeClass
    public static void fullEdition() {
        // Clearing comes before enabling storage and starting, so every reload sees only what
        // these tests write.
        clearRms();
        ReminderStore.storeDisabled = false;
        start();
    }

    static Reminder reminder(String title, SimpleDate date, Time time, boolean alarm, int repeat, SimpleDate until) {
        return new Reminder(date, 0, new StringBuffer(title), new StringBuffer(), 0L, new Time(), new Time(), -1, false,
                new SimpleDate(date), 0, new StringBuffer(), alarm, false, new SimpleDate(date), time, repeat, until);
    }

    @Test
    public void remindersAndTheirAlarmsSurviveAReload() throws Exception {
        SimpleDate day = new SimpleDate(1389, 5, 10);
        ReminderStore store = new ReminderStore();
        store.getDayEntries(day);
        store.addReminder(reminder("جلسه", day, new Time(9, 30), true, 0, new SimpleDate(day)), true, true);
        // A single added reminder leaves 13 records in the "reminders" store, so records are not
        // one per reminder.
        assertEquals(13, records("reminders"));
        int doy = CalendarUtil.dayOfYear(day);
        // Empties the day's alarm bucket, so the later count of one can only come from the reload
        // rebuilding it from storage.
        AlarmScheduler.getInstance().setBucket(doy, null);

        ReminderStore again = new ReminderStore();
        Vector entries = again.getDayEntries(day);
        assertEquals(1, entries.size());
        Reminder back = (Reminder) entries.elementAt(0);
        assertEquals("جلسه", back.title.toString());
        assertEquals("09:30", back.dueTime.toString());
        assertTrue(back.active);
        assertTrue(again.isDayMarked(day));
        assertEquals(1, AlarmScheduler.getInstance().getBuckets()[doy].size());

        // removeEntry deletes by day and index, and a third instance then sees neither the entry
        // nor the day's mark.
        again.removeEntry(day, 0, true);
        ReminderStore third = new ReminderStore();
        assertEquals(0, third.getDayEntries(day).size());
        assertFalse(third.isDayMarked(day));
    }

    @Test
    public void aWeeklyRepeatIsStoredOnEachOccurrenceAndDeletedWithIt() throws Exception {
        SimpleDate first = new SimpleDate(1389, 5, 24);
        // No month is loaded before addReminder, so the add must write every occurrence by itself.
        ReminderStore store = new ReminderStore(); // no month loaded yet
        // Repeat code 2 is weekly and ends on 1389/06/14. From 05/24 that gives 05/31, then 06/07
        // (month 5 has 31 days), then 06/14; 06/21 lies past the end and stays unmarked.
        Reminder weekly = reminder("ورزش", first, new Time(7, 0), false, 2, new SimpleDate(1389, 6, 14));
        store.addReminder(weekly, true, true);

        ReminderStore again = new ReminderStore();
        int[][] days = {{5, 24}, {5, 31}, {6, 7}, {6, 14}};
        for (int i = 0; i < days.length; i++) {
            SimpleDate d = new SimpleDate(1389, days[i][0], days[i][1]);
            assertEquals(d.toString(), 1, again.getDayEntries(d).size());
            assertTrue(again.isDayMarked(d));
        }
        assertFalse(again.isDayMarked(new SimpleDate(1389, 6, 21)));

        // Deleting through any occurrence (here the first) removes all four.
        again.deleteReminder((Reminder) again.getDayEntries(first).elementAt(0));
        ReminderStore third = new ReminderStore();
        for (int i = 0; i < days.length; i++)
            assertEquals(0, third.getDayEntries(new SimpleDate(1389, days[i][0], days[i][1])).size());
    }

    @Test
    public void aMedicineIsStoredForEachDoseEveryEightHoursAndDeletedWithIt() throws Exception {
        SimpleDate first = new SimpleDate(1389, 7, 10);
        SimpleDate next = new SimpleDate(1389, 7, 11);
        ReminderStore store = new ReminderStore();
        store.getDayEntries(next);
        store.addReminder(reminder("خرید", next, new Time(10, 0), false, 0, new SimpleDate(next)), true, true);
        // Repeat code 1 doses every eight hours from 20:00 on 07/10: 20:00 that day, then 04:00
        // and 12:00 on 07/11. So doses spill into the next day even though the end date is 07/10.
        Reminder medicine = reminder("دارو", first, new Time(20, 0), true, 1, new SimpleDate(first));
        medicine.iconIndex = 9;
        medicine.timestamp = 3;
        medicine.priority = 1;
        store.addReminder(medicine, true, true);

        ReminderStore again = new ReminderStore();
        Vector day1 = again.getDayEntries(first);
        assertEquals(1, day1.size());
        assertEquals("20:00", ((Reminder) day1.elementAt(0)).dueTime.toString());
        Vector day2 = again.getDayEntries(next);
        // The 10:00 reminder added earlier keeps index 0 on 07/11, and the two doses follow it.
        assertEquals(3, day2.size());
        assertEquals("04:00", ((Reminder) day2.elementAt(1)).dueTime.toString());
        assertEquals("12:00", ((Reminder) day2.elementAt(2)).dueTime.toString());
        // Only the two doses carry an alarm, because the 10:00 reminder was added with its alarm
        // off.
        assertEquals(2, AlarmScheduler.getInstance().getBuckets()[CalendarUtil.dayOfYear(next)].size());

        // Deleting the first dose removes the next day's doses too, leaving only the earlier
        // reminder there.
        again.deleteReminder((Reminder) day1.elementAt(0));
        ReminderStore third = new ReminderStore();
        assertFalse(third.isDayMarked(first));
        assertEquals(1, third.getDayEntries(next).size());
        assertTrue("the day's other reminder keeps its mark", third.isDayMarked(next));
    }

    @Test
    public void categoriesAndTheirTasksSurviveAReload() throws Exception {
        CategoryStore store = new CategoryStore();
        Category work = new Category(new StringBuffer("کار"), 3);
        store.addCategory(work);
        StringBuffer call = new StringBuffer();
        while (call.length() < 300) call.append("تماس "); // longer than 255
        Reminder task = reminder(call.toString(), new SimpleDate(1389, 3, 4), new Time(8, 15), false, 0, new SimpleDate(1389, 3, 4));
        task.iconIndex = 2;
        store.addReminder(work.index, task);

        CategoryStore again = new CategoryStore();
        assertEquals(1, again.getCategories().size());
        Category back = (Category) again.getCategories().elementAt(0);
        assertEquals("کار", back.name.toString());
        assertEquals(3, back.type);
        Vector tasks = again.loadReminders(back);
        assertEquals(1, tasks.size());
        SaveSlot slot = (SaveSlot) tasks.elementAt(0);
        assertEquals(call.toString(), slot.title.toString());
        assertEquals("1389/03/04", slot.dateKey.toString());
        // A task read back as a SaveSlot carries its category's index in repeatCode.
        assertEquals(work.index, slot.repeatCode);

        // A copy marked done replaces the loaded slot, and a new store must see it enabled.
        SaveSlot done = new SaveSlot(slot);
        done.enabled = true;
        again.replaceReminder(back.index, slot, done);
        assertTrue(((SaveSlot) new CategoryStore().loadReminders(back).elementAt(0)).enabled);

        again.removeReminder(back.index, done);
        CategoryStore third = new CategoryStore();
        assertEquals(0, third.loadReminders(third.findCategory(back.index)).size());
        // The category is removed only after its tasks; afterwards no category is listed and
        // findCategory returns null for the old index.
        third.removeCategory(back.index);
        assertEquals(0, new CategoryStore().getCategories().size());
        assertNull(new CategoryStore().findCategory(back.index));
    }
}
