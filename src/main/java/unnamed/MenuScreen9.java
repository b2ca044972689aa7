/*
 * Lists two items and offers back and confirm commands. Confirm opens a screen chosen by the
 * selected item's kind, passing on the codes and return screen given to the constructor.
 */
package unnamed;

import sama.framework.app.BaseScreen;

public final class MenuScreen9 extends FrameScreen {
    private final BaseScreen parent;
    private short[] codes;
    public MenuScreen9(BaseScreen returnScreen, short[] codes) {
        super((short[]) null, null, (byte) 0);
        parent = returnScreen;
        this.codes = codes;
    }
    
    protected final void setupView(PagedList view) {
        // This local array shadows the codes field and labels only the first item; the field is
        // what gets passed on.
        short[] codes = new short[]{165, 131, 165, 67, 56, -2, 23, 23, 23};
        ListItem item = new ListItem(0, codes);
        addItem(item);
        codes = new short[]{145, 130, 49, 130};
        item = new ListItem(1, codes);
        addItem(item);
    }
    
    protected final void createMenus() {
        short[] confirmCodes = new short[]{153, 164, 49, 48, 130};
        short[] backCodes = new short[]{165, 63, 110, 126, 165, 89};
        addItem(new ActionItem(0, backCodes), 0);
        addItem(new ActionItem(1, confirmCodes), 1);
        setMenu(new ActionItem(1, confirmCodes));
    }
    
    public final void onItemSelected(ActionItem action) {
        switch (action.getCommandId()) {
        case 0:
            canvas.setScreen(parent);
            break;
        case 1:
            // Kinds come from the ids set in setupView: 0 for the first item and 1 for the second.
            if (currentView.getSelectedItem().itemKind == 0) {
                canvas.setScreen(new PlayScreen(codes, parent, 0x3, 0, 0));
            } else {
                canvas.setScreen(new MenuScreen7(parent, codes));
            }
            break;
        }
    }
 
}
