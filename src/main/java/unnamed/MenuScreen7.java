package unnamed;

import javax.microedition.lcdui.Image;

import sama.framework.app.BaseScreen;

/**
 * Screen with a logo control that, on confirm, stores its value and starts a PlayScreen. Back
 * returns to the owner screen.
 */
public final class MenuScreen7 extends GameScreen2 {

    private static short[] menuCommands = {153, 94, 48, 48, 64, -2, 153, 94, 130, 165, 131, -2, 129, 79, 126};
    private LogoCanvas imageButton;
    private final BaseScreen owner;
    private short[] menuData;

    public MenuScreen7(BaseScreen owner2, short[] menuData2) {
        super(menuCommands, null, (byte) 0);
        owner = owner2;
        menuData = menuData2;
    }

    protected final void onViewCreated(ColorSetB colorSetB) {
        short[] m = {153, 94, 130, 165, 131, -2, 129, 79, 126, 32};
        Image img = skin == null ? null : skin.icon;
        LogoCanvas logoCanvas = new LogoCanvas(colorSetB, "/frm/i_su.png", m, null, img, false);
        imageButton = logoCanvas;
        colorSetB.add(logoCanvas);
    }

    protected final void createMenus() {
        short[] ss = {165, 63, 110, 126, 165, 89};
        addItem(new ActionItem(0, ss), 0);
        short[] ss2 = {153, 164, 49, 48, 130};
        addItem(new ActionItem(1, ss2), 1);
        // Fire uses its own copy of the command 1 item, so both routes end in the same branch
        // below.
        setMenu(new ActionItem(1, ss2));
    }

    public final void onItemSelected(ActionItem itemSelected) {
        switch (itemSelected.getCommandId()) {
            case 0:
                navigator.show(owner);
                return;
            case 1:
                // The value is stored before the new screen is built, so the saved choice survives
                // even if the play screen fails.
                Settings3.getInstance().store(imageButton.getValue(), 0);
                navigator.show(new PlayScreen(menuData, owner, 3, imageButton.getValue(), 0));
                return;
            default:
                return;
        }
    }
}
