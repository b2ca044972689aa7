package app;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/** Start-up: a first run opens the mode choice. */
public class StartupTest extends MidletHarness {

    @BeforeClass
    public static void firstRun() {
        clearRms();
        start();
    }

    @Test
    public void firstRunAsksForTheGraphicsMode() {
        assertEquals(MenuScreen.class, screen().getClass());
    }
}
