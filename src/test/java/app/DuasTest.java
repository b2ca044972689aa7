package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import java.io.DataInputStream;

import org.junit.Test;

import unnamed.HelpScreen2;
import unnamed.PageListScreen;
import unnamed.PagedList;
import unnamed.ScoreScreen;
import unnamed.StreamReader;

/** Selected du'as and ziyarats: the list with its search, and the text reader. */
public class DuasTest extends MidletHarness {

    private static String text(int n) throws Exception {
        return StreamReader.read(new DataInputStream(DuasTest.class.getResourceAsStream("/c/ad" + n + ".c"))).toString();
    }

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
            assertSame(list, screen());
        }
    }

    @Test
    public void theSearchNarrowsTheListAndOpensWhatItFinds() throws Exception {
        PageListScreen list = openList(true);
        PagedList view = (PagedList) field(list, "currentView");
        keys(56); // "\u0641": two titles hold it
        Thread.sleep(1500);
        settle();
        assertEquals(2, view.getItemCount());
        keys(FIRE);
        assertEquals(HelpScreen2.class, screen().getClass());
        assertEquals("the 26th title's page", text(42), list.loadPageText().toString());
        keys(SOFT_LEFT, CLEAR);
        assertEquals(29, view.getItemCount());

        keys(57); // "\u0637": no title holds it; FIRE then has nothing to open
        Thread.sleep(1500);
        settle();
        assertEquals(0, view.getItemCount());
        keys(FIRE);
        assertSame(list, screen());
    }

    /** A first run on the 176x220 device, graphic mode, to the main menu. */
    static void smallScreenMainMenu() {
        unnamed.ReminderStore.storeDisabled = true;
        clearRms();
        relaunch("emu/device-176x220.xml");
        keys(FIRE, FIRE, FIRE, SOFT_RIGHT);
        assertEquals(unnamed.MainMenuScreen.class, screen().getClass());
    }

    @Test
    public void aDuaIsReadOnA176x220Screen() throws Exception {
        smallScreenMainMenu();
        keys(RIGHT, RIGHT, RIGHT, RIGHT, FIRE, FIRE);
        PageListScreen list = (PageListScreen) screen();
        keys(FIRE);
        assertEquals(HelpScreen2.class, screen().getClass());
        assertNotNull(field(screen(), "panel"));
        assertEquals(text(112), list.loadPageText().toString());
    }
}
