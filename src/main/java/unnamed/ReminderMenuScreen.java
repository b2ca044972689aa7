/*
 * Shows the categories from CategoryStore as a list headed by a "no category" row with id -1, and
 * turns menu commands into screens for creating, editing, removing or opening a category. Each
 * row's id is the category's own index, and commands read it back through the selected item's
 * itemKind. Removal first shows a ChoiceScreen that calls back onFinished, which deletes only a
 * category with no reminders and otherwise shows a message screen. renameItem and addCategory
 * write to the store first and then update the visible list.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import sama.framework.app.BaseScreen;
import sama.framework.app.ChoiceScreen;
import sama.framework.app.FinishListener;
import sama.framework.app.Application;
import sama.framework.app.TextScreen;

public final class ReminderMenuScreen extends FrameScreen implements FinishListener {
    private BaseScreen previousScreen;
    
    private static short[] titleCodes = {
    	79, 164, 127, 55, 164, 51, -2, 127, 61, 125, 165, 63, 56 
    };

    /**
     * Built in createMenus and added again on each refreshMenus; their ids 2, 3, 4 and 6 are the
     * cases handled in onItemSelected.
     */
    private ActionItem newCommand;
    private ActionItem removeCommand;
    private ActionItem changeCommand;
    private ActionItem openCommand;

    public ReminderMenuScreen(BaseScreen parent, SimpleDate date) {
        super(titleCodes, date, (byte)0);
        previousScreen = parent;
    }

    protected final void setupView(PagedList dest) {
        setLocked(true);

        Theme style = dest.getStyle();

        // Clearing first keeps a rebuild from adding every row a second time.
        if(dest.getItemCount() > 0) {
            dest.clearItems();
        }

        Vector categories = CategoryStore.getInstance().getCategories();

        short[] noCategoryLabel = {161, 130, 61, 65, -2, 131, 119, 152, 56};
        //add the "no category" item (id -1) as the first in list
        ListItem item = new ListItem(-1, null, noCategoryLabel, null);
        // Added before the loop, so this row is always at the top whatever the store holds.
        addItem(item);

        for(int i = 0; i < categories.size(); ++i) {
            Category cat = (Category) categories.elementAt(i);
            // The id is cat.index rather than the loop position, so later lookups go through
            // findCategory; the icon is iconPaths[cat.type] with ".png" appended.
            item = new ListItem(cat.index, new StringBuffer().append(Category.iconPaths[cat.type]).append(".png").toString(), style.bufferToGlyphs(cat.name), null);
            addItem(item);
        }

        // The command set depends on the selected row, so it is rebuilt after the rows change.
        this.refreshMenus();
    }

    protected final void createMenus()
    {
        super.createMenus();

        short[] newLabel = {131, 119, 152, 56, -2, 145, 130, 49, 130};
        short[] removeLabel = {137, 128, 89};
        short[] changeLabel = {61, 49, 126, 165, 49, 116};
        short[] openLabel = {63, 66, 164, 49, 116, -2, 79, 164, 127, 55, 164, 51, -2, 127, 61, 125, 165, 63, 56};

        newCommand = new ActionItem(2, newLabel);
        removeCommand = new ActionItem(3, removeLabel);
        changeCommand = new ActionItem(4, changeLabel);
        openCommand = new ActionItem(6, openLabel);
    }

    protected final void refreshMenus()
    {
        super.refreshMenus();

        // Open and new are offered on every row, including the "no category" row.
        addCommand(openCommand, 1);
        addCommand(newCommand, 1);
        // Opening the category is the default action.
        setMenu(openCommand);

        //change and remove only apply to a real category, not the "new" item
        if(currentView.getSelectedItem().itemKind > -1) {
            addCommand(changeCommand, 1);
            addCommand(removeCommand, 1);
        }
    }

    /**
     * The menu opens for the selected row: a category also gets edit and remove.
     */
    public final void onStart() {
        super.onStart();
        this.refreshMenus();
    }

    public final boolean onKeyEvent(int keyCode, boolean longPress)
    {
        // The base class sees the key first; if it handles it, nothing below runs.
        if(super.onKeyEvent(keyCode, longPress)) return true;

        // Key -8 on a real category opens the same removal confirmation as command 3; on the "no
        // category" row the key falls through and false is returned.
        if(keyCode == -8 && currentView.getSelectedItem().itemKind > -1)
        {
            onHide();
            //ask for confirmation before removing the selected category
            Image snapshot = (skin == null) ? null : skin.getImage();
            paintTo(snapshot);
            canvas.setScreen(new ChoiceScreen(snapshot, this, this, false).getForm());
            return true;
        }
        return false;
    }

    public final void onItemSelected(ActionItem command) {
        switch(command.getCommandId()) {
            case 1://back
                onHide();
                canvas.setScreen(previousScreen);
                break;

            case 2://ok...creates a new category
                onHide();
                canvas.setScreen(new MainMenuScreen2(this, newCommand.getIconData(), null));
                break;

            case 3://remove one
                onHide();
                Image snapshot = (skin == null) ? null : skin.getImage();
                paintTo(snapshot);
                canvas.setScreen(new ChoiceScreen(snapshot, this, this, true).getForm());
                break;

            case 4://change one
                onHide();
                canvas.setScreen(new MainMenuScreen2(this,
                        newCommand.getIconData(),
                        CategoryStore.getInstance().findCategory(currentView.getSelectedItem().itemKind)));
                break;

            case 5://select
                // Select is handled as if key -7 had been pressed.
                onKeyEvent(-7, false);
                break;

            case 6://open the selected category
                onHide();
                showProgress();
                Category category = CategoryStore.getInstance().findCategory(currentView.getSelectedItem().itemKind);
                // findCategory finds nothing for id -1, so an empty category stands in for that
                // row.
                if (category == null) category = new Category(new StringBuffer(), 0); // the "no category" row: index -1

                Theme style = currentView.getStyle();
                canvas.setScreen(new MenuScreen4(this, currentView.getSelectedItem().getChars(), category, shownDate));
                break;
        }
    }

    public final void onFinished(Object caller) {
        // The selected category's reminders are loaded to decide whether it may be removed.
        Vector reminders = CategoryStore.getInstance().loadReminders(
                CategoryStore.getInstance().findCategory(currentView.getSelectedItem().itemKind));
        //delete only if list is empty
        if(reminders.size() == 0) {
            // The store entry and the visible row are removed separately, so the other rows keep
            // their ids without a rebuild.
            CategoryStore.getInstance().removeCategory(currentView.getSelectedItem().itemKind);
            currentView.removeSelected();
            // Under low memory the list refresh is skipped, but the screen is still repainted.
            if(Application.hasLowMemory == false) currentView.refresh();
            repaint();
        }
        else {//error..can't delete because it's not empty
			short[] notEmptyMessage = {161, 126, 165, 51, -2, 137, 128, 89, -2, 165, 49, 64, -2, 131, 119, 152, 56, -2, 165, 161, 152, 130, 165, -2, 67, 136, 152, 60, 49, 164, 155, -2, 171, 65, -2, 127, 165, -2, 137, 128, 89, -2, 79, 62, 48, 130, 23};
            onHide();
            Image snapshot = (skin == null) ? null : skin.getImage();
            paintTo(snapshot);
            canvas.setScreen(new TextScreen(snapshot, this, null, false, notEmptyMessage, null, 100, null).getForm());
        }
    }

    public final void renameItem(Category category) {
        //update the category in the store
        CategoryStore.getInstance().updateCategory(category);

        //rename the item
        ListItem item = currentView.getSelectedItem();
        item.setText(category.name);
        // Unlike setupView, the icon path here goes through StorageUtil.getResourcePath.
        item.setIconPath(sama.framework.app.StorageUtil.getResourcePath(new StringBuffer().append(Category.iconPaths[category.type]).append(".png").toString()));
        if(Application.hasLowMemory == false) currentView.refresh();
        repaint();
    }

    /**
     * Adds a category, then rebuilds the whole list so the new entry appears.
     */
    public final void addCategory(Category category) {
        //add new category to store
        CategoryStore.getInstance().addCategory(category);
        // The list is rebuilt from the store rather than extended, so the new row lands wherever
        // the store orders it.
        this.setup();
        if(Application.hasLowMemory == false) currentView.refresh();
        repaint();
    }
}
