package unnamed;

import sama.framework.app.BaseScreen;

/**
 * Full occasion text of one day of the year, opened from the year's holidays (DayListScreen) and
 * from the occasion search results (EntryListScreen), whose list item ids are days of the year.
 */
public final class LevelScreen extends SearchScreen2 {

    public LevelScreen(BaseScreen parent, int dayOfYear) {
        // List item ids are days of the year; the page needs a date of the year.
        super(parent, CalendarUtil.dateFromDayOfYear(dayOfYear));
    }
}
