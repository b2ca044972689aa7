package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.ActivationHelper;
import unnamed.ButtonStyle;
import unnamed.ReminderStore;
import unnamed.StartScreen;

/**
 * Activation, the full edition's licence: StartScreen takes the tracking code; without a Bluetooth address the
 * program shows its "turn Bluetooth on" message and goes no further; with one (BlueCove's emulated adapter)
 * ActivationHelper refuses a wrong key.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ActivationTest extends MidletHarness {

    @Before
    public void fullEditionFirstRun() {
        // The full edition needs the reminder store on; the @After method turns it off again so
        // later tests see the free edition.
        ReminderStore.storeDisabled = false;
        clearRms();
        relaunch();
        assertEquals(MenuScreen.class, screen().getClass());
        // From the first-run menu, fire picks graphic mode, which leads to the activation start
        // screen.
        keys(FIRE); // graphic mode
        assertEquals(StartScreen.class, screen().getClass());
    }

    @After
    public void freeEditionAgain() {
        ReminderStore.storeDisabled = true;
    }

    @Test
    public void a_withoutBluetoothTheActivationStopsAtTheTurnBluetoothOnMessage() throws Exception {
        keys('1', '2', '3', '4', SOFT_RIGHT); // tracking code 1234, OK
        assertEquals(ButtonStyle.class, screen().getClass());
        keys(FIRE); // the message's OK
        assertEquals(StartScreen.class, screen().getClass());
        assertFalse(NegarApp.activate);
        // The activation writes nothing to the store "r".
        assertEquals(-1, records("r"));
    }

    /**
     * Runs after a_ by name order: it starts BlueCove's in-process server and does not stop it,
     * and with that server there is a Bluetooth address, so the flow reaches the key screen.
     */
    @Test
    public void b_aWrongKeyIsRefused() throws Exception {
        System.setProperty("bluecove.stack", "emulator");
        com.intel.bluetooth.EmulatorTestsHelper.startInProcessServer();
        keys('1', '2', '3', '4', SOFT_RIGHT);
        assertEquals(ActivationHelper.class, screen().getClass());
        assertEquals(1234L, NegarApp.progCode);
        keys(DOWN, '1', '1', '1', '1', '2', '2', '2', '2', '3', '3', '3', '3', '4', '4', '4', '4'); // each field moves on after 4 digits
        unnamed.DigitFormatter key = ((unnamed.PinScreen) field(screen(), "keyField")).getPinValues();
        assertEquals("1111 2222 3333 4444", key.index + " " + key.firstPart + " " + key.secondPart + " " + key.thirdPart);
        keys(FIRE); // confirm
        assertEquals(ButtonStyle.class, screen().getClass());
        assertFalse(NegarApp.activate);
        assertEquals(-1, records("r"));
        keys(FIRE);
        assertEquals(ActivationHelper.class, screen().getClass());
        keys(SOFT_LEFT); // back
        assertEquals(StartScreen.class, screen().getClass());
    }
}
