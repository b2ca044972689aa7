/*
 * Menu screen with a counter that shows Config's remaining value, opening other screens by command
 * id. The counter is created along with the view and reloaded on show when refreshNeeded is set.
 * Commands 2, 3 and 7 open new screens, and command 1 returns to the screen passed in.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import sama.framework.app.Application;
import sama.framework.app.BaseScreen;

public final class MainScreen extends GameScreen2 {

    private static short[] titleCodes = new short[]{67, 130, 49, 126, 49, 154, -2, 127, 61, 125, 57, -2, 55, 164, 51, -2, 83, 106, 164};

    private final BaseScreen app;

    private CounterItem remainingCounter;

    /**
     * When true, the next onShow reloads the counter text; onShow then clears it.
     */
    public boolean refreshNeeded;

    public MainScreen(BaseScreen app) {
        super(titleCodes, null, (byte) 0);
        this.app = app;
    }

    protected final void onViewCreated(ColorSetB view) {
        short[] labelCodes = new short[]{153, 94, 130, 165, 131, -2, 127, 61, 125, 57, -2, 55, 164, 51, -2, 67, 164, 63, 130, 57, 32};

        Image asset = this.skin == null ? null : this.skin.icon;

        remainingCounter = new CounterItem(view, null, labelCodes, Config.getInstance().getRemaining(), asset);

        view.add(remainingCounter);
    }

    public final void onShow() {
        super.onShow();

        if (this.refreshNeeded) {
            remainingCounter.refreshText(new StringBuffer(String.valueOf(Config.getInstance().getRemaining())));

            // In low-memory mode the full view repaint is skipped; only the counter text changes.
            if (!Application.hasLowMemory) {
                this.view.refresh();
            }

            this.refreshNeeded = false;
        }
    }

    protected final void createMenus() {
        super.createMenus();

        short[] refreshCodes = new short[]{153, 94, 48, 48, 64, -2, 153, 94, 130, 165, 131, -2, 127, 61, 125, 57, -2, 83, 106, 164};

        short[] configCodes = new short[]{127, 61, 125, 57, -2, 55, 164, 51, -2, 75, 126, 87, 152, 56, -2, 115, 130, 57};

        // Both items go into menu group 1. The soft menu gets its own separate item with command
        // 2, so it acts like the first entry.
        addItem(new ActionItem(2, configCodes), 1);
        addItem(new ActionItem(3, refreshCodes), 1);
        setMenu(new ActionItem(2, configCodes));

        short[] authString = new short[]{153, 62, 98, 48, 68, -2, 79, 70, 66, 56, -2, 95, 160, 60, 127};
        addItem(new ActionItem(7, authString), 1);
    }

    /**
     * Unknown command ids fall through and do nothing.
     */
    public final void onItemSelected(ActionItem menuItem) {
        switch (menuItem.getCommandId()) {
            case 1 :
                this.canvas.setScreen(this.app);
                return;
            case 2 :
                this.canvas.setScreen(new ReminderListScreen(this));
                return;
            case 3 :
                this.canvas.setScreen(new MenuScreen2(this));
                return;
            case 7 :
                this.canvas.setScreen(new PasswordScreen(this));
                break;
        }
    }

    public final boolean onPointerReleased(int x, int y) {
        // A tap that selects an item without changing the page or focus is a second tap on the
        // focused item. It hides the screen and runs the back item's command. A tap that only
        // moves the focus returns false.
        int prevPage = view.pageIndex, prevFocus = view.focusIndex;
        super.onPointerReleased(x, y);
        if (view.selectAt(x, y) && view.pageIndex == prevPage && view.focusIndex == prevFocus) {
            onHide();
            onItemSelected(this.actionBar.getBackItem());
            return true;
        }

        return false;
    }
}
