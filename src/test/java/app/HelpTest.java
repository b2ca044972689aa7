package app;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import unnamed.IntroScreen2;
import unnamed.MainMenuScreen;
import unnamed.MenuScreen5;
import unnamed.ProfileScreen;
import unnamed.ScreenWithPanel;

/** Help (app.HelpScreen), About (IntroScreen2), Contact us (ProfileScreen): open, scroll, back. */
public class HelpTest extends MidletHarness {

    /** The page shown at the top of the text (1 = the first). */
    private static int topPage() {
        // Pages are counted from 1.
        return ((ScreenWithPanel) screen()).panel.getTopPage();
    }

    /** From the graphic main menu: the carousel moved right n times, FIRE. */
    private static void open(int item) throws InterruptedException {
        for (int i = 0; i < item; i++) {
            keys(RIGHT);
        }
        // FIRE waits until the slide has ended, so it opens the item the carousel settled on.
        Thread.sleep(800); // the carousel's slide
        keys(FIRE);
    }

    @Test
    public void helpOpensScrollsAndGoesBack() throws Exception {
        toMainMenu(true);
        // Six moves right from item 0 reach help.
        open(6);
        assertEquals(HelpScreen.class, screen().getClass());
        assertEquals(1, topPage());
        keys(DOWN, DOWN, DOWN);
        assertEquals(4, topPage());
        keys(UP);
        assertEquals(3, topPage());
        keys(LEFT); // a page on
        // The step is read from the panel, not fixed, so the check holds whatever number of pages
        // fits on the screen.
        assertEquals(3 + (Integer) field(((ScreenWithPanel) screen()).panel, "pagesPerScreen"), topPage());
        keys(RIGHT); // a page back
        assertEquals(3, topPage());
        keys(SOFT_LEFT);
        assertEquals(MainMenuScreen.class, screen().getClass());
    }

    @Test
    public void aboutAndContactOpenAndGoBack() throws Exception {
        toMainMenu(true);
        open(8);
        assertEquals(IntroScreen2.class, screen().getClass());
        keys(DOWN, DOWN);
        assertEquals(3, topPage());
        keys(SOFT_LEFT);
        assertEquals(MainMenuScreen.class, screen().getClass());
        // Back on the menu the carousel is still on About; one step left reaches Contact us.
        keys(LEFT);
        Thread.sleep(800);
        keys(FIRE);
        assertEquals(ProfileScreen.class, screen().getClass());
        keys(DOWN); // the contact text fits on one page
        assertEquals(1, topPage());
        keys(SOFT_LEFT);
        assertEquals(MainMenuScreen.class, screen().getClass());
    }

    @Test
    public void simpleModeOpensTheSameScreens() {
        toMainMenu(false);
        keys(DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, FIRE); // item 7: help
        assertEquals(HelpScreen.class, screen().getClass());
        keys(DOWN);
        assertEquals(2, topPage());
        // Back in the simple menu the selection is still on help, so one DOWN reaches contact us.
        keys(SOFT_LEFT, DOWN, FIRE); // item 8: contact us
        assertEquals(ProfileScreen.class, screen().getClass());
        keys(SOFT_LEFT, DOWN, FIRE); // item 9: about
        assertEquals(IntroScreen2.class, screen().getClass());
        keys(SOFT_LEFT);
        assertEquals(MenuScreen5.class, screen().getClass());
    }
}
