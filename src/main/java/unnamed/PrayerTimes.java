package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Per-day schedule table loaded once from a bundled binary resource; the singleton holds at most
 * 365 entries, one per day of the year.
 */
public final class PrayerTimes
{

	public static PrayerTimes getInstance()
	{
		if(instance == null)
			instance = new PrayerTimes();
		return instance;
	}

	/**
	 * The constructor loads data at once, so Settings must be ready before the first getInstance
	 * call.
	 */
	public PrayerTimes()
	{
		times = null;
		loadData();
	}

	public final ScheduleTimes getTimesFor(SimpleDate day)
	{
		int dayOfYear = CalendarUtil.dayOfYear(day);
		// dayOfYear is 1-based, so day 1 maps to element 0; the 366th day of a leap year takes the
		// table's last day.
		return (ScheduleTimes)times.elementAt(Math.min(dayOfYear, times.size()) - 1);
	}

	private void loadData()
	{
		InputStream is;
		Settings settings = Settings.getInstance();
		DataInputStream dis = null;
		times = new Vector();
		// Difficulty 0 picks the default table; any other value indexes themeColors one lower, so
		// difficulty 1 uses themeColors[0].
		if(settings.difficulty == 0)
			is = getClass().getResourceAsStream("/cal/pt.bin");
		else
			is = getClass().getResourceAsStream((new StringBuffer("/cal/p/")).append(settings.themeColors[settings.difficulty - 1]).append(".bin").toString());
		dis = new DataInputStream(is);
		try
		{
			do
			{
				// Each record is twelve signed bytes, six hour/minute pairs; reading stops after
				// 365 records or at the first failed read.
				if(times.size() >= 365)
					break;
				ScheduleTimes schedule;
				try
				{
					schedule = new ScheduleTimes();
					schedule.startTime = new Time(dis.readByte(), dis.readByte());
					schedule.endTime = new Time(dis.readByte(), dis.readByte());
					schedule.alarmTime = new Time(dis.readByte(), dis.readByte());
					schedule.snoozeTime = new Time(dis.readByte(), dis.readByte());
					schedule.reminderTime = new Time(dis.readByte(), dis.readByte());
					schedule.deadline = new Time(dis.readByte(), dis.readByte());
				}
				catch(Exception ee)
				{
					break;
				}
				// An hour of 24 in the deadline is folded to 0 so it compares as midnight.
				if(schedule.deadline.hours == 24)
					schedule.deadline.hours = 0;
				times.addElement(schedule);
			} while(true);
			// After the records come a length byte and that many two-byte big-endian characters;
			// high 0x06 and low 0x45 give 0x0645.
			int locLen = dis.readByte();
			StringBuffer sb = new StringBuffer(locLen);
			for(int i = 0; i < locLen; i++)
				sb.append((char)((dis.readUnsignedByte() << 8) + dis.readUnsignedByte()));

			location = sb;
			is.close();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}

	public final StringBuffer getLocation()
	{
		return location;
	}

	public final void computeCurrentPrayer()
	{
		SimpleDate today = CalendarUtil.today();
		ScheduleTimes todayPrayers = getTimesFor(today);
		long totalSeconds = DateUtil.getTimeMillis() / 1000L;
		long totalMinutes = totalSeconds / 60L;
		long hours = totalMinutes / 60L;
		long minutes = totalMinutes % 60L;
		Time tnow = new Time((int)hours, (int)minutes);
		tnow.hours %= 24;
		// Between startTime and alarmTime the next time is alarmTime; dayProgress is the remaining
		// share, 1.0 at startTime and falling toward 0.
		if(tnow.compareTo(todayPrayers.startTime) >= 0 && tnow.compareTo(todayPrayers.alarmTime) < 0)
		{
			currentPrayerName = new StringBuffer("\u0638\u0647\u0631");
			currentPrayerTime = todayPrayers.alarmTime;
			double maxDiff = todayPrayers.alarmTime.secondsBetween(todayPrayers.startTime);
			double diff = todayPrayers.alarmTime.secondsBetween(tnow);
			dayProgress = diff / maxDiff;
		} else
		if(tnow.compareTo(todayPrayers.alarmTime) >= 0 && tnow.compareTo(todayPrayers.reminderTime) < 0)
		{
			currentPrayerName = new StringBuffer("\u0645\u063A\u0631\u0628");
			currentPrayerTime = todayPrayers.reminderTime;
			double maxDiff = todayPrayers.reminderTime.secondsBetween(todayPrayers.alarmTime);
			double diff = todayPrayers.reminderTime.secondsBetween(tnow);
			dayProgress = diff / maxDiff;
		} else
		{
			currentPrayerName = new StringBuffer("\u0635\u0628\u062D");
			currentPrayerTime = todayPrayers.startTime;
			// The span runs from reminderTime to midnight and on to the next startTime; e.g.
			// reminderTime 19:00 and startTime 5:00 give 5h + 5h = 36000 s.
			double maxDiff = (new Time(24, 0)).secondsBetween(todayPrayers.reminderTime) + (double)((todayPrayers.startTime.hours * 60 + todayPrayers.startTime.minutes) * 60);
			double diff;
			// After 15:00 the current time is taken to be before midnight, so the seconds left to
			// midnight are added to those from midnight to startTime.
			if(tnow.compareTo(new Time(15, 0)) > 0)
				diff = (new Time(24, 0)).secondsBetween(tnow) + todayPrayers.startTime.secondsBetween(new Time(0, 0));
			else
				diff = todayPrayers.startTime.secondsBetween(tnow);
			dayProgress = diff / maxDiff;
		}
	}

	private static PrayerTimes instance = null;
	private Vector times;
	private StringBuffer location;
	public StringBuffer currentPrayerName;
	public Time currentPrayerTime;
	public double dayProgress;

}
