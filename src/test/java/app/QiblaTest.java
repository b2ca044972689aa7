package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.CalendarUtil;
import unnamed.Clock;
import unnamed.IntroScreen;
import unnamed.PrayerTimes;
import unnamed.QiblaScreen;
import unnamed.ScheduleTimes;
import unnamed.Settings;
import unnamed.Time;

/** Qibla (main menu "قبله نما"): the chooser, by the sun (intro the first time) and by north, for the city. */
public class QiblaTest extends MidletHarness {

    /** Great-circle initial bearing from Tehran (35.6892N 51.3890E) to the Kaaba (21.4225N 39.8262E). */
    private static final double TEHRAN = 218.4;
    /** The same from Mashhad (36.2605N 59.6168E), the default city. */
    private static final double MASHHAD = 234.65;

    @Test
    public void bySunThenByNorthForTehran() {
        toMainMenu(true);
        // The city is saved before the relaunch so that the screen reads it at start-up.
        Settings.getInstance().prayerCity = 11; // the prayer-time city the chooser stored: Tehran
        Settings.getInstance().save();
        relaunch();
        // The clock is fixed, so sunDial computes the expected angle for the same moment the
        // screen draws.
        Clock.setTime(new Time(9, 30)); // the dial by the sun follows the time of day
        assertEquals(unnamed.MainMenuScreen.class, screen().getClass());
        keys(RIGHT, RIGHT, RIGHT, FIRE);
        assertEquals(unnamed.HelpScreen.class, screen().getClass());

        keys(FIRE); // by the sun, first time: the explanation
        assertEquals(IntroScreen.class, screen().getClass());
        keys(FIRE);
        assertQibla(1, sunDial(TEHRAN));
        keys(SOFT_LEFT, DOWN, FIRE); // back, by north
        assertQibla(0, TEHRAN);
        // The explanation screen appears only the first time "by the sun" is chosen.
        keys(SOFT_LEFT, UP, FIRE); // by the sun again: no explanation now
        assertQibla(1, sunDial(TEHRAN));
        keys(SOFT_LEFT);
        assertEquals(unnamed.HelpScreen.class, screen().getClass());
    }

    @Test
    public void byNorthInSimpleModeAndOnTheSmallScreen() {
        toMainMenu(false);
        keys(DOWN, DOWN, DOWN, FIRE);
        assertEquals(unnamed.HelpScreen.class, screen().getClass());
        keys(DOWN, FIRE);
        assertQibla(0, MASHHAD);

        relaunch("emu/device-176x220.xml"); // simple mode starts on the calendar; SOFT_LEFT is its menu
        Clock.setTime(new Time(9, 30));
        keys(SOFT_LEFT, DOWN, DOWN, DOWN, FIRE, DOWN, FIRE);
        assertQibla(0, MASHHAD);
        keys(SOFT_LEFT, UP, FIRE, FIRE);
        assertQibla(1, sunDial(MASHHAD));
    }

    /** A table day whose sunrise and sunset fall on the same minute still draws the sun dial. */
    @Test
    public void sunriseEqualToSunsetDoesNotStopTheDial() {
        toMainMenu(true);
        ScheduleTimes today = PrayerTimes.getInstance().getTimesFor(CalendarUtil.today());
        // With sunset equal to sunrise, set - rise is 0 in the dial formula. So this test checks
        // only that some needle is drawn and does not call sunDial.
        today.sunset = new Time(today.sunrise);
        keys(RIGHT, RIGHT, RIGHT, FIRE, FIRE, FIRE);
        assertEquals(QiblaScreen.class, screen().getClass());
        assertTrue("needle drawn", needle() >= 0);
    }

    /**
     * By the sun the dial's top faces the sun, whose azimuth runs from 90 at sunrise to 270 at sunset; the
     * needle shows the Qibla bearing relative to it.
     */
    private static double sunDial(double bearing) {
        ScheduleTimes t = PrayerTimes.getInstance().getTimesFor(CalendarUtil.today());
        Time now = Clock.now();
        double rise = t.sunrise.hours * 60 + t.sunrise.minutes, set = t.sunset.hours * 60 + t.sunset.minutes;
        // For example, with sunrise 06:00 (360), sunset 18:00 (1080) and the clock at 09:30 (570),
        // the sun is at 90 + 180 × 210 / 720 = 142.5. For Tehran the needle is then at 218.4 -
        // 142.5 = 75.9.
        return bearing - (90 + 180 * (now.hours * 60 + now.minutes - rise) / (set - rise));
    }

    private static void assertQibla(int mode, double angle) {
        assertEquals(QiblaScreen.class, screen().getClass());
        assertEquals(mode, field(screen(), "mode"));
        // This wraps the difference into [-180, 180). Adding 540 keeps the left operand of %
        // positive. For example, a needle at 359 against an angle of 1 gives -2.
        double off = ((needle() - angle) % 360 + 540) % 360 - 180;
        // A tolerance of 3 degrees allows for pixel rounding along the needle.
        assertTrue("needle at " + needle() + ", expected " + angle, Math.abs(off) <= 3);
    }

    /** The needle's direction in degrees clockwise from the dial's top: the ray from the centre that is red. */
    private static int needle() {
        int cx = (Integer) field(screen(), "width") / 2;
        // The dial's centre is shifted down by the screen's topOffset.
        int cy = (Integer) field(screen(), "height") / 2 + (Integer) field(screen(), "topOffset");
        int best = -1, most = 0;
        for (int a = 0; a < 360; a++) {
            int red = 0;
            // Twelve points, at radius 8 to 30, are sampled on each ray. The ray with the most red
            // wins, and -1 means no red pixel was found at all.
            for (int r = 8; r <= 30; r += 2) {
                // Subtracting 90 makes angle 0 point up. Screen y grows downward, so the angles
                // then run clockwise.
                double t = Math.toRadians(a - 90);
                if (pixel(cx + (int) Math.round(r * Math.cos(t)), cy + (int) Math.round(r * Math.sin(t))) == 0xFF0000) {
                    red++;
                }
            }
            if (red > most) {
                most = red;
                best = a;
            }
        }
        return best;
    }
}
