package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import unnamed.AzanScreen;
import unnamed.CalendarScreen3;
import unnamed.CalendarUtil;
import unnamed.Clock;
import unnamed.MainMenuScreen;
import unnamed.MenuScreen5;
import unnamed.OptionsScreen;
import unnamed.PrayerTimes;
import unnamed.ProfileScreen2;
import unnamed.ReminderStore;
import unnamed.ScheduleTimes;
import unnamed.Settings;
import unnamed.Time;

/**
 * Background azan (EffectManager): the reminder N minutes before an azan switched on in the settings
 * (ProfileScreen2), then AzanScreen at its time. Azan reminders are a full-edition setting. The user's clock
 * correction (Clock) puts the azan a minute or two ahead; the program counts in whole minutes.
 */
public class AzanTest extends MidletHarness {

    /**
     * One minute in milliseconds. Each wait below adds 15 s on top, because the program counts in
     * whole minutes and the azan only comes on the next minute tick.
     */
    private static final int MINUTE = 60000;

    /** Each test starts with a free-edition first run; relaunchFullEdition switches. */
    @Before
    public void freeEditionFirst() {
        // Set before every test, so each one starts from the free edition; azan reminders only
        // work after relaunchFullEdition.
        ReminderStore.storeDisabled = true;
    }

    @Test
    public void reminderThenAzanAtNoon() {
        toMainMenu(true);
        relaunchFullEdition();
        Time noon = today().dhuhr;
        // Two minutes before dhuhr. With a lead of 1 minute, the reminder is due one minute from
        // now and the azan one minute after that.
        Clock.setTime(new Time(noon.hours, noon.minutes - 2));
        keys(RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, FIRE); // settings
        assertEquals(OptionsScreen.class, screen().getClass());
        keys(DOWN, DOWN, DOWN, DOWN, LEFT, DOWN, CLEAR, '1', SOFT_RIGHT); // noon azan on, 1 minute before
        assertEquals(MainMenuScreen.class, screen().getClass());
        Settings stored = new Settings();
        assertTrue(stored.dhuhrAzanOn);
        assertEquals(1, stored.dhuhrLeadMinutes);

        // Each wait allows up to 75 s: one whole minute plus slack for the tick and the clock
        // correction.
        await(ProfileScreen2.class, MINUTE + 15000); // "1 minute to the noon azan"
        keys(FIRE);
        assertEquals(MainMenuScreen.class, screen().getClass());
        await(AzanScreen.class, MINUTE + 15000);
        keys(FIRE);
        assertEquals(MainMenuScreen.class, screen().getClass());
    }

    /** An azan switched off gives neither its reminder nor the azan, also right after it was on. */
    @Test
    public void azanSwitchedOffGivesNothing() {
        toMainMenu(true);
        relaunchFullEdition();
        Time noon = today().dhuhr;
        Clock.setTime(new Time(noon.hours, noon.minutes - 2));
        keys(RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, FIRE, DOWN, DOWN, DOWN, DOWN, LEFT, DOWN, CLEAR, '1', SOFT_RIGHT);
        // The clock moves to the minute the reminder would be due, so a reminder still armed would
        // show up during the loop below.
        Clock.setTime(new Time(noon.hours, noon.minutes - 1));
        keys(FIRE, DOWN, DOWN, DOWN, DOWN, LEFT, SOFT_RIGHT); // noon azan off again
        assertEquals(false, new Settings().dhuhrAzanOn);
        // The test watches for 70 s, past the azan's own minute, and the main menu has to stay on
        // screen the whole time.
        long end = System.currentTimeMillis() + MINUTE + 10000;
        while (System.currentTimeMillis() < end) {
            settle();
            assertEquals(MainMenuScreen.class, screen().getClass());
        }
    }

    /** Simple mode: the calendar it starts on starts the azan thread; the maghrib azan comes at its time. */
    @Test
    public void maghribAzanInSimpleMode() {
        toMainMenu(false);
        relaunchFullEdition();
        keys(SOFT_LEFT, DOWN, DOWN, DOWN, DOWN, DOWN, FIRE); // settings
        assertEquals(OptionsScreen.class, screen().getClass());
        keys(DOWN, DOWN, DOWN, DOWN, DOWN, LEFT, SOFT_RIGHT); // maghrib azan on (5 minutes before)
        assertEquals(MenuScreen5.class, screen().getClass());
        Time maghrib = today().maghrib;
        // One minute before maghrib, the 5-minute reminder is already past, so only the azan
        // itself is awaited.
        Clock.setTime(new Time(maghrib.hours, maghrib.minutes - 1));
        // Relaunch so the simple-mode calendar starts the azan thread with the stored setting.
        relaunch();
        assertEquals(CalendarScreen3.class, screen().getClass());
        await(AzanScreen.class, MINUTE + 15000);
        keys(FIRE);
        assertEquals(CalendarScreen3.class, screen().getClass());
    }

    private static ScheduleTimes today() {
        return PrayerTimes.getInstance().getTimesFor(CalendarUtil.today());
    }

    private static void await(Class<?> screenClass, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (screen().getClass() != screenClass && System.currentTimeMillis() < end) {
            settle();
        }
        assertEquals(screenClass, screen().getClass());
    }
}
