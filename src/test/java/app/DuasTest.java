/*
 * Opens the du'a list under the main menu's extras and checks its reader against the text files it
 * loads. The checks cover reading a title in both modes, narrowing the list by search, and reading
 * on a 176x220 device. openList navigates to the list and text reads the expected file, which is
 * compared with PageListScreen.loadPageText for the selected title. shows compares the phone's
 * display with the list's back buffer pixel by pixel.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.device.DeviceFactory;

import unnamed.HelpScreen2;
import unnamed.PageListScreen;
import unnamed.PagedList;
import unnamed.ScoreScreen;
import unnamed.StreamReader;

/** Selected du'as and ziyarats: the list with its search, and the text reader. */
public class DuasTest extends MidletHarness {

    private static String text(int n) throws Exception {
        // Reads the resource /c/ad<n>.c through StreamReader, giving the text the reader is
        // expected to load.
        return StreamReader.read(new DataInputStream(DuasTest.class.getResourceAsStream("/c/ad" + n + ".c"))).toString();
    }

    /**
     * Graphic mode reaches the extras with four RIGHT steps, simple mode with four DOWN steps.
     * Both land on ScoreScreen, whose first panel is the list.
     */
    private static PageListScreen openList(boolean graphic) {
        toMainMenu(graphic);
        if (graphic) {
            keys(RIGHT, RIGHT, RIGHT, RIGHT, FIRE); // extras
        } else {
            keys(DOWN, DOWN, DOWN, DOWN, FIRE);
        }
        assertEquals(ScoreScreen.class, screen().getClass());
        keys(FIRE); // its first panel: du'as
        return (PageListScreen) screen();
    }

    @Test
    public void aDuaIsReadFromTheListInBothModes() throws Exception {
        for (boolean graphic : new boolean[] {true, false}) {
            PageListScreen list = openList(graphic);
            assertEquals(29, ((PagedList) field(list, "currentView")).getItemCount());
            keys(DOWN, FIRE); // the second title, Kumayl: /c/ad47.c
            assertEquals(HelpScreen2.class, screen().getClass());
            assertNotNull("the text is laid out", field(screen(), "panel"));
            assertEquals(text(47), list.loadPageText().toString());
            keys(SOFT_LEFT);
            // Going back returns the same list object, not a new one.
            assertSame(list, screen());
        }
    }

    @Test
    public void theSearchNarrowsTheListAndOpensWhatItFinds() throws Exception {
        PageListScreen list = openList(true);
        PagedList view = (PagedList) field(list, "currentView");
        keys(56); // "\u0641": two titles hold it
        // Waits 1.5 s and settles before counting, so the search has run on the typed key.
        Thread.sleep(1500);
        settle();
        assertEquals(2, view.getItemCount());
        keys(FIRE);
        assertEquals(HelpScreen2.class, screen().getClass());
        assertEquals("the 26th title's page", text(42), list.loadPageText().toString());
        // CLEAR empties the search, so the full list of 29 comes back.
        keys(SOFT_LEFT, CLEAR);
        assertEquals(29, view.getItemCount());
        assertTrue("the whole list reaches the screen", shows(list.backBuffer, 180, 60));

        keys(57); // "\u0637": no title holds it; FIRE then has nothing to open
        Thread.sleep(1500);
        settle();
        assertEquals(0, view.getItemCount());
        keys(FIRE);
        assertSame(list, screen());
    }

    /** Whether the band y..y+h of the phone's screen holds the same pixels as the image. */
    private static boolean shows(Image image, int y, int h) {
        int w = image.getWidth();
        int[] screen = new int[w * h], buffer = new int[w * h];
        DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage().getRGB(screen, 0, w, 0, y, w, h);
        image.getRGB(buffer, 0, w, 0, y, w, h);
        for (int i = 0; i < screen.length; i++) {
            // Only the colour bits are compared; the alpha byte is masked off. The first differing
            // pixel gives false. The band must lie inside both images.
            if ((screen[i] & 0xffffff) != (buffer[i] & 0xffffff)) {
                return false;
            }
        }
        return true;
    }

    /** A first run on the 176x220 device, graphic mode, to the main menu. */
    static void smallScreenMainMenu() {
        unnamed.ReminderStore.storeDisabled = true;
        // Cleared storage makes this a first run, which the FIRE keys and SOFT_RIGHT step through
        // to the main menu.
        clearRms();
        relaunch("emu/device-176x220.xml");
        keys(FIRE, FIRE, FIRE, SOFT_RIGHT);
        assertEquals(unnamed.MainMenuScreen.class, screen().getClass());
    }

    @Test
    public void aDuaIsReadOnA176x220Screen() throws Exception {
        smallScreenMainMenu();
        String platform = System.getProperty("microedition.platform");
        System.clearProperty("microedition.platform"); // a phone that names no platform
        try {
            keys(RIGHT, RIGHT, RIGHT, RIGHT, FIRE, FIRE);
        } finally {
            // Restored in finally, so later tests see the platform property even if navigation
            // fails.
            System.setProperty("microedition.platform", platform);
        }
        PageListScreen list = (PageListScreen) screen();
        // FIRE opens the first title, and its loaded text must match file 112.
        keys(FIRE);
        assertEquals(HelpScreen2.class, screen().getClass());
        assertNotNull(field(screen(), "panel"));
        assertEquals(text(112), list.loadPageText().toString());
    }
}
