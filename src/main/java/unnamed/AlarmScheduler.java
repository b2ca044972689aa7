/*
 * Keeps reminders in per-day buckets indexed by day of year and fires alarms from them. addAlarm,
 * removeAlarm and replaceAlarm file a reminder under its dueDate when its category is 0, and under
 * its dateKey otherwise. scheduleNext looks from today forward for the earliest upcoming due
 * moment and keeps every reminder that ties at it. It then starts a thread whose run sleeps until
 * that moment, sounds the alarm, shows one dialog per reminder and schedules again.
 * RunGuard.mainThread names the thread that owns the current schedule. fireMissedAlarms replays
 * reminders that fell between NegarApp.lastRemindTime and now.
 */
package unnamed;

import app.NegarApp;

import java.io.DataOutputStream;
import java.util.Vector;

import sama.framework.app.AppCanvas;
import sama.framework.app.Application;
import sama.framework.app.BaseScreen;
import sama.framework.app.StorageUtil;

public final class AlarmScheduler implements Runnable {

    /**
     * Slots are indexed by CalendarUtil.dayOfYear, and countDaysWithAlarms reads slots 1 through
     * 366. A slot stays null until addAlarm or setBucket fills it.
     */
    private Vector[] bucketsByDay;
    private static AlarmScheduler instance = null;
    private Vector pendingAlarms;
    private SoundPlayer player;
    private static Time nextAlarmTime;
    private static int daysUntilNext;

    public static AlarmScheduler getInstance() {
	if (instance == null) {
	    instance = new AlarmScheduler();
	}
	return instance;
    }

    public AlarmScheduler() {
	bucketsByDay = new Vector[367];
	pendingAlarms = null;
	player = new SoundPlayer();
    }

    public final void scheduleNext() {
	// Clearing the owner field makes a thread already sleeping in run return when it wakes,
	// because it no longer matches.
	saveState();
	RunGuard.mainThread = null;
	int todayIndex = CalendarUtil.dayOfYear(CalendarUtil.today());
	Time currentTime = Clock.now();
	Vector candidates = new Vector();
	// sentinels later than any real alarm
	nextAlarmTime = new Time(25, 61);
	daysUntilNext = 400;
	int offset = 0;
	// The scan stops at index 366 and does not continue past that index.
	while (todayIndex + offset <= 366) {
	    Vector dayAlarms = bucketsByDay[todayIndex + offset];
	    if (dayAlarms != null) {
		for (int i = 0; i < dayAlarms.size(); i++) {
		    Reminder r = (Reminder) dayAlarms.elementAt(i);
		    boolean isFuture = false;
		    // An alarm on a later day always counts. On today, only an alarm due strictly after
		    // now counts, so one due in the current minute is skipped.
		    if (offset > 0) {
			isFuture = true;
		    } else if (offset == 0 && r.dueTime.compareTo(currentTime) > 0) {
			isFuture = true;
		    }
		    if (!isFuture) {
			continue;
		    }
		    boolean isEarlier = false;
		    // The 400-day and 25:61 sentinels guarantee that the first upcoming alarm qualifies.
		    // After that, an alarm qualifies only on an earlier day, or on the same day at or
		    // before the best time so far.
		    if (offset < daysUntilNext) {
			isEarlier = true;
		    } else if (daysUntilNext == offset && r.dueTime.compareTo(nextAlarmTime) <= 0) {
			isEarlier = true;
		    }
		    if (!isEarlier) {
			continue;
		    }
		    // A tie keeps the collected list and adds to it, while a strictly earlier alarm clears
		    // the list first. Example: today 09:00, then 08:00, then another 08:00 leaves both
		    // 08:00 reminders.
		    boolean isStrictlyEarlier = !(daysUntilNext == offset && r.dueTime.compareTo(nextAlarmTime) == 0);
		    if (isStrictlyEarlier) {
			candidates.removeAllElements();
		    }
		    nextAlarmTime.hours = r.dueTime.hours;
		    nextAlarmTime.minutes = r.dueTime.minutes;
		    daysUntilNext = offset;
		    candidates.addElement(r);
		}
	    }
	    offset++;
	}
	pendingAlarms = candidates;
	if (pendingAlarms.size() > 0) {
	    new Thread(this).start();
	}
    }

    public final void fireMissedAlarms() {
	// A missing last reminder time, or one of 00:00, means there is nothing to catch up on.
	if (NegarApp.lastRemindTime == null || (NegarApp.lastRemindTime.hours == 0 && NegarApp.lastRemindTime.minutes == 0)) {
	    return;
	}
	int todayIndex = CalendarUtil.dayOfYear(CalendarUtil.today());
	int lastRemindIndex = CalendarUtil.dayOfYear(NegarApp.lastRemindDate);
	Time currentTime = Clock.now();
	Vector missed = new Vector();
	int offset = 0;
	// The walk covers the last reminder's day through today inclusive. If the stored day index is
	// after today's, no day is visited.
	while (offset <= todayIndex - lastRemindIndex) {
	    Vector dayAlarms = bucketsByDay[lastRemindIndex + offset];
	    if (dayAlarms != null) {
		for (int i = 0; i < dayAlarms.size(); i++) {
		    Reminder r = (Reminder) dayAlarms.elementAt(i);
		    // Example: the last reminder was yesterday at 10:00 and it is now 09:00. Yesterday's
		    // 11:00 and today's 08:30 are missed, but today's 09:30 is not, and neither is
		    // yesterday's 10:00.
		    boolean afterLast = false;
		    if (offset > 0) {
			afterLast = true;
		    } else if (offset == 0 && r.dueTime.compareTo(NegarApp.lastRemindTime) > 0) {
			afterLast = true;
		    }
		    if (!afterLast) {
			continue;
		    }
		    boolean beforeNow = false;
		    if (lastRemindIndex + offset < todayIndex) {
			beforeNow = true;
		    } else if (lastRemindIndex + offset == todayIndex && r.dueTime.compareTo(currentTime) <= 0) {
			beforeNow = true;
		    }
		    if (beforeNow) {
			missed.addElement(r);
		    }
		}
	    }
	    offset++;
	}
	if (missed.size() > 0) {
	    playAlarmSound();
	    new Thread(new Runnable() {
		public void run() {
		    showMissed(missed);
		}
	    }).start();
	}
	saveState();
    }

    /**
     * The main menu's first draw runs while the splash is still the screen, so the reminders wait
     * until the start screen is up.
     */
    private static void showMissed(Vector missed) {
	while (AppCanvas.getScreen() == null || AppCanvas.getScreen() instanceof app.SplashScreen) {
	    Sleeper.sleep(100);
	}
	for (int j = 0; j < missed.size(); j++) {
	    Reminder m = (Reminder) missed.elementAt(j);
	    ProfileScreen2 dialog = new ProfileScreen2(AppCanvas.getScreen(), m);
	    Application.appViewer.setScreen(dialog);
	}
    }

    public final void run() {
	Thread owner = Thread.currentThread();
	RunGuard.mainThread = Thread.currentThread();
	double diffSeconds = nextAlarmTime.secondsBetween(Clock.now());
	// Whole days become milliseconds and the seconds from secondsBetween are added. Example: 1 day
	// plus 3600 s gives 86,400,000 + 3,600,000 = 90,000,000 ms.
	long waitMs = (long) (daysUntilNext * 24 * 60 * 60 * 1000L + diffSeconds * 1000);
	try {
	    Thread.sleep(waitMs);
	} catch (InterruptedException e) {
	    e.printStackTrace();
	}
	// a newer schedule has replaced this thread
	if (!owner.equals(RunGuard.mainThread)) {
	    return;
	}
	BaseScreen screen = AppCanvas.getScreen();
	while (screen == null) {
	    try {
		Thread.sleep(100L);
	    } catch (InterruptedException e) {
		e.printStackTrace();
	    }
	    screen = AppCanvas.getScreen();
	}
	Application.unhide();
	playAlarmSound();
	for (int i = 0; i < pendingAlarms.size(); i++) {
	    Reminder r = (Reminder) pendingAlarms.elementAt(i);
	    ProfileScreen2 dialog = new ProfileScreen2(AppCanvas.getScreen(), r);
	    Application.appViewer.setScreen(dialog);
	}
	saveState();
	scheduleNext();
    }

    public final boolean removeAlarm(Reminder alarm) {
	if (!alarm.active) {
	    return false;
	}
	// removeAlarm and addAlarm use this same key rule, which lets removal search the bucket the
	// reminder was filed in.
	SimpleDate key = (alarm.category == 0) ? alarm.dueDate : alarm.dateKey;
	int dayIndex = CalendarUtil.dayOfYear(key);
	Vector bucket = bucketsByDay[dayIndex];
	if (bucket == null) {
	    return false;
	}
	for (int i = 0; i < bucket.size(); i++) {
	    Reminder r = (Reminder) bucket.elementAt(i);
	    if (r.sameAs(alarm)) {
		bucket.removeElementAt(i);
		return true;
	    }
	}
	return true;
    }

    public final boolean addAlarm(Reminder alarm) {
	if (!alarm.active || alarm.done) {
	    return false;
	}
	SimpleDate key = (alarm.category == 0) ? alarm.dueDate : alarm.dateKey;
	int dayIndex = CalendarUtil.dayOfYear(key);
	Vector bucket = bucketsByDay[dayIndex];
	if (bucket == null) {
	    bucket = new Vector();
	    bucketsByDay[dayIndex] = bucket;
	}
	bucket.addElement(alarm);
	return true;
    }

    public final boolean replaceAlarm(Reminder oldVersion, Reminder newVersion) {
	// The non-short-circuit | runs addAlarm even when the removal fails. The result is true if
	// either step returned true.
	return removeAlarm(oldVersion) | addAlarm(newVersion);
    }

    public final void setBucket(int dayIndex, Vector bucket) {
	bucketsByDay[dayIndex] = bucket;
    }

    public final Vector[] getBuckets() {
	return bucketsByDay;
    }

    public final int countDaysWithAlarms() {
	int count = 0;
	for (int i = 1; i <= 366; i++) {
	    Vector v = bucketsByDay[i];
	    if (v != null && v.size() != 0) {
		count++;
	    }
	}
	return count;
    }

    /**
     * Writes a flag, then the hour, minute, month and day of now, as one record. The record is
     * named rr while ReminderStore.storeDisabled is set and r otherwise. Any failure is printed
     * and ignored.
     */
    private static void saveState() {
	try {
	    DataOutputStream dos = StorageUtil.openOutput();
	    SimpleDate today = CalendarUtil.today();
	    Time now = Clock.now();
	    boolean everSaved = true;
	    dos.writeBoolean(everSaved);
	    dos.writeByte(now.hours);
	    dos.writeByte(now.minutes);
	    dos.writeByte(today.month);
	    dos.writeByte(today.day);
	    if (ReminderStore.storeDisabled) {
		StorageUtil.saveRecord("rr", dos);
	    } else {
		StorageUtil.saveRecord("r", dos);
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    private void playAlarmSound() {
	Settings settings = Settings.getInstance();
	// A setting of 0 silences the alarm.
	if (settings.alarmVoice == 0) {
	    return;
	}
	String soundPath = "/alarm.amr";
	// The volume scales with the setting: a value of 3 gives level 90.
	int volume = settings.alarmVoice * 30;
	int repeatCount = 2;
	String mimeType = "audio/amr";
	player.play(soundPath, mimeType, volume, repeatCount);
    }
}
