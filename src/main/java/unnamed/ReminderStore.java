package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;

/**
 * Caches one month record at a time in dayEntries (indexed by day 1..31) and keeps a
 * per-day-of-year flag array plus a combined record 13 holding the flags and the repeating alarm
 * buckets. Records 1..12 are months and record 13 is the combined one.
 */
public final class ReminderStore {
    /**
     * Lazily created and not synchronized; callers are expected to reach it from one thread.
     */
    private static ReminderStore instance = null;

    /**
     * Month number of the record currently in dayEntries; 0 means nothing is loaded, since record
     * ids start at 1.
     */
    private int loadedRecord = 0;
    /**
     * Slot 0 is never filled; days 1..31 map directly to indices.
     */
    private Vector[] dayEntries = new Vector[32];
    /**
     * Sized 367 so a day-of-year index of up to 366 fits with index 0 spare.
     */
    private boolean[] dayMarked = new boolean[367];

    /**
     * While true, the constructor skips storage and getDayEntries hands back throwaway empty
     * vectors, so nothing persists.
     */
    public static boolean storeDisabled = true;

    public static ReminderStore getInstance() {
        if(instance == null) {
            instance = new ReminderStore();
        }
        return instance;
    }

    public ReminderStore() {
        RecordStore rs = null;

        // Thirteen records must exist before getRecord(13) or setRecord can succeed, so an empty
        // store is seeded first.
        if(!storeDisabled) {
            //ensure the storage is initialized correctly if it doesn't exist yet
            //this initializes the 12 months records plus the all-entries record
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            try {
                rs = RecordStore.openRecordStore("reminders", true);
                if(rs.getNumRecords() == 0) {
                    this.initRecords(rs);
                }
                dos.close();
            } catch (Exception e) { e.printStackTrace(); }
            finally { if(rs != null) try { rs.closeRecordStore(); } catch(Exception e) { e.printStackTrace(); }}
        }

        //clear all day marks
        for(int i = 0; i < 367; ++i) {
            dayMarked[i] = false;
        }
        
        // With storage off, the day marks stay all false and no buckets are loaded.
        if(storeDisabled) return;

        try {
            rs = RecordStore.openRecordStore("reminders", true);
            byte[] data = rs.getRecord(13);
            // A freshly seeded record 13 is 32 zero bytes; anything that short is treated as empty
            // rather than parsed.
            if(data.length > 32) {
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                DataInputStream dis = new DataInputStream(bais);

                //read info about which days have events
                for(int i = 0; i < 367; ++i) dayMarked[i] = dis.readBoolean();

                //read the repeating reminders, grouped by day
                int daysWithAlarms = dis.readShort();
                // Each group is month byte, day byte, short count, then that many serialized
                // reminders, matching what saveAll writes.
                for(int i = 0; i < daysWithAlarms; ++i) {
                    //this event record has a day and the following are reminders for that day
                    byte month = dis.readByte();
                    byte day = dis.readByte();
                    short nEvents = dis.readShort();
                    Vector events = new Vector(nEvents);
                    for(int j = 0; j < nEvents; ++j) {
                        Reminder r = new Reminder(null, 0, null, null, 0L, null, null, -1, false, null, 0, null, false, false, null, null, 0, null);
                        r.readFrom(dis);
                        events.addElement(r);
                    }
                    // Buckets are keyed by day of year, so the stored month and day are converted
                    // back before handing them to the scheduler.
                    int dayOfYear = CalendarUtil.dayOfYearOf(month, day);
                    AlarmScheduler.getInstance().setBucket(dayOfYear, events);
                }

                dis.close();
            }

            rs.closeRecordStore();
        }
        catch(Exception e) { e.printStackTrace(); }
    }

    /**
     * userInitiated separates a user-initiated add, which persists and reschedules, from the
     * recursive per-occurrence adds made by the schedulers, which only touch memory until the caller
     * saves once at the end.
     */
    public final void addReminder(Reminder reminder, boolean userInitiated, boolean pimSync) {
        //write the calendar event in the background if the alarm and its phone export are on
        if(userInitiated && reminder.active && reminder.done)
        {
            Thread t = new Thread(new CalendarEventWriter(this, reminder));
            t.start();
        }

        //a repeating reminder: spawn a copy for each occurrence
        if(userInitiated && reminder.category > 0)
        {
            //schedule all days in advance and save alarm events
            if(reminder.iconIndex == 9) scheduleHourly(reminder);
            else scheduleDaily(reminder);
            // The last month touched by the expansion is still only in memory, so it is written
            // here before the combined record.
            saveRecord();
            saveAll();
            //update alarm scheduler and return
            AlarmScheduler.getInstance().scheduleNext();
            return;
        }

        // Empty-titled reminders are kept out of the day lists and alarm buckets.
        if(reminder.title.length() == 0) return;
        //get the day's event list and add this reminder to it
        Vector vec = getDayEntries(reminder.dateKey);
        //shouldn't return null but just in case
        if(vec == null) vec = new Vector();
        vec.addElement(reminder);
        //did we add the first event for this day? mark the day then
        boolean changed = false;
        // Size 1 after the add means the day just went from empty to non-empty, so its mark flips
        // and record 13 must be rewritten.
        if(vec.size() == 1) {
            dayMarked[CalendarUtil.dayOfYear(reminder.dateKey)] = true;
            changed = true;
        }
        //add it to the alarm buckets
        changed |= AlarmScheduler.getInstance().addAlarm(reminder);
        //if any alarms have changed (or days marked changed), resave the cache
        if(userInitiated && changed) saveAll();
        if(userInitiated) {
            saveRecord();
            AlarmScheduler.getInstance().scheduleNext();
            //type 2 reminders are also added to the category store when requested
            if(reminder.iconIndex == 2 && pimSync) {
                SaveSlot tempSlot = new SaveSlot(reminder);
                CategoryStore.getInstance().addReminder(-1, tempSlot);
            }
        }
    }

    /**
     * Expands a repeating reminder into reminder.timestamp occurrences spaced 6, 8 or 12 hours
     * apart by priority. For example, 8 hours from 20:00 gives 28, which wraps to 04:00 on the
     * next day.
     */
    private void scheduleHourly(Reminder reminder) {
        SimpleDate date = new SimpleDate(reminder.dueDate);
        Time time = new Time(reminder.dueTime);
        int hours = 6;
        if(reminder.priority == 1) hours = 8;
        else if(reminder.priority == 2) hours = 12;

        for(int i = 0; i < reminder.timestamp; ++i) {
            Reminder schedule = new Reminder(reminder);
            schedule.dateKey = new SimpleDate(date);
            schedule.dueTime = new Time(time);
            //mark the day in the bool list and update display status in the dayrecord
            dayMarked[CalendarUtil.dayOfYear(date)] = true;
            // getDayEntries swaps the cached month out without saving it, so the month in memory
            // is flushed before moving to another one.
            if(date.month != loadedRecord) {
                saveRecord();
            }
            //add to day list and run the loading process on it
            this.addReminder(schedule, false, false);

            //increment the date by the given number of hours
            time = new Time(time);
            date = new SimpleDate(date);
            time.hours += hours;
            if(time.hours > 23) {
                time.hours -= 24;
                ++date.day;
                CalendarUtil.advanceDay(date);
            }
        }
    }

    private void scheduleDaily(Reminder reminder) {
        SimpleDate date = new SimpleDate(reminder.dueDate);
        // The repeat is bounded both by year 1389 and by createdDate, which acts as the last
        // occurrence date here.
        while(date.year == 1389 && // only within the calendar's year
              (date.month < reminder.createdDate.month ||
	    	   (date.month == reminder.createdDate.month &&
	    		date.day <= reminder.createdDate.day)))
	    {
	    	if(date.year == 1389 &&
	    	  (date.month < reminder.createdDate.month ||
	    		(date.month == reminder.createdDate.month &&
	    		 date.day <= reminder.createdDate.day)))
	    	{
	    		//create a clone of the reminder with the given date
	    		Reminder schedule = new Reminder(reminder);
	    		schedule.dateKey = new SimpleDate(date);
                //mark the day in the bool list and update display status in the dayrecord
                dayMarked[CalendarUtil.dayOfYear(date)] = true;
                if(date.month != loadedRecord) {
                    //we should save the old month's collected values before loading in a new month
                    saveRecord();
                }
                //add to day list and run the loading process on it
                this.addReminder(schedule, false, false);
	    	}
	    	//increase the date to the next day by reminder pattern
	    	date = new SimpleDate(date);
	    	// Category 1 is daily, 2 weekly and 3 monthly; advanceDay is relied on to roll an
	    	// overflowing day into the following month.
	    	switch(reminder.category)
	    	{
	    		case 1: ++date.day; break;
	    		case 2: date.day += 7; break;
	    		case 3: ++date.month; break;
	    	}
	    	//stop at the end of the year, otherwise normalize the date
        	if(date.month == 12 && date.day > 30) break;
	    	CalendarUtil.advanceDay(date);
        }
    }

    /**
     * position must be a valid index into that day's list; no range check is made here.
     */
    public final void removeEntry(SimpleDate date, int position, boolean pimSync) {
        //get the day's event list and remove the event at the selected position
        Vector vec = getDayEntries(date);
        Reminder reminder = (Reminder) vec.elementAt(position);
        //cancel the calendar event in the background if both flags are set
        if(reminder.active && reminder.done) {
            Thread t = new Thread(new CancelTask(this, reminder));
            t.start();
        }

        // A repeating occurrence (category above 0) is only removed from memory here; the caller
        // that walks the occurrences saves once after the loop.
        vec.removeElementAt(position);
        //did we remove the last event of this day? un-mark the day if so
        boolean changed = false;
        if(vec.size() == 0) {
            dayMarked[CalendarUtil.dayOfYear(date)] = false;
            changed = true;
        }
        //remove it from the alarm buckets
        changed |= AlarmScheduler.getInstance().removeAlarm(reminder);
        //if any alarms have changed (or days marked changed), resave the cache
        if(changed && reminder.category == 0) saveAll();
        //set the timer for daily alarms and schedule notifications
        if(reminder.category == 0) {
            saveRecord();
            AlarmScheduler.getInstance().scheduleNext();
            //type 2 reminders are also removed from the category store when requested
            if(reminder.iconIndex == 2 && pimSync) {
                SaveSlot tempSlot = new SaveSlot(reminder);
                CategoryStore.getInstance().removeReminder(tempSlot.repeatCode, tempSlot);
            }
        }
    }

    /**
     * Must retrace exactly the dates addReminder generated, using the same step rules, or copies
     * are left behind in other months.
     */
    public final void deleteReminder(Reminder reminder) {
        if(reminder.iconIndex == 9) {
            //walk the occurrences the same way they were spawned and remove each one
            SimpleDate date = new SimpleDate(reminder.dueDate);
            Time time = new Time(reminder.dueTime);
            int hours = 6;
            if(reminder.priority == 1) hours = 8;
            else if(reminder.priority == 2) hours = 12;

            for(int i = 0; i < reminder.timestamp; ++i) {
                Reminder schedule = new Reminder(reminder);
                schedule.dateKey = new SimpleDate(date);
                schedule.dueTime = new Time(time);
                if(date.month != loadedRecord) {
                    saveRecord();
                }
                removeMatching(reminder.category, date, reminder.dueDate, reminder.title);
                // The day stays marked while other reminders remain on it.
                dayMarked[CalendarUtil.dayOfYear(date)] = getDayEntries(date).size() > 0;

                time = new Time(time);
                date = new SimpleDate(date);
                time.hours += hours;
                if(time.hours > 23) {
                    time.hours -= 24;
                    ++date.day;
                    CalendarUtil.advanceDay(date);
                }
            }
            saveRecord();
            saveAll();
            AlarmScheduler.getInstance().scheduleNext();
            return;
        }

        SimpleDate date = new SimpleDate(reminder.dueDate);
        // Unlike scheduleDaily, no year check is made, so it relies on the end-of-year break
        // below.
        while(date.month < reminder.createdDate.month ||
	    	  (date.month == reminder.createdDate.month &&
	    		date.day <= reminder.createdDate.day))
	    {
	    	if(date.month < reminder.createdDate.month ||
	    	  (date.month == reminder.createdDate.month &&
	    		date.day <= reminder.createdDate.day))
	    	{
	    		//yes, the reminder should exist on this day
	    		if(date.month != loadedRecord) {
                    //we should save the old month's collected values before loading in a new month
                    saveRecord();
                }
	    		//find the first reminder matching this type,name and remove it from the month cache
	    		removeMatching(reminder.category, date, reminder.dueDate, reminder.title);
	    	}
	    	//increase the date to the next day by reminder pattern
	    	date = new SimpleDate(date);
	    	switch(reminder.category)
	    	{
	    		case 1: ++date.day; break;
	    		case 2: date.day += 7; break;
	    		case 3: ++date.month; break;
	    	}
	    	//stop at the end of the year, otherwise normalize the date
        	if(date.month == 12 && date.day > 30) break;
	    	CalendarUtil.advanceDay(date);
	    };
        saveRecord();
        saveAll();
        AlarmScheduler.getInstance().scheduleNext();
    }

    /**
     * Only the first match per day is removed, so duplicate occurrences need one call each.
     */
    private void removeMatching(int category, SimpleDate date, SimpleDate dueDate, StringBuffer title) {
	    Vector day = getDayEntries(date);
	    for(int i = 0; i < day.size(); ++i) {
	    	Reminder it = (Reminder) day.elementAt(i);
	    	if(it.category == category &&
	    	(it.dueDate.month == dueDate.month) &&
	    	(it.dueDate.day == dueDate.day) &&
	    	(it.title.toString().compareTo(title.toString()) == 0))
	    	{
	    		//found one matching, we'll remove it just the same way earlier we removed by index
	    		removeEntry(date, i, false);
	    		return;
	    	}
	    }
	}

    public final void replaceEntry(SimpleDate date, int position, Reminder reminder, boolean pimSync) {
        //get the day's event list and replace the reminder at the given index
        Vector vec = getDayEntries(date);
        SaveSlot oldSlot = null;
        // Both the old and new reminder are needed, to decide between writing, cancelling or
        // updating the external calendar event.
        Reminder originalReminder = (Reminder) vec.elementAt(position);

        // An event is in the phone calendar while the alarm (active) and its phone export (done)
        // are both on.
        boolean wasExported = originalReminder.active && originalReminder.done;
        boolean isExported = reminder.active && reminder.done;
        if(wasExported && isExported) {
            Thread t = new Thread(new PimEventWriter(this, originalReminder, reminder));
            t.start();
        }
        else if(wasExported && !isExported) {
            Thread t = new Thread(new CancelTask(this, originalReminder));
            t.start();
        }
        else if(!wasExported && isExported) {
            Thread t = new Thread(new CalendarEventWriter(this, reminder));
            t.start();
        }
        //for a type 2 reminder, keep the old slot
        if(reminder.iconIndex == 2) {
            // The old slot is captured before the list entry is overwritten, so the category store
            // can find the previous entry.
            oldSlot = new SaveSlot(originalReminder);
        }
        //replace the reminder in the alarm bucket and the event cache
        //resave if this day had any updated alarms in it
        if(AlarmScheduler.getInstance().replaceAlarm(originalReminder, reminder)) {
            saveAll();
        }
        vec.setElementAt(reminder, position);
        //save the month record and reschedule
        saveRecord();
        AlarmScheduler.getInstance().scheduleNext();
        //for a type 2 reminder, update the slot
        if(reminder.iconIndex == 2) {
            SaveSlot newSlot = new SaveSlot(reminder);
            CategoryStore.getInstance().replaceReminder(oldSlot.repeatCode, oldSlot, newSlot);
        }
    }

    public final void replaceMatching(SimpleDate date, Reminder original, Reminder updated, boolean pimSync) {
        Vector day = this.getDayEntries(date);
        for(int i = 0; i < day.size(); ++i) {
            Reminder r = (Reminder) day.elementAt(i);
            if(r.sameAs(original)) {
                //replace the reminder in the alarm bucket and the event cache
                if(AlarmScheduler.getInstance().replaceAlarm((Reminder) day.elementAt(i), updated)) {
                    this.saveAll();
                }
                day.setElementAt(updated, i);
                //set the timer for daily alarms and schedule notifications
                saveRecord();
                AlarmScheduler.getInstance().scheduleNext();
                return;
            }
        }
    }

    public final Vector getDayEntries(SimpleDate date) {
        if(ReminderStore.storeDisabled) return new Vector();
        //is the needed record loaded into the data structures?
        if(loadedRecord == date.month) {
            // The returned Vector is the live cached list; callers mutate it directly and must
            // saveRecord before another month is loaded.
            return dayEntries[date.day];
        }
        loadRecord(date.month);
        return dayEntries[date.day];
    }

    public final boolean isDayMarked(SimpleDate date) {
        return dayMarked[CalendarUtil.dayOfYear(date)];
    }

    public final boolean isDayIndexMarked(int dayIndex) {
        return dayMarked[dayIndex];
    }

    /**
     * loadedRecord is set before reading, so if the read fails the cache still claims this month
     * while holding the previous month's lists.
     */
    private void loadRecord(int recordNo) {
        loadedRecord = recordNo;

        try {
            RecordStore rs = RecordStore.openRecordStore("reminders", true);
		    byte[] data = rs.getRecord(recordNo);
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);

            for(int i = 1; i <= 31; ++i)
            {
                // The count is a signed byte, so each day can hold at most 127 reminders before
                // the count wraps.
                int count = dis.readByte();
                Vector vec = new Vector(count);
                for(int e = 0; e < count; ++e) {
                    Reminder r = new Reminder(null, 0, null, null, 0L, null, null, -1, false, null, 0, null, false, false, null, null, 0, null);
                    r.readFrom(dis);
                    vec.addElement(r);
                }
                //store the day's entries
                dayEntries[i] = vec;
            }

            dis.close();
            rs.closeRecordStore();
        }
        catch(Exception e) { e.printStackTrace(); }
    }

    private void saveRecord() {
        // With storage off, or before any month is loaded, no month is cached, so there is nothing
        // to write.
        if(storeDisabled || loadedRecord == 0) return;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        RecordStore rs = null;
        // The month is captured once, because the record written is whichever month is currently
        // cached.
        int recordNo = loadedRecord;

        try {
            for(int i = 1; i <= 31; ++i)
            {
                Vector vec = dayEntries[i];
                dos.writeByte(vec.size());
                for(int e = 0; e < vec.size(); ++e) {
                    Reminder r = (Reminder) vec.elementAt(e);
                    r.writeTo(dos);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            dos.flush();
            byte data[] = baos.toByteArray();
            rs = RecordStore.openRecordStore("reminders",true);
            if(rs.getNumRecords() == 0) {
                this.initRecords(rs);
            }
            // Record ids are the month numbers 1..12, which is why initRecords seeds them in
            // order.
            rs.setRecord(recordNo, data, 0, data.length);
            dos.close();
        }
        catch(Exception e) { e.printStackTrace(); }
        finally { if(rs != null) try { rs.closeRecordStore(); } catch(Exception e) { e.printStackTrace(); }}
    }

    private static void initRecords(RecordStore rs) {
    	//add 13 empty records: 12 months plus the repeating-reminder record
    	byte[] data = {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
    	for(int i = 0; i < 13; ++i) {
	    	try {
                //report progress
                GraphicsUtil.drawProgress(i, 13);
                rs.addRecord(data, 0, data.length);
            } catch (RecordStoreFullException e) { e.printStackTrace();
	    	} catch (RecordStoreException e)     { e.printStackTrace(); }
	    }
    }

    private void saveAll() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        RecordStore rs = null;

        try {
            //write day marked status
            for(int i = 0; i < 367; ++i)
            {
                dos.writeBoolean(dayMarked[i]);
            }
            //get events list from the alarm bucket
            Vector[] buckets = AlarmScheduler.getInstance().getBuckets();
            //write list of days followed by events lists
            dos.writeShort(AlarmScheduler.getInstance().countDaysWithAlarms());
            //we need a SimpleDate to convert day number to month-and-day format
            SimpleDate tempDate = new SimpleDate(1389, 1, 0);
		    for(int i = 1; i <= 366; ++i)
		    {
		    	// The date is advanced before the bucket test so that index i and tempDate always
		    	// describe the same day.
		    	++tempDate.day;
		    	CalendarUtil.advanceDay(tempDate);
		    	//if there's any alarms this day, write the alarms and their day info
		    	Vector bucket = buckets[i];
		    	if(bucket != null && bucket.size() != 0) {
		    		//write the day's mmdd prefix
		    		dos.writeByte(tempDate.month);
		    		dos.writeByte(tempDate.day);
		    		//write the size of the bucket
                    dos.writeShort(bucket.size());
		    		//write the alarms in the bucket
                    for(int e = 0; e < bucket.size(); ++e) {
                        Reminder r = (Reminder) bucket.elementAt(e);
                        r.writeTo(dos);
                    }
		    	}
		    }
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            dos.flush();
            byte data[] = baos.toByteArray();
            rs = RecordStore.openRecordStore("reminders", true);
            if(rs.getNumRecords() == 0) {
                this.initRecords(rs);
            }
            rs.setRecord(13, data, 0, data.length);
            dos.close();
        }
        catch(Exception e) { e.printStackTrace(); }
        finally {
            if(rs != null) {
                try { rs.closeRecordStore(); }
                catch(Exception e) { e.printStackTrace(); }
            }
        }
    }

    public final void removeFromDay(Reminder reminder) {
        //get the day's event list and remove the given reminder
        Vector vec = getDayEntries(reminder.dateKey);
        for(int i = 0; i < vec.size(); ++i) {
            // Only the first matching entry is removed.
            if(reminder.sameAs((Reminder) vec.elementAt(i))) {

                if(reminder.active && reminder.done) {
                    Thread t = new Thread(new CancelTask(this, reminder));
                    t.start();
                }

                vec.removeElementAt(i);
                break;
            }
        }

        //did we remove the last event of this day? un-mark the day if so
        boolean changed = false;
        if(vec.size() == 0) {
            dayMarked[CalendarUtil.dayOfYear(reminder.dateKey)] = false;
            changed = true;
        }
        //remove it from the alarm buckets
        changed |= AlarmScheduler.getInstance().removeAlarm(reminder);
        // The month record is always saved, but record 13 is rewritten only when a mark or an
        // alarm changed.
        if(changed) saveAll();

        saveRecord();
        //set the timer for daily alarms and schedule notifications
        AlarmScheduler.getInstance().scheduleNext();
    }
}
