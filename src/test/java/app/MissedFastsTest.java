/*
 * Checks the missed-fasts feature end to end in the full edition, in graphic and simple modes: the
 * set count, the made-up days added and deleted through the list screen, and what remains. Each
 * check drives the screens by key codes from MidletHarness, then compares the screen's remaining
 * counter with a fresh Config built after the keys, so the test sees what a new read returns. The
 * free edition is checked only for the notice it shows instead.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

import unnamed.ActionItem;
import unnamed.ButtonStyle;
import unnamed.Config;
import unnamed.ConfirmScreen;
import unnamed.MainScreen;
import unnamed.MenuScreen2;
import unnamed.ReminderListScreen;
import unnamed.ReminderStore;
import unnamed.ScoreScreen;
import unnamed.SimpleDate;
import unnamed.TextButton;

/** Missed fasts: the count, the made-up days and what remains, kept in "roozeh". */
public class MissedFastsTest extends MidletHarness {

    /** The extras hub, in the free or (relaunched) full edition. */
    static void openExtras(boolean graphic, boolean full) {
        // Reset first, because relaunch leaves storeDisabled as the last test set it.
        ReminderStore.storeDisabled = true; // as shipped; an earlier full-edition run cleared it
        toMainMenu(graphic);
        if (full) {
            relaunchFullEdition();
            // A simple-mode relaunch starts on CalendarScreen3, so SOFT_LEFT is needed to reach
            // the simple main menu MenuScreen5 before moving down the list.
            if (!graphic) {
                keys(SOFT_LEFT);
            }
        }
        // Item 4 of the carousel or of the list; the assertion below stops the test at once if the
        // order of menu items changes.
        if (graphic) {
            keys(RIGHT, RIGHT, RIGHT, RIGHT, FIRE);
        } else {
            keys(DOWN, DOWN, DOWN, DOWN, FIRE);
        }
        assertEquals(ScoreScreen.class, screen().getClass());
    }

    private static String shownRemaining() {
        return ((TextButton) field(screen(), "remainingCounter")).getText().toString();
    }

    private static boolean offersNew() {
        // Treats the action bar's right items holding command id 2 as the "new" entry; an empty
        // vector gives false.
        Vector items = (Vector) field(field(screen(), "actionBar"), "rightItems");
        for (int i = 0; i < items.size(); i++) {
            if (((ActionItem) items.elementAt(i)).getCommandId() == 2) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void madeUpDaysCountDownTheMissedFastsInBothModes() {
        for (boolean graphic : new boolean[] {true, false}) {
            openExtras(graphic, true);
            keys(DOWN, DOWN, FIRE);
            assertEquals(MainScreen.class, screen().getClass());
            keys(SOFT_RIGHT, DOWN, FIRE); // set the number of missed fasts
            assertEquals(MenuScreen2.class, screen().getClass());
            // Key code 51 is the character '3', typed into the count field.
            keys(51, FIRE);
            assertEquals("3", shownRemaining());
            keys(FIRE); // the fasts made up
            assertEquals(ReminderListScreen.class, screen().getClass());
            keys(SOFT_RIGHT, FIRE); // new
            assertEquals(ConfirmScreen.class, screen().getClass());
            keys(FIRE); // today
            keys(SOFT_LEFT);
            assertEquals(MainScreen.class, screen().getClass());
            // Remaining is the count minus the made-up days: 3 - 1 = 2.
            assertEquals("2", shownRemaining());
            // A new Config is built after the keys, so these values are the ones a fresh read
            // returns.
            Config stored = new Config();
            assertEquals(3, stored.totalCount);
            assertEquals(1, stored.items.size());
        }
    }

    @Test
    public void noNewDayWhenNoneRemainAndADayIsDeletedOnlyOnYesInBothModes() {
        for (boolean graphic : new boolean[] {true, false}) {
            openExtras(graphic, true);
            // Key code 49 is '1': one missed fast, which the made-up day below brings to zero
            // remaining.
            keys(DOWN, DOWN, FIRE, SOFT_RIGHT, DOWN, FIRE, 49, FIRE); // one missed fast
            keys(FIRE, SOFT_RIGHT, FIRE, FIRE); // made up today
            assertEquals(ReminderListScreen.class, screen().getClass());
            assertEquals(0, Config.getInstance().getRemaining());
            assertTrue("no 'new' while none remain", !offersNew());
            keys(SOFT_RIGHT, FIRE); // delete
            assertEquals(ButtonStyle.class, screen().getClass());
            keys(SOFT_LEFT); // no
            assertEquals(1, new Config().items.size());
            keys(SOFT_RIGHT, FIRE, FIRE); // delete, yes
            assertEquals(ReminderListScreen.class, screen().getClass());
            assertEquals(0, new Config().items.size());
            // After the last day is deleted the list view paints nothing.
            assertEquals("no row is painted", 0, field(field(screen(), "currentView"), "visibleCount"));
            assertTrue(offersNew());
        }
    }

    @Test
    public void theFreeEditionShowsTheNotice() {
        openExtras(true, false);
        keys(DOWN, DOWN, FIRE);
        assertEquals(ButtonStyle.class, screen().getClass());
    }

    @Test
    public void theCountAndTheMadeUpDaysComeBackFromTheStore() {
        clearRms();
        relaunch();
        Config config = new Config();
        config.totalCount = 10;
        config.items.addElement(new SimpleDate(1389, 3, 4));
        config.items.addElement(new SimpleDate(1389, 12, 29));
        config.save();

        Config reread = new Config();
        assertEquals(10, reread.totalCount);
        assertEquals(2, reread.items.size());
        assertEquals(0, ((SimpleDate) reread.items.elementAt(1)).compareTo(new SimpleDate(1389, 12, 29)));
        // 10 missed fasts minus the 2 stored days leaves 8.
        assertEquals(8, reread.getRemaining());
    }
}
