package unnamed;

import app.NegarApp;
import app.SplashScreen;

import java.io.DataOutputStream;

import javax.microedition.lcdui.Image;

import sama.framework.app.BaseScreen;
import sama.framework.app.StorageUtil;
import sama.framework.app.TextScreen;

/**
 * Licence screen of the full edition, opened by StartScreen: shows the request code the user
 * sends to the vendor and takes the licence key in a PinScreen. Only a key that ActivationKey
 * accepts activates the program; a wrong key is refused with a message.
 */
public final class ActivationHelper extends GameScreen2 {
    // StartScreen's "software activation" title
    private static short[] titleCodes = {87, 94, 164, 73, -2, 119, 164, 125, 51, -2, 63, 126, 69, -2, 165, 87, 124, 165, 127};

    private final BaseScreen owner;
    private PinScreen keyField;

    public ActivationHelper(BaseScreen owner) {
        super(titleCodes, null, (byte) 0);
        this.owner = owner;
    }

    /**
     * Stores the activation flag in the record SplashScreen reads back ("rr" in the free edition,
     * "r" in the full one), in the layout AlarmScheduler.saveState writes: the flag, the time and
     * today's month and day.
     */
    public static void activate() {
        // The write order is the layout the reader expects: the flag, then hour, minute, month and
        // day, one byte each.
        try {
            DataOutputStream dos = StorageUtil.openOutput();
            SimpleDate today = CalendarUtil.today();
            Time now = Clock.now();
            dos.writeBoolean(true);
            dos.writeByte(now.hours);
            dos.writeByte(now.minutes);
            dos.writeByte(today.month);
            dos.writeByte(today.day);
            StorageUtil.saveRecord(ReminderStore.storeDisabled ? "rr" : "r", dos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected final void onViewCreated(ColorSetB view) {
        FontSet font = FontSet.getInstance();
        // The request code is grouped lowest block first, so the right-to-left text shows it in
        // reading order.
        short[] requestText = font.stringToGlyphs("کد درخواست: " + ActivationKey.getInstance().getActivationCode());
        view.add(new InfoPanel(view, "/frm/i_su.png", requestText, null, skin == null ? null : skin.icon));
        keyField = new PinScreen(view, null, font.stringToGlyphs("کد فعال سازی:"));
        view.add(keyField);
    }

    /**
     * Back is command 0; confirm is command 1 and also the fire key.
     */
    protected final void createMenus() {
        short[] backLabel = {161, 164, 125, 75, 114, 154};
        short[] confirmLabel = {153, 164, 49, 48, 130};
        addItem(new ActionItem(0, backLabel), 0);
        addItem(new ActionItem(1, confirmLabel), 1);
        setMenu(new ActionItem(1, confirmLabel));
    }

    public final void onItemSelected(ActionItem item) {
        if (item.getCommandId() == 0) {
            canvas.setScreen(owner);
            return;
        }
        // Only a key that verify accepts activates the program. Any other key shows the message
        // and leaves the stored flag alone.
        if (ActivationKey.getInstance().verify(keyField.getPinValues())) {
            activate();
            // This is set after the record is written and before chooseStartScreen runs.
            NegarApp.activate = true;
            canvas.setScreen(SplashScreen.chooseStartScreen());
        } else {
            Image image = skin == null ? null : skin.getTempImage();
            paintTo(image);
            short[] message = FontSet.getInstance().stringToGlyphs("کد فعال سازی وارد شده درست نیست. لطفا دوباره بررسی و وارد کنید.");
            canvas.setScreen(new TextScreen(image, this, null, false, message, null, 100, null).getForm());
        }
    }
}
