/*
 * Drives the midlet by key presses to set a password from the fasts screen's options, then checks
 * that the prayers, fasts and finance panels each ask for it before opening. openPasswordScreen
 * reaches the password form. Each test then types digits as MIDP key codes (49 is '1', 50 is '2'
 * and so on) and asserts which screen class is current. A ButtonStyle screen is the refusal,
 * dismissed with FIRE. stored() reads the saved password back through a new Settings.
 */
package app;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import unnamed.AccountListener;
import unnamed.ButtonStyle;
import unnamed.MainScreen;
import unnamed.MenuScreen;
import unnamed.PasswordScreen;
import unnamed.PrayerScreen;
import unnamed.Settings;

/** Password: set and change it (the old one asked), and the gate before finance, fasts and prayers. */
public class PasswordTest extends MidletHarness {

    /** Full edition, fasts screen, its "set password" command. */
    private static void openPasswordScreen(boolean graphic) {
        MissedFastsTest.openExtras(graphic, true);
        keys(DOWN, DOWN, FIRE);
        assertEquals(MainScreen.class, screen().getClass());
        // SOFT_RIGHT opens the fasts screen's options, and two DOWNs land on the password command.
        keys(SOFT_RIGHT, DOWN, DOWN, FIRE);
        assertEquals(PasswordScreen.class, screen().getClass());
    }

    private static String stored() {
        return new Settings().getPassword();
    }

    @Test
    public void aPasswordIsSetThenGuardsFinanceFastsAndPrayersInBothModes() {
        // The graphic pass runs first and the simple pass second, each starting over through
        // openPasswordScreen.
        for (boolean graphic : new boolean[] {true, false}) {
            openPasswordScreen(graphic);
            keys(49, 50, DOWN, 49, 50, FIRE); // new 12, repeated
            assertEquals(MainScreen.class, screen().getClass());
            assertEquals("12", stored());
            keys(SOFT_LEFT, DOWN, FIRE); // extras: the prayers panel
            assertEquals(MenuScreen.class, screen().getClass());
            keys(49, 50, FIRE);
            assertEquals(PrayerScreen.class, screen().getClass());
            keys(SOFT_LEFT, UP, FIRE); // the fasts panel
            keys(49, 50, FIRE);
            assertEquals(MainScreen.class, screen().getClass());
            keys(SOFT_LEFT, SOFT_LEFT); // the main menu
            // The graphic main menu moves with LEFT and the simple one with UP; three steps reach
            // finance either way.
            keys(graphic ? LEFT : UP, graphic ? LEFT : UP, graphic ? LEFT : UP, FIRE); // finance
            assertEquals(MenuScreen.class, screen().getClass());
            keys(49, 50, FIRE);
            assertEquals(AccountListener.class, screen().getClass());
        }
    }

    @Test
    public void aMismatchedRepeatOrAWrongOldPasswordIsRefused() {
        openPasswordScreen(true);
        // Key 51 is '3', so the repeat differs from the new password and the form must refuse it.
        keys(49, 50, DOWN, 49, 51, FIRE); // 12, then 13
        assertEquals(ButtonStyle.class, screen().getClass());
        keys(FIRE);
        assertEquals(PasswordScreen.class, screen().getClass());
        assertEquals("", stored());
        // After dismissal, focus is still on the repeat field, so two CLEARs erase its "13" and
        // only the repeat is retyped.
        keys(CLEAR, CLEAR, 49, 50, FIRE); // repeat 12 right this time
        assertEquals("12", stored());

        keys(SOFT_RIGHT, DOWN, DOWN, FIRE); // change it: the old one is asked first
        // Once a password exists, the form opens with an old-password field. It gets 57 ('9'),
        // which is wrong, then 34 goes into the new field and 34 into the repeat.
        keys(57, DOWN, 51, 52, DOWN, 51, 52, FIRE); // a wrong old one
        assertEquals(ButtonStyle.class, screen().getClass());
        // Two UPs return focus to the old-password field, CLEAR removes the '9', and 12 is typed;
        // the new 34 was kept, so it is what gets stored.
        keys(FIRE, UP, UP, CLEAR, 49, 50, FIRE); // the right old one
        assertEquals(MainScreen.class, screen().getClass());
        assertEquals("34", stored());
    }

    @Test
    public void theGateRefusesAWrongPassword() {
        openPasswordScreen(true);
        keys(49, 50, DOWN, 49, 50, FIRE);
        keys(SOFT_LEFT, SOFT_LEFT, LEFT, LEFT, LEFT, FIRE); // finance
        assertEquals(MenuScreen.class, screen().getClass());
        MenuScreen gate = (MenuScreen) screen();
        keys(49, 51, FIRE);
        assertEquals(ButtonStyle.class, screen().getClass());
        keys(FIRE);
        // The same gate object must be current again, so a refusal returns to the waiting gate
        // rather than building a new one.
        assertEquals(gate, screen());
    }
}
