/*
 * Drives the emulated MIDlet by key presses to check the zikr counter. It covers the Tasbihat
 * sequence of 34, 33 and 33 counts in the graphic and the list menu, the items the free edition
 * locks, and weekday zikrs and a user-set target in the full edition. It also checks a counter
 * whose target and count are kept in a Settings3 record. Each test reaches the zikr menu through
 * openZikrMenu and reads PlayScreen state by reflection through play. Vibrations are counted only
 * after countVibrations wraps the device, so presses made while walking the menus are not counted.
 * The key sequences must match the menu order exactly, because each assertion names the screen
 * class expected after them.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

import unnamed.ButtonStyle;
import unnamed.IconScreen;
import unnamed.MainMenuScreen3;
import unnamed.MenuScreen7;
import unnamed.MenuScreen9;
import unnamed.PlayScreen;
import unnamed.ReminderStore;
import unnamed.ScoreScreen;
import unnamed.Settings3;
import unnamed.SubMenuScreen;

/** Zikr counter: Tasbihat of Fatima, the weekday zikrs, a counter with a target, the counter that remembers. */
public class ZikrTest extends MidletHarness {

    /**
     * Set to zero by countVibrations; the device proxy adds one for each vibrate call it sees.
     */
    private static final AtomicInteger vibrations = new AtomicInteger();

    /** Counts Display.vibrate calls (the device is wrapped; everything else goes to it). */
    private static void countVibrations() {
        vibrations.set(0);
        final Device device = DeviceFactory.getDevice();
        // Wraps whichever device is current; the handler passes every call, vibrate included, on
        // to that device and returns its result, so the emulator behaves as before apart from the
        // counting.
        DeviceFactory.setDevice((Device) Proxy.newProxyInstance(Device.class.getClassLoader(), new Class<?>[] {Device.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("vibrate")) {
                        vibrations.incrementAndGet();
                    }
                    return method.invoke(device, args);
                }));
    }

    /** Presses key 5 (count) n times, waiting only for the event thread. */
    private static void count(int n) {
        for (int i = 0; i < n; i++) {
            // 53 is the MIDP key code of the 5 key; a press and a release make one count.
            da.keyPressed(53);
            da.keyReleased(53);
            // sync after each press keeps the presses handled one at a time, and settle runs only
            // once, after the loop.
            sync();
        }
        settle();
    }

    private static int play(String name) {
        // The cast to Integer means the named field must hold an int; any other value fails the
        // cast.
        return (Integer) field(screen(), name);
    }

    private static void openZikrMenu(boolean graphic) {
        ReminderStore.storeDisabled = true; // as shipped; an earlier full-edition run cleared it
        toMainMenu(graphic);
        if (graphic) {
            // Four steps right in the grid, or down in the list, reach the fifth main-menu item,
            // which opens a ScoreScreen; DOWN, FIRE there picks its second entry, the zikr menu.
            keys(RIGHT, RIGHT, RIGHT, RIGHT, FIRE);
        } else {
            keys(DOWN, DOWN, DOWN, DOWN, FIRE);
        }
        assertEquals(ScoreScreen.class, screen().getClass());
        keys(DOWN, FIRE);
        assertEquals(MainMenuScreen3.class, screen().getClass());
    }

    @Test
    public void theTasbihatOfFatimaCount34Then33Then33InBothModes() {
        for (boolean graphic : new boolean[] {true, false}) {
            openZikrMenu(graphic);
            keys(FIRE);
            assertEquals(PlayScreen.class, screen().getClass());
            countVibrations();
            // 34 presses end the first round: one vibration, then the second round (selectedOption
            // 1) with a target of 33.
            count(34);
            assertEquals("Allahu akbar done: vibrated", 1, vibrations.get());
            assertEquals(1, play("selectedOption"));
            assertEquals(33, play("maxScore"));
            count(33);
            assertEquals(2, play("selectedOption"));
            count(33);
            assertEquals(33, play("score"));
            // 1 + 1 + 2: one vibration for each of the first two rounds and two for the third.
            assertEquals(4, vibrations.get()); // the last round vibrates as a round and as the target
            keys(SOFT_LEFT);
            assertEquals(MainMenuScreen3.class, screen().getClass());
        }
    }

    @Test
    public void theCounterCountsByKeyOnA176x220Screen() {
        DuasTest.smallScreenMainMenu();
        // The same path as the graphic branch of openZikrMenu, then FIRE on the first zikr item,
        // the Tasbihat.
        keys(RIGHT, RIGHT, RIGHT, RIGHT, FIRE, DOWN, FIRE, FIRE);
        assertEquals(PlayScreen.class, screen().getClass());
        countVibrations();
        count(34);
        assertEquals(1, vibrations.get());
        assertEquals(1, play("selectedOption"));
    }

    @Test
    public void theFreeEditionOnlyCountsTheTasbihat() {
        openZikrMenu(true);
        MainMenuScreen3 menu = (MainMenuScreen3) screen();
        // In the free edition, items 1 to 3 below the Tasbihat each show a ButtonStyle notice;
        // FIRE must return to the very same menu object.
        for (int item = 1; item <= 3; item++) {
            keys(DOWN, FIRE);
            assertEquals("item " + item + ": the full-version notice", ButtonStyle.class, screen().getClass());
            keys(FIRE);
            assertSame(menu, screen());
        }
    }

    @Test
    public void weekdayZikrsAndACounterWithATarget() {
        openZikrMenu(true);
        // The relaunch starts over, so the menus are walked again from the main menu.
        relaunchFullEdition();
        keys(RIGHT, RIGHT, RIGHT, RIGHT, FIRE, DOWN, FIRE);
        keys(DOWN, FIRE);
        assertEquals(SubMenuScreen.class, screen().getClass());
        keys(DOWN, DOWN, FIRE); // Monday
        assertEquals(PlayScreen.class, screen().getClass());
        assertEquals(2, play("mode"));
        assertEquals(2, play("variant"));
        assertEquals(100, play("maxScore"));
        keys(SOFT_LEFT, SOFT_LEFT);

        keys(DOWN, FIRE);
        assertEquals(IconScreen.class, screen().getClass());
        // 51 is the key code of 3, typed in as the target.
        keys(51, FIRE); // a target of 3
        assertEquals(3, play("maxScore"));
        countVibrations();
        count(2);
        // Two presses stay below the target of 3 and do not vibrate; the third reaches it, and a
        // fourth leaves the score at 3.
        assertEquals(0, vibrations.get());
        count(1);
        assertEquals("the target vibrates", 1, vibrations.get());
        count(1);
        assertEquals("the count stops at the target", 3, play("score"));
    }

    @Test
    public void theRememberingCounterContinuesOrStartsAnew() {
        openZikrMenu(true);
        relaunchFullEdition();
        keys(RIGHT, RIGHT, RIGHT, RIGHT, FIRE, DOWN, FIRE);
        keys(DOWN, DOWN, DOWN, FIRE);
        assertEquals("nothing stored: the target is asked", MenuScreen7.class, screen().getClass());
        // 55 is key 7, giving target 7; two counts then give the stored "7 2".
        keys(55, FIRE);
        count(2);
        keys(SOFT_LEFT); // leaving stores the count
        assertEquals(MainMenuScreen3.class, screen().getClass());
        assertEquals("7 2", new Settings3().target + " " + new Settings3().count);

        keys(FIRE);
        assertEquals(MenuScreen9.class, screen().getClass());
        keys(FIRE); // continue
        assertEquals(2, play("score"));
        assertEquals(7, play("maxScore"));
        // Back to the menu, open the counter again and pick its second entry, new; 53 then sets a
        // target of 5 with the score back at 0.
        keys(SOFT_LEFT, FIRE, DOWN, FIRE); // new
        assertEquals(MenuScreen7.class, screen().getClass());
        keys(53, FIRE);
        assertEquals(0, play("score"));
        assertEquals(5, play("maxScore"));
        assertNotNull("the counter keeps its title", field(screen(), "titleText"));
    }

    @Test
    public void theRememberedCounterComesBackFromTheStore() {
        // Clearing the store and relaunching keeps an earlier test's record from being read; mode
        // 0 means nothing is stored, and save(100, 42) changes it to 1.
        clearRms();
        relaunch();
        assertEquals("nothing stored: a new count is asked for", 0, new Settings3().mode);
        new Settings3().save(100, 42);
        Settings3 reread = new Settings3();
        assertEquals(1, reread.mode);
        assertEquals(100, reread.target);
        assertEquals(42, reread.count);
    }
}
