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
		// City 0 picks the default table; any other value indexes cityTableIds one lower, so
		// city 1 uses cityTableIds[0].
		if(settings.prayerCity == 0)
			is = getClass().getResourceAsStream("/cal/pt.bin");
		else
			is = getClass().getResourceAsStream((new StringBuffer("/cal/p/")).append(settings.cityTableIds[settings.prayerCity - 1]).append(".bin").toString());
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
					schedule.fajr = new Time(dis.readByte(), dis.readByte());
					schedule.sunrise = new Time(dis.readByte(), dis.readByte());
					schedule.dhuhr = new Time(dis.readByte(), dis.readByte());
					schedule.sunset = new Time(dis.readByte(), dis.readByte());
					schedule.maghrib = new Time(dis.readByte(), dis.readByte());
					schedule.midnight = new Time(dis.readByte(), dis.readByte());
				}
				catch(Exception ee)
				{
					break;
				}
				// An hour of 24 in midnight is folded to 0 so it compares as 00:00.
				if(schedule.midnight.hours == 24)
					schedule.midnight.hours = 0;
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
		Time now = new Time((int)hours, (int)minutes);
		now.hours %= 24;
		// Between fajr and dhuhr the next time is dhuhr; dayProgress is the remaining
		// share, 1.0 at fajr and falling toward 0.
		if(now.compareTo(todayPrayers.fajr) >= 0 && now.compareTo(todayPrayers.dhuhr) < 0)
		{
			currentPrayerName = new StringBuffer("\u0638\u0647\u0631");
			currentPrayerTime = todayPrayers.dhuhr;
			double maxDiff = todayPrayers.dhuhr.secondsBetween(todayPrayers.fajr);
			double diff = todayPrayers.dhuhr.secondsBetween(now);
			dayProgress = diff / maxDiff;
		} else
		if(now.compareTo(todayPrayers.dhuhr) >= 0 && now.compareTo(todayPrayers.maghrib) < 0)
		{
			currentPrayerName = new StringBuffer("\u0645\u063A\u0631\u0628");
			currentPrayerTime = todayPrayers.maghrib;
			double maxDiff = todayPrayers.maghrib.secondsBetween(todayPrayers.dhuhr);
			double diff = todayPrayers.maghrib.secondsBetween(now);
			dayProgress = diff / maxDiff;
		} else
		{
			currentPrayerName = new StringBuffer("\u0635\u0628\u062D");
			currentPrayerTime = todayPrayers.fajr;
			// The span runs from maghrib to midnight and on to the next fajr; e.g.
			// maghrib 19:00 and fajr 5:00 give 5h + 5h = 36000 s.
			double maxDiff = (new Time(24, 0)).secondsBetween(todayPrayers.maghrib) + (double)((todayPrayers.fajr.hours * 60 + todayPrayers.fajr.minutes) * 60);
			double diff;
			// After 15:00 the current time is taken to be before midnight, so the seconds left to
			// midnight are added to those from midnight to fajr.
			if(now.compareTo(new Time(15, 0)) > 0)
				diff = (new Time(24, 0)).secondsBetween(now) + todayPrayers.fajr.secondsBetween(new Time(0, 0));
			else
				diff = todayPrayers.fajr.secondsBetween(now);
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
