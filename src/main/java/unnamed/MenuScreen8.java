/*
 * Builds a two-entry exit screen whose list offers hiding the application or quitting it, plus a
 * menu with a back command and a confirm command. onItemSelected returns to the stored screen on
 * back and otherwise acts on the highlighted entry.
 */
package unnamed;

import sama.framework.app.Application;
import sama.framework.app.BaseScreen;

public final class MenuScreen8 extends FrameScreen
{
    private final BaseScreen app;
    /**
     * Title glyph codes handed to the frame constructor.
     */
    private static short[] titleCodes = {
        133, 126, 61, 147, -2, 165, 125, -2, 63, 126, 69, -2, 165, 87, 124, 165, 127
    };

    public MenuScreen8(BaseScreen app)
    {
        super(titleCodes, null, (byte) 0);

        this.app = app;
    }

    protected final void setupView(PagedList pageList)
    {
        final short[] hideTitle = {
            157, 62, 54, 164, 65, -2, 119, 164, 125, 51
        };

        final short[] quitTitle = {
            133, 126, 61, 147, -2, 79, 164, 67, 72
        };

        pageList.setEditable(true);

        addItem(new ListItem(0, hideTitle));
        addItem(new ListItem(1, quitTitle));
    }

    protected final void createMenus()
    {
        final short[] label = {
            153, 164, 49, 48, 130
        };

        final short[] backLabel = {
            165, 63, 110, 126, 165, 89
        };

        // Command ids 0 and 1 line up with the two cases in onItemSelected.
        addItem(new ActionItem(0, backLabel), 0);

        addItem(new ActionItem(1, label), 1);

        setMenu(new ActionItem(1, label));
    }

    /**
     * Shifts the top edge down 10 px while keeping the bottom edge where it was.
     */
    protected final Rect getContentArea()
    {
        Rect rect = new Rect(super.getContentArea());
        rect.y += 10;
        rect.height -= 10;
        return rect;
    }

    public final void onItemSelected(ActionItem action)
    {
        switch (action.getCommandId())
        {
            case 0:
                {
                    canvas.setScreen(app);
                    return;
                }
            // With item 0 selected the app is opened and hidden instead of quit.
            case 1:
                {
                    int update = currentView.getSelectedItem().itemKind;
                    if (update == 0)
                    {
                        canvas.setScreen(app);
                        Application.hide();
                        return;
                    }
                    // Any entry kind other than 0 ends the application.
                    Application.quitApp();
                    return;
                }
        }
    }
}
