package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;

import unnamed.AboutScreen;
import unnamed.ButtonStyle;
import unnamed.MenuScreen3;
import unnamed.ReminderStore;
import unnamed.WeatherConfig;

/**
 * Weather (main menu "آب و هوا", unnamed.AboutScreen): the stored reading of the city, the city chooser, and the
 * update from the weather service (the stand-in weather.WeatherService, started here on a free loopback port and
 * named by the setting weather-url).
 */
public class WeatherTest extends MidletHarness {

    /** Each test starts with a free-edition first run; relaunchFullEdition switches. */
    @Before
    public void freeEditionFirst() {
        // The reminder store starts disabled, as in the free edition, before any full-edition
        // relaunch.
        ReminderStore.storeDisabled = true;
    }

    @Test
    public void updateIsStoredAndShownAfterARestart() throws Exception {
        serve("stubs/weather/weather.txt");
        toMainMenu(true);
        keys(RIGHT, RIGHT, FIRE);
        assertEquals(AboutScreen.class, screen().getClass());
        assertEquals(0, WeatherConfig.getInstance().updateYear); // no reading yet
        keys(FIRE); // update
        awaitWeather();
        assertMashhad(new WeatherConfig()); // the "wse" record

        relaunch();
        keys(RIGHT, RIGHT, FIRE);
        assertEquals(AboutScreen.class, screen().getClass());
        assertMashhad(WeatherConfig.getInstance());
    }

    @Test
    public void updateInSimpleMode() throws Exception {
        serve("stubs/weather/weather.txt");
        toMainMenu(false);
        // In simple mode the third list entry opens weather, and the second FIRE asks for the
        // update.
        keys(DOWN, DOWN, FIRE, FIRE);
        awaitWeather();
        assertMashhad(new WeatherConfig());
    }

    /** Choosing a city: the free edition shows its notice; the full edition takes the city and updates it. */
    @Test
    public void chooseCity() throws Exception {
        serve("stubs/weather/weather.txt");
        toMainMenu(true);
        keys(RIGHT, RIGHT, FIRE, SOFT_RIGHT, SOFT_RIGHT); // options: choose city
        assertEquals(MenuScreen3.class, screen().getClass());
        keys(DOWN, DOWN, FIRE);
        assertEquals(ButtonStyle.class, screen().getClass()); // "only in the full version"
        keys(FIRE);
        assertEquals(MenuScreen3.class, screen().getClass());
        // The free edition leaves the stored city at 0.
        assertEquals(0, new WeatherConfig().cityIndex);

        relaunchFullEdition();
        keys(RIGHT, RIGHT, FIRE, FIRE); // a reading for Mashhad first
        awaitWeather();
        keys(SOFT_RIGHT, SOFT_RIGHT, DOWN, DOWN, FIRE); // Ardabil
        assertEquals(AboutScreen.class, screen().getClass());
        WeatherConfig stored = new WeatherConfig();
        assertEquals(2, stored.cityIndex);
        assertEquals("--/--", stored.tempRange); // the old city's reading is dropped
        assertEquals(0, stored.updateYear);
        keys(FIRE);
        awaitWeather();
        stored = new WeatherConfig();
        // The new city's reading replaces the dropped one.
        assertEquals("18/29", stored.tempRange);
        assertEquals("16:30", stored.observationTime.toString());
    }

    /** The service down, or not knowing the city: a message, and the old reading stays. */
    @Test
    public void failedUpdateKeepsTheOldReading() throws Exception {
        serve("stubs/weather/weather.txt");
        toMainMenu(true);
        keys(RIGHT, RIGHT, FIRE, FIRE);
        awaitWeather();

        // The port is freed again, so nothing listens there and the update cannot connect.
        int closed = freePort();
        System.setProperty("weather-url", "http://127.0.0.1:" + closed + "/weather");
        keys(FIRE);
        awaitMessage();
        keys(FIRE);
        assertEquals(AboutScreen.class, screen().getClass());
        assertMashhad(new WeatherConfig());

        File data = File.createTempFile("weather", ".txt");
        data.deleteOnExit();
        FileOutputStream out = new FileOutputStream(data);
        // This data knows only tehran, so the service has no reading for the stored city.
        out.write("[tehran]\ntempRange=1/2\n".getBytes("UTF-8"));
        out.close();
        serve(data.getPath()); // Mashhad is unknown to this one
        keys(FIRE);
        awaitMessage();
        keys(FIRE);
        assertEquals(AboutScreen.class, screen().getClass());
        assertMashhad(new WeatherConfig());
    }

    private static void assertMashhad(WeatherConfig c) {
        assertEquals(0, c.cityIndex);
        assertEquals("6/16", c.tempRange);
        assertEquals("% 12", c.humidity);
        assertEquals("^m/s^ 6", c.windSpeed);
        assertEquals("^mmhg^ 747", c.pressure);
        assertEquals("05:37", c.sunrise);
        assertEquals("08:30", c.observationTime.toString());
        // A reading that was stored also stores its update time, so the year is no longer 0.
        assertTrue("update time stored", c.updateYear != 0);
    }

    /** Starts the stand-in on a free loopback port and points the setting weather-url at it. */
    private static void serve(String data) throws Exception {
        int port = freePort();
        // Each call starts a new service on a new port and points weather-url at it.
        weather.WeatherService.main(new String[] {String.valueOf(port), data});
        System.setProperty("weather-url", "http://127.0.0.1:" + port + "/weather");
    }

    private static int freePort() throws Exception {
        // Port 0 lets the system pick a free port. It is closed at once so the service can bind
        // it.
        ServerSocket s = new ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        return port;
    }

    /** Waits for the update thread to store a reading and redraw the weather screen. */
    private static void awaitWeather() {
        // This waits for up to 25 settles while the screen's "loading" flag is set.
        for (int i = 0; i < 25 && (Boolean) field(screen(), "loading"); i++) {
            settle();
        }
        // One more settle lets the finished update redraw before the check.
        settle();
        assertEquals(AboutScreen.class, screen().getClass());
    }

    /** Waits for the failed update's message (a notice form). */
    private static void awaitMessage() {
        // The screen changes from AboutScreen to the notice once the update fails.
        for (int i = 0; i < 25 && screen() instanceof AboutScreen; i++) {
            settle();
        }
        assertEquals(ButtonStyle.class, screen().getClass());
    }
}
