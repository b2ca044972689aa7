package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import sama.framework.app.Application;
import sama.framework.app.ChoiceScreen;
import sama.framework.app.FinishListener;

/**
 * Lists the dates in Config and removes them one at a time after confirmation.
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
        Config f = Config.getInstance();
        Vector list = f.items;

        // The index i is used as the item id, and onFinished uses that id to remove from the
        // store.
        for(int i = 0; i < list.size(); ++i) {
            SimpleDate d = (SimpleDate) list.elementAt(i);
            String text = new StringBuffer().append("(").append(d).append(")").toString();
            ListItem item = new ListItem(i, text);
            addItem(item);
        }
    }

    protected final void createMenus() {
        resetActionBar();

        super.createMenus();

        //command 2 (new) is only offered while missed fasts remain
        Config f = Config.getInstance();
        short[] newLabel = {145, 130, 49, 130};
        short[] deleteLabel = {137, 128, 89};
        if (f.getRemaining() > 0) {
        	addCommand(new ActionItem(2, newLabel), 1);
        }

        addCommand(new ActionItem(3, deleteLabel), 1);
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
                canvas.setScreen(parent);
                break;

            case 2:
                parent.refreshNeeded = true;
                //open confirmation dialog
                canvas.setScreen(new ConfirmScreen(this));
                break;

            case 3://delete one
                if(currentView.getItemCount() > 0) {
                    //delete a reminder day from the list
                    Image snapshot = (skin == null) ? null : skin.getImage();
                    paintTo(snapshot);
                    canvas.setScreen(new ChoiceScreen(snapshot, this, this, false).getForm());
                }
                break;
        }
    }

    /**
     * Called after the delete choice is confirmed. The removal goes by the item id, its index in
     * the store; the list is rebuilt afterwards so the ids stay equal to the indexes.
     */
    public final void onFinished(Object caller)
    {
        parent.refreshNeeded = true;
        savePosition();
        Config f = Config.getInstance();
        f.items.removeElementAt(currentView.getSelectedItem().itemKind);
        f.save();
        setup();
        createMenus();
        if(Application.hasLowMemory == false)
            currentView.refresh();
        repaint();
    }
}
