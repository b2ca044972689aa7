/*
 * Start-up tests clear the record stores, relaunch the MIDlet and follow the first run by keys:
 * the display-mode menu, the notice, the membership step that sends an SMS, and the clock form.
 * They then relaunch to check that the stored choices lead straight to the main menu or the simple
 * calendar. Other tests cover keeping a typed minute digit, a screen too wide for the app, and
 * both start paths on a 176x220 device. sentAfter polls the SENT list of the emulator's SMS
 * connection, because the message is handed over on another thread.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.cldc.sms.Connection;

import sama.framework.app.Application;
import unnamed.CalendarScreen3;
import unnamed.Clock;
import unnamed.MainMenuScreen;
import unnamed.MenuScreen5;
import unnamed.OptionsScreen;
import unnamed.Settings;
import unnamed.Time;

/** Start-up: the first run (mode choice, free-edition notice and its SMS, clock form), the second start, the screen size. */
public class StartupTest extends MidletHarness {

    /** Waits up to 5 s for the SMS thread to hand its message to the stand-in. */
    private static int sentAfter(int before) throws InterruptedException {
        // Polls at most 50 times, 100 ms apart, stopping once the size differs from before; if
        // nothing arrives it returns the unchanged size, so the caller's assertion fails instead
        // of hanging.
        for (int i = 0; i < 50 && Connection.SENT.size() == before; i++) {
            Thread.sleep(100);
        }
        return Connection.SENT.size();
    }

    @Test
    public void firstRunByKeysReachesTheMainMenuAndTheSecondStartGoesStraightThere() throws Exception {
        // clearRms wipes stored settings so the relaunch is a true first run; without it the mode
        // menu would be skipped.
        clearRms();
        relaunch();
        assertEquals(MenuScreen.class, screen().getClass());
        keys(FIRE); // graphic mode
        assertEquals(AboutScreen.class, screen().getClass());
        keys(FIRE); // the notice's OK: the membership note
        // The count is taken before the FIRE that leaves the notice, because that key starts the
        // send.
        int sent = Connection.SENT.size();
        keys(FIRE); // membership: leaves the notice
        assertEquals(sent + 1, sentAfter(sent));
        // Each SENT entry is a String array holding the address first and the message body second.
        String[] sms = (String[]) Connection.SENT.lastElement();
        assertEquals("sms://+10000000000", sms[0]);
        assertEquals("APP_ID", sms[1]);
        assertEquals(OptionsScreen.class, screen().getClass());
        // The clock stays unsynced until the clock form is submitted.
        assertFalse(Clock.isSynced());
        keys('0', '9', '3', '0', SOFT_RIGHT); // the clock: 09:30, submit
        assertEquals(MainMenuScreen.class, screen().getClass());
        assertTrue(Clock.isSynced());
        Time now = Clock.now();
        assertEquals(9, now.hours);
        // Either minute is accepted because a minute boundary may pass between setting the clock
        // and reading it.
        assertTrue(now.minutes == 30 || now.minutes == 31);
        assertEquals(0, Settings.getInstance().displayMode);

        relaunch();
        assertEquals(MainMenuScreen.class, screen().getClass());
        assertEquals(0, Settings.getInstance().displayMode);
        assertFalse(Application.hasLowMemory);
        assertTrue(Clock.isSynced());
        // SENT still holds the first run's message, so an unchanged count proves the second start
        // sent nothing.
        assertEquals("no notice, no SMS on the second start", sent + 1, Connection.SENT.size());
    }

    @Test
    public void aMinuteDigitIsKeptWhenTheFocusLeavesAndTheNextDigitStartsTheHour() {
        clearRms();
        relaunch();
        keys(FIRE, FIRE, FIRE); // graphic mode, the notice, membership
        assertEquals(OptionsScreen.class, screen().getClass());
        // The minute field holds only '3' when focus leaves; after DOWN and UP return to the time
        // row, '4' starts a new hour, giving 4:03.
        keys('0', '9', '3', DOWN, UP, '4', SOFT_RIGHT); // 09:3, away and back, then the hour 4
        Time now = Clock.now();
        assertEquals(4, now.hours);
        assertTrue(now.minutes == 3 || now.minutes == 4);
    }

    @Test
    public void simpleGraphicsStartsOnTheSimpleCalendarWhoseLeftKeyOpensTheMainMenu() {
        toMainMenu(false);
        relaunch();
        assertEquals(CalendarScreen3.class, screen().getClass());
        assertEquals(1, Settings.getInstance().displayMode);
        // hasLowMemory follows the simple display mode chosen by toMainMenu(false), the opposite
        // of the graphic first test.
        assertTrue(Application.hasLowMemory);
        keys(SOFT_LEFT);
        assertEquals(MenuScreen5.class, screen().getClass());
    }

    @Test
    public void aScreenWiderThan240GetsTheNoticeWhoseExitQuits() throws Exception {
        clearRms();
        relaunch("emu/device-320x240.xml");
        assertEquals(MainScreen.class, screen().getClass());
        keys(DOWN, DOWN, UP); // the notice scrolls
        assertEquals(MainScreen.class, screen().getClass());
        // Sent straight to the display; the loop below then waits up to 5 s for notifyDestroyed to
        // clear Application.instance.
        da.keyPressed(SOFT_LEFT); // Exit
        da.keyReleased(SOFT_LEFT);
        for (int i = 0; i < 50 && Application.instance != null; i++) {
            Thread.sleep(100);
        }
        assertNull("the MIDlet quit (notifyDestroyed)", Application.instance);
        assertNull(Application.appViewer);
    }

    @Test
    public void theStartScreensOpenAt176x220() {
        for (int mode = 0; mode < 2; mode++) {
            clearRms();
            relaunch("emu/device-176x220.xml");
            assertEquals(MenuScreen.class, screen().getClass());
            // Mode 0 takes the first menu entry with FIRE, while mode 1 moves DOWN to the second
            // entry and needs the extra FIRE below.
            keys(mode == 0 ? FIRE : DOWN);
            if (mode == 1) {
                keys(FIRE);
            }
            assertEquals(AboutScreen.class, screen().getClass());
            keys(DOWN, FIRE, FIRE);
            assertEquals(OptionsScreen.class, screen().getClass());
            keys(DOWN, DOWN, UP, SOFT_RIGHT);
            assertEquals(mode == 0 ? MainMenuScreen.class : CalendarScreen3.class, screen().getClass());
            relaunch("emu/device-176x220.xml");
            // The same start screen must come back after a relaunch, proving the mode choice was
            // stored.
            assertEquals(mode == 0 ? MainMenuScreen.class : CalendarScreen3.class, screen().getClass());
        }
    }
}
