package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import sama.framework.app.Application;
import unnamed.BaseItem;
import unnamed.ButtonStyle;
import unnamed.Clock;
import unnamed.ColorSetB;
import unnamed.MainMenuScreen;
import unnamed.MenuScreen5;
import unnamed.OptionsScreen;
import unnamed.Settings;
import unnamed.Time;

/** Settings (OptionsScreen, main menu item 5): saved in "settings" and in force after a restart. */
public class SettingsTest extends MidletHarness {

    /** From the graphic main menu: the carousel moved to item 5 (settings), FIRE. */
    private static void openSettings() throws InterruptedException {
        keys(RIGHT, RIGHT, RIGHT, RIGHT, RIGHT);
        Thread.sleep(800); // the carousel's slide
        keys(FIRE);
        assertEquals(OptionsScreen.class, screen().getClass());
    }

    /** The rows of the settings form now shown. */
    private static int rows() {
        // Rows come and go with other settings: turning the alarm off hides the volume row.
        return ((java.util.Vector) field(field(screen(), "view"), "items")).size();
    }

    @Test
    public void changedSettingsAreSavedAndInForceAfterARestart() throws Exception {
        toMainMenu(true);
        BaseItem oldSkin = Application.skin;
        int oldBackground = pixel(3, 100);
        openSettings();
        assertEquals(9, rows()); // time, alarm, volume, 3 azan reminders, theme, effects, splash
        keys('0', '7', '1', '5'); // current time 07:15
        keys(DOWN, DOWN, LEFT, LEFT); // alarm on (default), volume: third choice
        keys(DOWN, DOWN, DOWN, DOWN, LEFT); // theme: the next skin
        keys(DOWN, LEFT); // effects off
        keys(DOWN, LEFT); // start splash off
        keys(SOFT_RIGHT); // submit
        assertEquals(MainMenuScreen.class, screen().getClass());
        Time now = Clock.now();
        assertEquals(7, now.hours);
        // The minute may roll over between submitting and reading the clock.
        assertTrue(now.minutes == 15 || now.minutes == 16);
        assertNotSame("the theme rebuilds the skin", oldSkin, Application.skin);
        // The pixel at (3, 100) is a background sample taken before the theme changed.
        assertTrue("the new skin shows", oldBackground != pixel(3, 100));

        relaunch(); // the settings are read back from the "settings" store
        Settings s = Settings.getInstance();
        assertEquals(3, s.alarmVoice);
        // A first run has theme 5 (see the cancel test), so one LEFT gives 6.
        assertEquals(6, s.theme);
        assertFalse(s.animationsOn);
        assertFalse(s.showSplash);
        assertEquals("no splash: straight to the main menu", MainMenuScreen.class, screen().getClass());
        // All settings go into a single record.
        assertEquals(1, records("settings"));
    }

    @Test
    public void freeEditionAzanReminderShowsTheFullVersionNoticeAndStaysOff() throws Exception {
        toMainMenu(true);
        openSettings();
        keys(DOWN, DOWN, DOWN, LEFT); // the dawn azan reminder on
        assertEquals(ButtonStyle.class, screen().getClass()); // "only in the full version"
        keys(FIRE);
        assertEquals(OptionsScreen.class, screen().getClass());
        // The toggle is put back to 0 after the notice, so submitting keeps the reminder off with
        // no lead time.
        assertEquals(0, ((unnamed.ImageItem) field(screen(), "morningToggle")).getValue());
        keys(SOFT_RIGHT);
        assertFalse(Settings.getInstance().fajrAzanOn);
        assertEquals(0, Settings.getInstance().fajrLeadMinutes);
    }

    @Test
    public void cancelKeepsTheSettingsAndTheSkin() throws Exception {
        toMainMenu(true);
        BaseItem skin = Application.skin;
        openSettings();
        keys(DOWN, LEFT, DOWN, DOWN, DOWN, DOWN, LEFT); // alarm off, theme changed
        assertEquals(8, rows()); // alarm off hides the volume row
        keys(SOFT_LEFT); // cancel
        assertEquals(MainMenuScreen.class, screen().getClass());
        assertEquals(1, Settings.getInstance().alarmVoice);
        assertEquals(5, Settings.getInstance().theme);
        // Cancel must not rebuild the skin, although the theme row was changed.
        assertSame(skin, Application.skin);
    }

    @Test
    public void simpleModeHasNoThemeRow() throws Exception {
        toMainMenu(false);
        // The simple menu is a list, and settings is its sixth entry.
        keys(DOWN, DOWN, DOWN, DOWN, DOWN, FIRE); // list item 6: settings
        assertEquals(OptionsScreen.class, screen().getClass());
        // This is one row fewer than the graphic mode's nine: the theme row is missing.
        assertEquals(8, rows());
        keys(DOWN, LEFT, SOFT_RIGHT); // alarm off, submit
        // Submitting in simple mode returns to the simple menu, MenuScreen5.
        assertEquals(MenuScreen5.class, screen().getClass());
        relaunch();
        assertEquals(0, Settings.getInstance().alarmVoice);
    }
}
