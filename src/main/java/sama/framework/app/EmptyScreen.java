package sama.framework.app;

import unnamed.ActionItem;
import unnamed.PagedListView;

/**
 * Screen for which {@link AppCanvas#setScreen(BaseScreen)} draws no waiting image. Selecting any action clears the
 * canvas screen.
 */
public class EmptyScreen extends BaseScreen {

    /**
     * The list this screen shows; none unless one is set.
     */
    protected PagedListView listtable;

    /**
     * Sets the canvas screen to null, with the transition flag cleared during the call.
     *
     * @param action the chosen action
     */
    public final void onItemSelected(ActionItem action) {
        // The flag is saved and cleared around the switch, as in the popups.
        boolean prevActive = StorageUtil.transitionActive;
        // Both branches do the same thing, so any command id clears the canvas screen.
        switch (action.getCommandId()) {
            case 1: {
                StorageUtil.transitionActive = false;
                // setScreen dereferences its argument, so passing null throws before onShow.
                canvas.setScreen(null);
                // The flag is restored without a finally block, so if setScreen throws it stays
                // false.
                StorageUtil.transitionActive = prevActive;
                break;
            }
            default: {
                StorageUtil.transitionActive = false;
                canvas.setScreen(null);
                StorageUtil.transitionActive = prevActive;
                break;
            }
        }
    }

    /**
     * Called by the framework when the view should render its content.
     */
    public final void draw() {
        // No list is set by this class itself; with none, draw does nothing.
        if (listtable != null) {
            listtable.refresh();
        }
    }
}
