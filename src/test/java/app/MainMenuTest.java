package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import sama.framework.app.Application;
import unnamed.AnalogClock;
import unnamed.ButtonStyle;
import unnamed.CalendarScreen2;
import unnamed.CalendarUtil;
import unnamed.DateWheel;
import unnamed.MainMenuScreen;
import unnamed.MenuScreen5;
import unnamed.MenuScreen8;
import unnamed.OptionsScreen;
import unnamed.PrayerTimes;
import unnamed.ReminderStore;
import unnamed.ScrollPicker;
import unnamed.SimpleDate;

/** The main menu: the dashboard, the carousel and its keys, the simple menu, and exit. */
public class MainMenuTest extends MidletHarness {

    /**
     * storeDisabled is static and outlives the test. fullEditionExitHidesOrQuits clears it, so it
     * is reset for whatever runs next in this JVM.
     */
    @After
    public void freeEdition() {
        ReminderStore.storeDisabled = true;
    }

    /** A first run by keys (graphic) with the clock form set to hh:mm. */
    private static void firstRunAt(char h1, char h2, char m1, char m2) {
        clearRms();
        relaunch();
        keys(FIRE, FIRE, FIRE); // graphic mode, the notice, membership
        assertEquals(OptionsScreen.class, screen().getClass());
        // The characters are sent as key codes. '0', '9', '3', '0' set the clock to 09:30.
        keys(h1, h2, m1, m2, SOFT_RIGHT);
        assertEquals(MainMenuScreen.class, screen().getClass());
    }

    /** A sum over a rectangle of the phone's screen, to see whether it changes. */
    private static long area(int x, int y, int w, int h) {
        long sum = 0;
        for (int i = x; i < x + w; i++) {
            for (int j = y; j < y + h; j++) {
                // A running hash of the pixels in order, e.g. two pixels a, b give a*31 + b. Long
                // overflow only wraps, which is enough to tell a change.
                sum = sum * 31 + pixel(i, j);
            }
        }
        return sum;
    }

    private static int menuIndex() throws InterruptedException {
        // The index is read after the slide, when selectedIndex has settled.
        Thread.sleep(800); // the carousel's slide
        return ((ScrollPicker) field(screen(), "menuPanel")).selectedIndex;
    }

    private static SimpleDate nextDay(SimpleDate d) {
        SimpleDate next = new SimpleDate(d);
        next.day++;
        CalendarUtil.advanceDay(next);
        return next;
    }

    @Test
    public void dashboardShowsTheNextAzanTheRunningClockAndTheDayWheel() throws Exception {
        firstRunAt('0', '9', '3', '0');
        Thread.sleep(500); // ScreenRenderer's thread
        PrayerTimes prayers = PrayerTimes.getInstance();
        assertEquals("\u0638\u0647\u0631", prayers.currentPrayerName.toString()); // at 09:30 the next azan is noon
        assertEquals(0, prayers.currentPrayerTime.compareTo(prayers.getTimesFor(CalendarUtil.today()).dhuhr));
        long clockFace = area(153, 10, 80, 80);
        // 1.5 s takes in at least one tick of a seconds hand.
        Thread.sleep(1500);
        assertTrue("the analog clock ticks", clockFace != area(153, 10, 80, 80));
        assertTrue((Boolean) field(field(screen(), "clock"), "running"));

        DateWheel wheel = (DateWheel) field(screen(), "dateWheel");
        SimpleDate today = new SimpleDate(CalendarUtil.today());
        CalendarUtil.advanceDay(today); // the calendar's year
        assertEquals(0, today.compareTo(wheel.getSelectedDate()));
        // DOWN turns the wheel one day on.
        keys(DOWN);
        Thread.sleep(800);
        SimpleDate selected = wheel.getSelectedDate();
        assertEquals(0, nextDay(today).compareTo(selected));
        keys(FIRE); // item 0: the calendar on the wheel's day
        assertEquals(CalendarScreen2.class, screen().getClass());
        assertEquals(0, selected.compareTo((SimpleDate) field(screen(), "selectedDate")));
    }

    @Test
    public void carouselKeysMoveAroundTheTenItemsAndOpenOne() throws Exception {
        toMainMenu(true);
        assertEquals(0, menuIndex());
        keys(RIGHT);
        assertEquals(1, menuIndex());
        keys(LEFT);
        assertEquals(0, menuIndex());
        keys(LEFT);
        assertEquals("wraps to exit", 9, menuIndex());
        // '6' and '4' move as RIGHT and LEFT do. '6' from item 9 wraps to 0.
        keys('6');
        assertEquals(0, menuIndex());
        keys('4');
        assertEquals(9, menuIndex());
        keys('5'); // opens the item: exit asks "are you sure?"
        assertEquals(ButtonStyle.class, screen().getClass());
        keys(SOFT_LEFT); // no
        assertEquals(MainMenuScreen.class, screen().getClass());
        // "No" leaves the MIDlet running.
        assertNotNull(Application.instance);
    }

    @Test
    public void simpleMenuListOpensItsItemsByFire() {
        toMainMenu(false);
        keys(DOWN, DOWN, DOWN, DOWN, DOWN, FIRE); // item 6: settings
        assertEquals(OptionsScreen.class, screen().getClass());
        keys(SOFT_LEFT);
        assertEquals(MenuScreen5.class, screen().getClass());
        keys(UP, UP, UP, UP, UP, SOFT_RIGHT); // item 0: the calendar, by the right soft key
        assertEquals(unnamed.CalendarScreen3.class, screen().getClass());
    }

    @Test
    public void exitAsksAndQuits() throws Exception {
        toMainMenu(true);
        keys(LEFT);
        // Called only for its wait; the index is not needed.
        menuIndex();
        keys(FIRE);
        assertEquals(ButtonStyle.class, screen().getClass());
        quitBy(FIRE); // yes

        toMainMenu(false);
        // UP from the first item wraps to the last.
        keys(UP, FIRE); // the last item: exit
        assertEquals(ButtonStyle.class, screen().getClass());
        quitBy(FIRE);
    }

    @Test
    public void fullEditionExitHidesOrQuits() throws Exception {
        toMainMenu(true);
        // relaunchFullEdition needs the "rr" record that the first run in toMainMenu wrote.
        relaunchFullEdition();
        keys(LEFT);
        menuIndex();
        keys(FIRE);
        assertEquals(MenuScreen8.class, screen().getClass());
        keys(FIRE); // hide: the program stays resident for its alarms
        assertEquals(MainMenuScreen.class, screen().getClass());
        assertNotNull(Application.instance);
        keys(FIRE, DOWN); // exit again (the carousel stayed on it), full exit
        assertEquals(MenuScreen8.class, screen().getClass());
        quitBy(FIRE);
    }

    /** Presses a key that quits the MIDlet (the display goes, so no sync), and waits for the quit. */
    private static void quitBy(int key) throws InterruptedException {
        // Not keys(): its settle would sync with a display that is gone once the MIDlet quits.
        da.keyPressed(key);
        da.keyReleased(key);
        // Waits at most 50 x 100 ms = 5 s.
        for (int i = 0; i < 50 && Application.instance != null; i++) {
            Thread.sleep(100);
        }
        assertNull(Application.instance);
        assertNull(Application.appViewer);
    }
}
