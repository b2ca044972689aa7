package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import sama.framework.app.Application;
import sama.framework.app.ChoiceScreen;
import sama.framework.app.FinishListener;

/**
 * Lists the dates in DateListStore and removes them one at a time after confirmation.
 */
public final class ReminderListScreen extends FrameScreen implements FinishListener {
    private final MainScreen parent;
    public boolean needsRebuild;

    public ReminderListScreen(MainScreen p) {
        super(null, null, (byte)0);
        parent = p;
    }

    protected final void setupView(PagedList destination) {
        setLocked(true);
        DateListStore f = DateListStore.getInstance();
        Vector list = f.dates;

        // The index i is used as the item id, and onFinished uses that id to remove from the
        // store.
        for(int i = 0; i < list.size(); ++i) {
            SimpleDate d = (SimpleDate) list.elementAt(i);
            String text = new StringBuffer().append("(").append(d).append(")").toString();
            ListItem item = new ListItem(i, text);
            openPage(item);
        }
    }

    protected final void createMenus() {
        clearCommands();

        super.createMenus();

        //command 2 is only offered while the list has entries
        DateListStore f = DateListStore.getInstance();
        short[] str1 = {145, 130, 49, 130};
        short[] str2 = {137, 128, 89};
        // Command 2 is offered only while the list has entries.
        if (f.count() > 0) {
        	addCommand(new ActionItem(2, str1), 1);
        }

        addCommand(new ActionItem(3, str2), 1);
    }

    public final void onShow() {
        super.onShow();
        // The list is rebuilt lazily when the screen is shown again after the store changed.
        if(needsRebuild) {
            currentView.clearItems();
            setupView(currentView);
            createMenus();
            if(Application.hasLowMemory == false) {
                currentView.refresh();
            }
            needsRebuild = false;
        }
    }

    public final void onItemSelected(ActionItem command) {
        switch(command.getCommandId()) {
            case 1://back
                navigator.show(parent);
                break;

            case 2:
                parent.refreshNeeded = true;
                //open confirmation dialog
                navigator.show(new ConfirmScreen(this));
                break;

            case 3://delete one
                if(currentView.itemCount() > 0) {
                    //delete a reminder day from the list
                    Image snapshot = (skin == null) ? null : skin.getImage();
                    paintTo(snapshot);
                    navigator.show(new ChoiceScreen(snapshot, this, this, false).getForm());
                }
                break;
        }
    }

    /**
     * Called after the delete choice is confirmed. The removal goes by the item id, which equals
     * its original index only until an earlier entry is removed, and the list is saved before the
     * view item is dropped.
     */
    public final void onFinished(Object caller)
    {
        parent.refreshNeeded = true;
        restore();
        DateListStore f = DateListStore.getInstance();
        f.dates.removeElementAt(currentView.getSelectedItem().id);
        f.save();
        currentView.removeSelectedItem();
        createMenus();
        if(Application.hasLowMemory == false)
            currentView.refresh();
        redraw();
    }
}
