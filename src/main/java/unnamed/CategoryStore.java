/*
 * Keeps the category list in memory and writes it to storage after each change. It caches the
 * tasks of one category at a time: loadReminders fills the cache and records in recordId which
 * category it holds, and saveReminders writes that cache back to that category's record. Every
 * task change first goes through tasksOf, which loads the target category into the cache, so the
 * save that follows writes to the right record. After each add or replace, tasks are sorted by
 * dateKey both in memory and in storage.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

/**
 * The daily-task categories and their tasks, the twin of AccountStore: the categories are kept in
 * the store "categories", and each category's tasks (SaveSlot records) in its own record of
 * "category_tasks", whose id is Category.index. A task's category id is its repeatCode. Record 1
 * holds the tasks of no category (index -1).
 */
public final class CategoryStore {
    private static CategoryStore instance;

    /**
     * Loaded once by the constructor. getCategories hands out this same Vector, so changes a
     * caller makes to it are not written until the next saveCategories.
     */
    private Vector categories;

    /**
     * Index of the category whose tasks reminders holds. saveReminders writes to the record that
     * recordOf gives for it.
     */
    private int recordId = -1;

    private Vector reminders = null;

    public static CategoryStore getInstance() {
        if (instance == null)
            instance = new CategoryStore();
        return instance;
    }

    public CategoryStore() {
        categories = new Vector();
        try {
            DataInputStream stream = sama.framework.app.StorageUtil.openInput("categories");
            int count = stream.readInt();
            for (int i = 0; i < count; i++)
                categories.addElement(Category.read(stream));
            sama.framework.app.StorageUtil.closeInput(stream);
        }
        catch (Exception e) {
            // Nothing stored yet: reserve record 1 for the tasks of no category.
            createRecord();
            saveCategories();
        }
    }

    private static int recordOf(int id) {
        // The no-category id -1 maps to record 1, the record the constructor reserved. Id 5 reads
        // record 5, and id -1 reads record 1.
        return id == -1 ? 1 : id;
    }

    private void saveCategories() {
        try {
            DataOutputStream stream = sama.framework.app.StorageUtil.openOutput();
            stream.writeInt(categories.size());
            for (int i = 0; i < categories.size(); i++)
                ((Category) categories.elementAt(i)).write(stream);
            sama.framework.app.StorageUtil.saveRecord("categories", stream);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final Vector getCategories() {
        return categories;
    }

    public final Category findCategory(int id) {
        for (int i = 0; i < categories.size(); i++) {
            Category category = (Category) categories.elementAt(i);
            if (category.index == id)
                return category;
        }
        return null;
    }

    /**
     * Gives the category its own (empty) task record; its id becomes Category.index.
     */
    public final void addCategory(Category category) {
        // createRecord returns -1 if the store cannot be opened or the record cannot be added.
        category.index = createRecord();
        categories.addElement(category);
        saveCategories();
    }

    public final void updateCategory(Category category) {
        Category current = findCategory(category.index);
        if (current == null)
            return;
        current.name = new StringBuffer(category.name.toString());
        current.type = category.type;
        saveCategories();
    }

    public final void removeCategory(int id) {
        Category category = findCategory(id);
        if (category == null)
            return;
        categories.removeElement(category);
        saveCategories();
        // Drops the cache when it holds the removed category, so a later loadReminders cannot
        // return the deleted category's tasks.
        if (recordId == id) {
            recordId = -1;
            reminders = null;
        }
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("category_tasks", true);
            store.deleteRecord(id);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            close(store);
        }
    }

    private static void close(RecordStore store) {
        if (store != null) {
            try {
                store.closeRecordStore();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static int createRecord() {
        RecordStore store = null;
        // Stays -1 if opening the store or adding the record throws.
        int newId = -1;
        try {
            store = RecordStore.openRecordStore("category_tasks", true);
            // Four zero bytes read back as a task count of 0.
            newId = store.addRecord(new byte[] {0, 0, 0, 0}, 0, 4);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            close(store);
        }
        return newId;
    }

    /**
     * The category's tasks (SaveSlot), cached for the last category read; empty for null.
     */
    public final Vector loadReminders(Category category) {
        if (category == null)
            return new Vector();
        if (recordId == category.index && reminders != null)
            return reminders;
        // The cache key and the list are set before reading. If the record is missing or short,
        // the empty or partial list stays cached for this category.
        recordId = category.index;
        reminders = new Vector();
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("category_tasks", true);
            byte[] data = store.getRecord(recordOf(category.index));
            DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data));
            int count = stream.readInt();
            for (int i = 0; i < count; i++) {
                // These constructor values are placeholders that readFrom fills from the stream.
                SaveSlot slot = new SaveSlot(new SimpleDate(1389, 1, 1), null, (byte) 0, false, null,
                        (byte) 0, false, false, null, null);
                slot.readFrom(stream);
                // Whatever readFrom left, repeatCode is set to the category index; this is how a
                // loaded task names its category.
                slot.repeatCode = (byte) category.index;
                reminders.addElement(slot);
            }
            stream.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            close(store);
        }
        return reminders;
    }

    /**
     * The category's tasks sorted by dateKey.
     */
    public final Vector sortReminders(Category category) {
        Vector items = loadReminders(category);
        sort(items);
        return items;
    }

    private void saveReminders() {
        // Only the cached category's list is written, so the caller must load the right category
        // through tasksOf or loadReminders first.
        if (reminders == null)
            return;
        RecordStore store = null;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream stream = new DataOutputStream(bytes);
            stream.writeInt(reminders.size());
            for (int i = 0; i < reminders.size(); i++)
                ((SaveSlot) reminders.elementAt(i)).writeTo(stream);
            stream.flush();
            byte[] data = bytes.toByteArray();
            store = RecordStore.openRecordStore("category_tasks", true);
            // setRecord replaces the whole record: the task count followed by every slot.
            store.setRecord(recordOf(recordId), data, 0, data.length);
            stream.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            close(store);
        }
    }

    /**
     * The tasks of category id; -1 takes the id from the task's repeatCode, where -1 is no
     * category. Null if there is no such category.
     */
    private Vector tasksOf(int id, Reminder reminder) {
        // For example, addReminder(-1, task) with task.repeatCode 3 looks up category 3, loads its
        // record into the cache and leaves recordId at 3.
        if (id == -1)
            id = reminder.repeatCode;
        Category category = id == -1 ? new Category(new StringBuffer(), 0) : findCategory(id);
        if (category == null)
            return null;
        return loadReminders(category);
    }

    /**
     * Stores a copy of the task, so later changes to the caller's object are not saved.
     */
    public final void addReminder(int id, Reminder reminder) {
        Vector items = tasksOf(id, reminder);
        if (items == null)
            return;
        SaveSlot slot = new SaveSlot(reminder);
        // The slot takes the category the cache now holds, which tasksOf has just loaded.
        slot.repeatCode = (byte) recordId;
        items.addElement(slot);
        // Sorting happens before the save, so the stored record is also ordered by dateKey.
        sort(items);
        saveReminders();
    }

    public final void removeReminder(int id, Reminder reminder) {
        Vector items = tasksOf(id, reminder);
        if (items == null)
            return;
        // Only the first matching task is removed, and storage is written only when a task
        // matched.
        for (int i = 0; i < items.size(); i++) {
            if (matches(reminder, (Reminder) items.elementAt(i))) {
                items.removeElementAt(i);
                saveReminders();
                return;
            }
        }
    }

    public final void replaceReminder(int id, Reminder oldReminder, Reminder newReminder) {
        Vector items = tasksOf(id, oldReminder);
        if (items == null)
            return;
        SaveSlot replacement = new SaveSlot(newReminder);
        // The replacement keeps the old task's category in place of any repeatCode that
        // newReminder carries.
        replacement.repeatCode = (byte) recordId;
        for (int i = 0; i < items.size(); i++) {
            if (matches(oldReminder, (Reminder) items.elementAt(i))) {
                items.setElementAt(replacement, i);
                sort(items);
                saveReminders();
                return;
            }
        }
    }

    /**
     * Reminder.sameAs on the fields a SaveSlot keeps (title, dates without the year, due time,
     * active, done); the others are not stored and would never match after a reload.
     */
    private static boolean matches(Reminder a, Reminder b) {
        // Titles are compared without regard to case.
        return a.title.toString().equalsIgnoreCase(b.title.toString())
                && sameDay(a.dateKey, b.dateKey) && sameDay(a.dueDate, b.dueDate)
                && sameDay(a.createdDate, b.createdDate)
                && a.dueTime.compareTo(b.dueTime) == 0
                && a.active == b.active && a.done == b.done;
    }

    private static boolean sameDay(SimpleDate a, SimpleDate b) {
        // Only month and day are compared, so two dates with the same month and day but different
        // years count as equal.
        return a.month == b.month && a.day == b.day;
    }

    private static void sort(Vector items) {
        // Exchange sort: each position i is swapped with any later item whose dateKey is smaller.
        // For dateKeys 3,1,2, position 0 swaps 3 with 1, giving 1,3,2; position 1 swaps 3 with 2,
        // giving 1,2,3.
        for (int i = 0; i < items.size(); i++) {
            for (int j = i + 1; j < items.size(); j++) {
                Reminder first = (Reminder) items.elementAt(i);
                Reminder second = (Reminder) items.elementAt(j);
                if (first.dateKey.compareTo(second.dateKey) > 0) {
                    items.setElementAt(second, i);
                    items.setElementAt(first, j);
                }
            }
        }
    }
}
