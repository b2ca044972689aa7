package unnamed;

import javax.microedition.lcdui.Image;

import sama.framework.app.BaseScreen;
import sama.framework.app.TextScreen;

/**
 * Date conversion form (calendar tools): a Persian date field; convert shows the same day in the
 * Persian, Gregorian and Hijri calendars through PersianCalendar.
 */
public final class AboutScreen2 extends GameScreen2 {
    // the tools menu's "date conversion" label
    private static short[] titleCodes = {153, 160, 130, 49, 72, -2, 153, 164, 127, 49, 134};

    private final BaseScreen parent;
    private HeaderIconPanel dateField;

    public AboutScreen2(BaseScreen parent) {
        super(titleCodes, null, (byte) 0);
        this.parent = parent;
    }

    protected final void onViewCreated(ColorSetB view) {
        short[] dateLabel = FontSet.getInstance().stringToGlyphs("تاریخ شمسی:");
        dateField = new HeaderIconPanel(view, "/frm/i_da.png", dateLabel, null, skin == null ? null : skin.icon);
        view.add(dateField);
    }

    /**
     * Back is command 0; convert is command 1 and also the fire key.
     */
    protected final void createMenus() {
        short[] backLabel = {161, 164, 125, 75, 114, 154};
        short[] convertLabel = FontSet.getInstance().stringToGlyphs("تبدیل");
        addItem(new ActionItem(0, backLabel), 0);
        addItem(new ActionItem(1, convertLabel), 1);
        // The fire key gets its own ActionItem object with the same command id, so it reaches the
        // convert branch in onItemSelected.
        setMenu(new ActionItem(1, convertLabel));
    }

    public final void onItemSelected(ActionItem item) {
        if (item.getCommandId() == 0) {
            // Back returns to whichever screen opened this form.
            canvas.setScreen(parent);
            return;
        }
        SimpleDate persian = dateField.getDate();
        // The field takes any day up to 31: a day past the month's end moves on to the next month.
        CalendarUtil.advanceDay(persian);
        SimpleDate gregorian = PersianCalendar.persianToGregorian(persian);
        SimpleDate hijri = PersianCalendar.persianToIslamic(persian);
        // The month tables are indexed month - 1, so each date must carry a month from 1 to 12. A
        // month of 0 throws ArrayIndexOutOfBoundsException.
        String text = "شمسی: " + persian.day + " " + PersianCalendar.PERSIAN_MONTH_NAMES[persian.month - 1] + " " + persian.year
                + "\nمیلادی: " + gregorian.day + " " + PersianCalendar.GREGORIAN_MONTH_NAMES_FA[gregorian.month - 1] + " " + gregorian.year
                + "\nقمری: " + hijri.day + " " + PersianCalendar.ISLAMIC_MONTH_NAMES[hijri.month - 1] + " " + hijri.year;
        // The result is a message over a picture of this form; closing it returns here.
        Image image = skin == null ? null : skin.getTempImage();
        paintTo(image);
        canvas.setScreen(new TextScreen(image, this, null, false, FontSet.getInstance().stringToGlyphs(text), null, 110, null).getForm());
    }
}
