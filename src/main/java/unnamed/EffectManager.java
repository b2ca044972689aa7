package unnamed;

import sama.framework.app.AppCanvas;
import sama.framework.app.Application;
import sama.framework.app.BaseScreen;

/**
 * schedules the next prayer time and shows the alert screen whenever the
 * schedule time comes
 */
public final class EffectManager implements Runnable {

	private static EffectManager instance = null;

	private SoundPlayer player;
	private StringBuffer prayerName;
	private double secondsUntil;
	private double reminderLeadSeconds;
	private boolean alarmEnabled;

	public static EffectManager getInstance() {
		if (instance == null) {
			instance = new EffectManager();
		}
		return instance;
	}

	public EffectManager() {
		this.player = new SoundPlayer();
	}

	/**
	 * Finds which of three windows the current time falls in. Sets the name, the seconds until
	 * that time, whether the alarm is on, and an optional early reminder. Then starts a new
	 * waiting thread.
	 */
	public final void scheduleNext() {
		Settings settings;
		ScheduleTimes times;
		Time now;
		long timeMillis;

		settings = Settings.getInstance();
		times = PrayerTimes.getInstance().getTimesFor(CalendarUtil.today());

		timeMillis = DateUtil.getTimeMillis();
		timeMillis /= 1000; // now the time is expressed in numbers of seconds
		now = new Time((int) (timeMillis / 3600),
				(int) ((timeMillis % 3600) / 60));
		// Keeps only the time of day.
		now.hours %= 24;
		reminderLeadSeconds = 0;

		if (now.compareTo(times.fajr) >= 0
				&& now.compareTo(times.dhuhr) < 0) {
			prayerName = new StringBuffer("\u0638\u0647\u0631");
			secondsUntil = times.dhuhr.secondsBetween(now);
			alarmEnabled = settings.dhuhrAzanOn;
			if (alarmEnabled) {
				int leadSeconds = settings.dhuhrLeadMinutes * 60;
				reminderLeadSeconds = 0;
				// The lead time is in seconds and is used only if more than 30 seconds beyond it
				// remain. A setting of 10 gives leadSeconds 600 and needs secondsUntil above 630.
				if (secondsUntil > (leadSeconds + 30)) {
					reminderLeadSeconds = leadSeconds;
				}
			}
		} else if (now.compareTo(times.dhuhr) >= 0
				&& now.compareTo(times.maghrib) < 0) {
			prayerName = new StringBuffer("\u0645\u063a\u0631\u0628");
			secondsUntil = times.maghrib.secondsBetween(now);
			alarmEnabled = settings.maghribAzanOn;
			if (alarmEnabled) {
				int leadSeconds = settings.maghribLeadMinutes * 60;
				reminderLeadSeconds = 0;
				if (secondsUntil > (leadSeconds + 30)) {
					reminderLeadSeconds = leadSeconds;
				}
			}
		} else {
			prayerName = new StringBuffer("\u0635\u0628\u062d");
			secondsUntil = 0;
			// After 15:00 the start time is taken as tomorrow's. Now 22:00 with start 04:30 gives
			// 7200 + 16200 = 23400 seconds.
			if (now.compareTo(new Time(15, 0)) > 0) {
				secondsUntil = new Time(24, 0).secondsBetween(now)
						+ times.fajr.secondsBetween(new Time(0, 0));
			} else {
				secondsUntil = times.fajr.secondsBetween(now);
			}
			alarmEnabled = settings.fajrAzanOn;
			if (alarmEnabled) {
				int leadSeconds = settings.fajrLeadMinutes * 60;
				reminderLeadSeconds = 0;
				if (secondsUntil > (leadSeconds + 30)) {
					reminderLeadSeconds = leadSeconds;
				}
			}
		}

		new Thread(this).start();
	}

	public final void start() {
		scheduleNext();
	}

	public final void reset() {
		scheduleNext();
	}

	public final void run() {
		Thread thisThread = Thread.currentThread();
		// Every scheduleNext starts a thread, and the newest one registers here. An older thread
		// that wakes and finds another registered returns without acting.
		RunGuard.alarmThread = Thread.currentThread();
		try {
			if (reminderLeadSeconds > 0) {
				Thread.sleep((long) ((secondsUntil - reminderLeadSeconds) * 1000));
			} else {
				Thread.sleep((long) (secondsUntil * 1000));
			}
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
		if (!thisThread.equals(RunGuard.alarmThread)) {
			// cancelled thread : do nothing
			return;
		}

		// After a reminder fires, the remaining time is about leadSeconds, which is not above
		// leadSeconds + 30. So the next scheduleNext waits for the time itself. mins: 600 becomes 10.
		if (reminderLeadSeconds > 0) {
			BaseScreen screen = AppCanvas.getScreen();
			// Polls every 100 ms until some screen is shown.
			while (screen == null) {
				// busy waiting for a screen to be displayed
				try {
					Thread.sleep(100);
				} catch (InterruptedException ex1) {
					ex1.printStackTrace();
				}
				screen = AppCanvas.getScreen();
			}
			Settings settings = Settings.getInstance();
			// Sound plays only when settings.alarmVoice is nonzero.
			if (settings.alarmVoice != 0) {
				player.play("/alarm.amr", "audio/amr", settings.alarmVoice * 30,
						2);
			}
			int mins = (int) (reminderLeadSeconds / 60);
			StringBuffer message = new StringBuffer(mins
					+ " \u062f\u0642\u064a\u0642\u0647 \u0645\u0627\u0646\u062f\u0647 \u0628\u0647 \u0627\u0630\u0627\u0646 "
					+ prayerName);
			Application.appViewer.setScreen(new ProfileScreen2(screen, message));
			scheduleNext();
		} else {
			if (alarmEnabled) {
				BaseScreen screen = AppCanvas.getScreen();
				while (screen == null) {
					// busy waiting for a screen to be displayed
					try {
						Thread.sleep(100);
					} catch (InterruptedException ex1) {
						ex1.printStackTrace();
					}
					screen = AppCanvas.getScreen();
				}
				// The current screen is hidden before the alert replaces it, and it is handed to
				// the alert.
				screen.onHide();
				Application.appViewer.setScreen(new AzanScreen(screen));
			}
			scheduleNext();
		}
	}
}
