package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.CalendarScreen2;
import unnamed.CalendarScreen3;
import unnamed.CalendarScreen4;
import unnamed.CalendarScreen5;
import unnamed.Message;
import unnamed.SearchScreen2;
import unnamed.TimesScreen;

/** The day's occasion with the hadith banner (TimesScreen / SearchScreen2) and its religious deeds (CalendarScreen4 / 5). */
public class DayInfoTest extends CalendarHarness {

    @Test
    public void graphicOccasionOfAMarkedDayLeadsToItsDeeds() throws Exception {
        // The go-to-date field takes eight digits, year, month and day: yyyymmdd.
        graphicCalendarAt("13890405");   // 13 Rajab: the birth of Imam Ali, a day with deeds
        menu(5);                         // the carousel's "occasion" entry
        assertEquals(TimesScreen.class, screen().getClass());
        // Lengths in glyphs of the day's texts. 25 and 47 pin the resource files named beside
        // them.
        assertEquals(25, panelText());   // /cal/m4_5.c
        Message hadith = (Message) field("bannerMessage");
        assertTrue(hadith.title.length() > 0 && hadith.body.length() > 0);
        keys(SOFT_RIGHT);                // view the day's deeds
        assertEquals(CalendarScreen4.class, screen().getClass());
        assertEquals(47, panelText());   // /cal/a13_7.c
        keys(SOFT_LEFT);
        assertEquals(TimesScreen.class, screen().getClass());
        keys(SOFT_LEFT);
        assertEquals(CalendarScreen2.class, screen().getClass());
    }

    @Test
    public void simpleOccasionOfAMarkedDayLeadsToItsDeeds() throws Exception {
        simpleCalendarAt("13890405");
        keys('3');                       // 3- occasion
        assertEquals(SearchScreen2.class, screen().getClass());
        assertEquals(25, panelText());
        keys(SOFT_RIGHT);
        assertEquals(CalendarScreen5.class, screen().getClass());
        assertEquals(47, panelText());
        keys(SOFT_LEFT, SOFT_LEFT);
        assertEquals(CalendarScreen3.class, screen().getClass());
        // Opening the deeds straight from the calendar gives the same 47-glyph text as the route
        // through the occasion.
        keys('4');                       // 4- the day's deeds, straight from the calendar
        assertEquals(CalendarScreen5.class, screen().getClass());
        assertEquals(47, panelText());
    }

    @Test
    public void aDayWithoutDeedsOffersNone() throws Exception {
        graphicCalendarAt("13890406");
        menu(5);
        assertEquals(TimesScreen.class, screen().getClass());
        // On a day without deeds, SOFT_RIGHT has no command and the occasion screen stays.
        keys(SOFT_RIGHT);                // no deeds command on this day
        assertEquals(TimesScreen.class, screen().getClass());
        keys(SOFT_LEFT);
        menu(3);                         // carousel from "occasion" to "religious deeds"
        assertEquals(CalendarScreen4.class, screen().getClass());
        // The deeds screen still opens on such a day, with an empty text.
        assertEquals(0, panelText());
        keys(SOFT_LEFT);
        assertEquals(CalendarScreen2.class, screen().getClass());
    }
}
