/*
 * Screen with a single value control, a LogoCanvas, plus a back item on the left of the action bar
 * and a confirm item on the right. Back returns to owner. Confirm stores the control's value
 * through Settings3 at slot 0 and then starts a PlayScreen with menuData, owner and that value.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import sama.framework.app.BaseScreen;

public final class MenuScreen7 extends GameScreen2 {

    private static short[] titleCodes = {153, 94, 48, 48, 64, -2, 153, 94, 130, 165, 131, -2, 129, 79, 126};
    private LogoCanvas imageButton;
    private final BaseScreen owner;
    private short[] menuData;

    public MenuScreen7(BaseScreen owner, short[] menuData) {
        super(titleCodes, null, (byte) 0);
        this.owner = owner;
        this.menuData = menuData;
    }

    protected final void onViewCreated(ColorSetB colorSetB) {
        short[] valueLabel = {153, 94, 130, 165, 131, -2, 129, 79, 126, 32};
        // Without a skin the control gets no image.
        Image img = skin == null ? null : skin.icon;
        imageButton = new LogoCanvas(colorSetB, "/frm/i_su.png", valueLabel, null, img, false);
        colorSetB.add(imageButton);
    }

    protected final void createMenus() {
        short[] backLabel = {165, 63, 110, 126, 165, 89};
        addItem(new ActionItem(0, backLabel), 0);
        short[] confirmLabel = {153, 164, 49, 48, 130};
        addItem(new ActionItem(1, confirmLabel), 1);
        setMenu(new ActionItem(1, confirmLabel));
    }

    public final void onItemSelected(ActionItem itemSelected) {
        // The ids match those given in createMenus, 0 for back and 1 for confirm; any other id is
        // ignored.
        switch (itemSelected.getCommandId()) {
            case 0:
                canvas.setScreen(owner);
                return;
            case 1:
                Settings3.getInstance().store(imageButton.getValue(), 0);
                canvas.setScreen(new PlayScreen(menuData, owner, 3, imageButton.getValue(), 0));
                return;
            default:
                return;
        }
    }
}
