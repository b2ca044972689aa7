/*
 * Shows two tappable panels whose selection opens other screens, plus a back command that returns
 * to the screen passed to the constructor. onViewCreated builds the panels and createMenus builds
 * the commands. onItemSelected routes a command by its id and by which panel has focus.
 * onPointerReleased turns a tap that changes neither focus nor page into that same routing.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import sama.framework.app.BaseScreen;

public final class HelpScreen extends GameScreen2 {
    private static short[] titleCodes = new short[]{83, 160, 70, 56, -2, 63, 66, 164};
    private final BaseScreen parent;
    public HelpScreen(BaseScreen returnScreen) {
        // The title is a fixed glyph-code array shared by every instance; the base screen gets no
        // date and a zero flag.
        super(titleCodes, (SimpleDate) null, (byte) 0);
        parent = returnScreen;
    }
 
    protected final void onViewCreated(ColorSetB view) {
        short[] longText;
        ColorSetB frame;
        // The banner image is null when there is no skin.
        Image source = skin == null ? null : skin.icon; 
        String backgroundPath = "/frm/o_su.png";
        longText = new short[] {161, 126, -2, 165, 119, 164, 121, -2, 115, 164, 133, 112, -2, 133, 60,
                127, 115, 48, 130};
        // Both panels share the skin icon; only their background path and glyph text differ.
        view.add(new InfoPanel(view, backgroundPath, longText, null, source));
        backgroundPath = "/frm/o_no.png";
        longText = new short[] {161, 126, -2, 165, 119, 164, 121, -2, 115, 164, 133, 112, -2, 115, 66,
                164, 73};
        view.add(new InfoPanel(view, backgroundPath, longText, null, source));
    }
 
    protected final void createMenus() {
        short[] label = new short[]{161, 164, 125, 75, 114, 154};
        ActionItem item = new ActionItem(1, label);
        addItem(item, 0);
        label = new short[]{165, 63, 152, 132, 164, 163};
        item = new ActionItem(3, label);
        addItem(item, 1);
        // The menu is a separate item with the same command id 3 and label as slot 1, so either
        // one reaches the focused-panel branch of onItemSelected.
        setMenu(new ActionItem(3, label));
    }
    
    public final void onItemSelected(ActionItem action) {
        if (action.getCommandId() == 1) {
            canvas.setScreen(parent);
            return;
        }
        // Any command other than 1 acts on the focused panel. Panels other than 0 and 1 do nothing.
        switch(view.focusIndex) {
        case 0:
            Settings settings = Settings.getInstance();
            // autoSave is cleared once IntroScreen opens, so it is shown only once; later
            // selections go straight to QiblaScreen mode 1.
            if (settings.autoSave) {
                canvas.setScreen(new IntroScreen(this));
                settings.autoSave = false;
                return;
            }
            canvas.setScreen(new QiblaScreen(this, 1));
            return;
        case 1:
            canvas.setScreen(new QiblaScreen(this, 0));
            return;
        }
    }
    
    public final boolean onPointerReleased(int x, int y) {
        int previousFocus = view.focusIndex;
        int previousPage = view.pageIndex;
        super.onPointerReleased(x, y);
        // A tap on an item that moved neither focus nor page counts as activation. The screen
        // hides and runs onItemSelected with the bar's back item.
        if (view.selectAt(x, y) && view.focusIndex == previousFocus && view.pageIndex == previousPage) {
            onHide();
            onItemSelected(actionBar.getBackItem());
            return true;
        }
        return false;
    }
 
}
