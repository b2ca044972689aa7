package unnamed;

/**
 * Removes a reminder's exported event from the phone calendar: the event is found as
 * PimEventWriter finds it, by start time, the fixed location tag and the title.
 */
final class CancelTask implements Runnable {

	private final Reminder reminder;
	private final ReminderStore owner;

	public CancelTask(ReminderStore owner, Reminder reminder) {
		this.owner = owner;
		this.reminder = reminder;
	}

	public void run() {
		// Runs on the calling thread. The null third argument is what makes this a cancel rather
		// than an export.
		new PimEventWriter(owner, reminder, null).run();
	}
}
