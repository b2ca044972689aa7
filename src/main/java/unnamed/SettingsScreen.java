/*
 * Edits six count values held by Settings2. Each value is shown in its own labelled input,
 * prefilled with the stored number. On save, the six inputs are read back, stored and saved, the
 * owner's refreshPending flag is set, and control returns to the prayer screen. Back returns to
 * the same screen without writing anything.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class SettingsScreen extends GameScreen2 {
    /**
     * Glyph codes for the title, passed to the superclass; the array is static, so every instance
     * shares it.
     */
    private static short[] titleCodes = { 153, 62, 98, 48, 68, -2, 153, 94, 130, 165, 131 };

    private final PrayerScreen owner;
    private TextButton firstField;
    private TextButton secondField;
    private TextButton thirdField;
    private TextButton fourthField;
    private TextButton fifthField;
    private TextButton sixthField;

    public SettingsScreen(final PrayerScreen owner) {
        super(titleCodes, null, ((byte)0));
        this.owner = owner;
    }

    protected final void onViewCreated(final ColorSetB form) {
        final short[] firstLabel = {63, 66, 164, 125, -2, 111, 160, 138};
        final short[] secondLabel = {63, 66, 164, 125, -2, 99, 54, 126};
        final short[] thirdLabel = {63, 66, 164, 125, -2, 95, 110, 126};
        final short[] fourthLabel = {63, 66, 164, 125, -2, 67, 90, 126, 163};
        final short[] fifthLabel = {63, 66, 164, 125, -2, 95, 114, 164};
        final short[] sixthLabel = {63, 66, 164, 125, -2, 171, 49, 164, 155};
        final Image image = skin == null ? null : skin.icon;
        final Settings2 settings = Settings2.getInstance();
        // Each stored count is turned into decimal text for its input; the final false argument is
        // the same for all six inputs.
        firstField = new LogoCanvas(form, null, firstLabel, new StringBuffer(String.valueOf(settings.fajrCount)), image, false);
        secondField = new LogoCanvas(form, null, secondLabel, new StringBuffer(String.valueOf(settings.dhuhrCount)), image, false);
        thirdField = new LogoCanvas(form, null, thirdLabel, new StringBuffer(String.valueOf(settings.asrCount)), image, false);
        fourthField = new LogoCanvas(form, null, fourthLabel, new StringBuffer(String.valueOf(settings.maghribCount)), image, false);
        fifthField = new LogoCanvas(form, null, fifthLabel, new StringBuffer(String.valueOf(settings.ishaCount)), image, false);
        sixthField = new LogoCanvas(form, null, sixthLabel, new StringBuffer(String.valueOf(settings.ayatCount)), image, false);
        form.add(firstField);
        form.add(secondField);
        form.add(thirdField);
        form.add(fourthField);
        form.add(fifthField);
        form.add(sixthField);
    }

    protected final void createMenus() {
        final short[] backLabel = {165, 63, 110, 126, 165, 89};
        final short[] saveLabel = {153, 164, 49, 48, 130};
        // Back is kept as rightMenu and placed in slot 0, with save in slot 1. Their command ids,
        // 1 and 2, are what onItemSelected tests.
        rightMenu = new ActionItem(1, backLabel);
        addItem(rightMenu, 0);
        addItem(new ActionItem(2, saveLabel), 1);
    }

    public final void onItemSelected(final ActionItem item) {
        // Any command other than 2, including back, skips the writes and only switches screens.
        if(item.getCommandId() == 2) {
            final Settings2 settings;
            (settings = Settings2.getInstance()).fajrCount = firstField.getValue();
            settings.dhuhrCount = secondField.getValue();
            settings.asrCount = thirdField.getValue();
            settings.maghribCount = fourthField.getValue();
            settings.ishaCount = fifthField.getValue();
            settings.ayatCount = sixthField.getValue();
            // All six fields are assigned before the single save call, so the stored settings
            // change together.
            settings.save();
            owner.refreshPending = true;
        }

        canvas.setScreen(owner);
    }
}
