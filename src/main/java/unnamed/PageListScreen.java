/*
 * Shows a searchable list built from the static pageData label rows, and either opens the chosen
 * entry's page in HelpScreen2 or returns to the screen given at construction. setupView adds one
 * ListItem per pageData row and passes its row position i as the first argument. loadPageText maps
 * the selected item's itemKind through pageIndexes to a resource path and reads that file's text.
 * pageData and pageIndexes line up by position, each with 29 entries, so a row added to or removed
 * from one must be matched in the other.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.InputStream;

import sama.framework.app.BaseScreen;

public final class PageListScreen extends FrameScreen
{
    /**
     * Short-array title key handed to the superclass constructor, in the same key form used for
     * every label on this screen.
     */
    private static short[] titleKey = {
            165,
			131,
			95,
			48,
			56,
			-2,
			67,
			62,
			152,
			132,
			162
    };
    /**
     * Screen shown again when the command with id 0 is chosen.
     */
    private final BaseScreen application;
    /**
     * Resource numbers indexed by a list item's itemKind. Entry 8 holds 1, so an itemKind of 8
     * loads /c/ad1.c. The array is filled in the constructor, with one number per pageData row.
     */
    private int[] pageIndexes;
    /**
     * One label key row per list entry, in display order. The row position becomes the first
     * ListItem argument in setupView.
     */
    private static short pageData[][] = {
            {
                    34, 30, -2, 131, 95, 164, 51, -2, 95,
					54, 130
            }, {
                    35, 30, -2, 131, 95, 164, 51, -2, 79, 66, 48, 72
            }, {
                    36, 30, -2, 131, 95, 164, 51, -2, 63, 130, 161, 56
            }, {
                    37, 30, -2, 131, 95, 164, 51, -2, 153, 60, 119, 72
            }, {
                    38, 30, -2, 125, 49, 164, 127, 155, -2, 95, 164, 115, 60,
					127, 165
            }, {
                    39, 30, -2, 125, 49, 164, 127, 155, -2, 165, 67, 48, 64, -2,
					165, 71, 70, 56
            }, {
                    40, 30, -2, 125, 49, 164, 127, 155, -2, 145, 164, 67, 94,
					56, -2, 79, 160, 48, 126, 57
            }, {
                    41, 30, -2, 131, 95, 164, 51, -2, 95, 98, 68, -2, 165, 71,
					160, 70, 164, 43
            }, {
                    42, 30, -2, 153, 94, 82, 48, 160, 164, 155, -2, 67, 114,
					152, 126, 79, 56
            }, {
                    33, 34, 30, -2, 153, 94, 82, 48, 162, -2, 63, 66, 164, 125,
					-2, 99, 54, 126
            }, {
                    34, 34, 30, -2, 153, 94, 82, 48, 162, -2, 63, 66, 164, 125,
					-2, 95, 110, 126
            }, {
                    35, 34, 30, -2, 153, 94, 82, 48, 162, -2, 63, 66, 164, 125,
					-2, 67, 90, 126, 163
            }, {
                    36, 34, 30, -2, 153, 94, 82, 48, 162, -2, 63, 66, 164, 125,
					-2, 95, 114, 164, 43
            }, {
                    37, 34, 30, -2, 153, 94, 82, 48, 162, -2, 63, 66, 164, 125,
					-2, 111, 160, 138
            }, {
                    38, 34, 30, -2, 131, 95, 164, 51, -2, 127, 61, 125, -2, 115,
					62, 160, 56
            }, {
                    39, 34, 30, -2, 131, 95, 164, 51, -2, 127, 61, 125, -2, 49,
					78, 114, 62, 160, 56
            }, {
                    40, 34, 30, -2, 131, 95, 164, 51, -2, 127, 61, 125, -2, 131,
					61, 115, 62, 160, 56
            }, {
                    41, 34, 30, -2, 131, 95, 164, 51, -2, 127, 61, 125, -2, 119,
					56, -2, 115, 62, 160, 56
            }, {
                    42, 34, 30, -2, 131, 95, 164, 51, -2, 127, 61, 125, -2, 141,
					54, 164, 127, 115, 62, 160, 56
            }, {
                    33, 35, 30, -2, 131, 95, 164, 51, -2, 127, 61, 125, -2, 157,
					62, 144, 114, 62, 160, 56
            }, {
                    34, 35, 30, -2, 131, 95, 164, 51, -2, 127, 61, 125, -2,
					145, 66, 94, 56
            }, {
                    35, 35, 30, -2, 127, 61, 125, -2, 115, 62, 160, 56, -2, 127,
					61, 125, -2, 137, 106, 126, 155, -2, 127, 119, 60, 73, -2,
					111, 70, 50, -2, 165, 71, 70, 56, -2, 95, 70, 48, 56, -2, 61,
					-2, 171, 71, 56
            }, {
                    36, 35, 30, -2, 125, 49, 164, 127, 155, -2, 165, 67, 48,
					126, 165, 71, 66, 58, 67, 62, 48, 64, -2, 19, 95, 70, 48, 56,
					-2, 165, 71, 118, 70, 164, 69, 20, -2, 131, 127, -2, 127, 61,
					125, -2, 49, 78, 114, 62, 160, 56
            }, {
                    37, 35, 30, -2, 0, 125, 49, 164, 127, 155, -2, 137, 106, 126,
					155, -2, 125, 55, 126, 165, -2, 95, 70, 48, 54, 164, -2, 165,
					71, 118, 70, 164, 69, -2, 131, 127, -2, 127, 61, 125, -2, 49,
					78, 114, 62, 160, 56
            }, {
                    38, 35, 30, -2, 127, 61, 125, -2, 131, 61, 115, 62, 160, 56,
					-2, 127, 61, 125, -2, 165, 67, 164, 69, -2, 137, 118, 64, -2,
					61, -2, 165, 67, 164, 69, -2, 137, 118, 48, 64, -2, 95, 70,
					48, 54, 66, 164, -2, 165, 71, 118, 70, 164, 69
            }, {
                    39, 35, 30, -2, 127, 61, 125, -2, 119, 56, -2, 115, 62, 160,
					56, -2, 127, 61, 125, -2, 165, 67, 164, 69, -2, 125, 49, 64,
					-2, 165, 71, 94, 164, 161, 130, 49, 64, -2, 61, -2, 165, 67,
					164, 69, -2, 67, 136, 66, 130, -2, 161, 164, 83, 126, -2, 61,
					-2, 165, 67, 164, 69, -2, 145, 94, 86, 126, -2, 111, 164, 131,
					85, -2, 95, 70, 48, 54, 68, -2, 165, 71, 118, 70, 164, 69
            }, {
                    40, 35, 30, -2, 127, 61, 125, -2, 141, 54, 164, 127, 115,
					62, 160, 56, -2, 127, 61, 125, -2, 165, 67, 164, 69, -2, 67,
					60, 119, 50, -2, 161, 64, -2, 145, 94, 86, 126, -2, 61, -2,
					165, 67, 164, 69, -2, 127, 107, 164, -2, 61, -2, 165, 67, 164,
					69, -2, 67, 136, 66, 130, -2, 153, 82, 50, -2, 61, -2, 165,
					67, 164, 69, -2, 95, 70, 50, -2, 165, 71, 62, 82, 50, -2, 95,
					70, 48, 54, 68, -2, 165, 71, 118, 70, 164, 69
            }, {
                    41, 35, 30, -2, 127, 61, 125, -2, 157, 62, 146, -2, 115, 62,
					160, 56, -2, 127, 61, 125, -2, 165, 67, 164, 69, -2, 137, 118,
					64, -2, 95, 118, 78, 126, 51, -2, 19, 95, 70, 48, 56, -2, 165,
					71, 118, 70, 164, 69, 20
            }, {
                    42, 35, 30, -2, 127, 61, 125, -2, 145, 66, 94, 56, -2, 127,
					61, 125, -2, 137, 106, 126, 155, -2, 111, 164, 137, 162, -2,
					165, 71, 124, 67, 164, 65, -2, 19, 95, 70, 48, 56, -2, 165, 71,
					118, 70, 164, 69, 20
            }
    };

    public PageListScreen(BaseScreen application)
    {
        super(titleKey, null, (byte) 0);
        pageIndexes = (new int[]{
                112, 47, 110, 58, 74, 30, 115, 67, 1,
				2, 3, 4, 5, 6, 16, 10, 11, 12,
				13, 14, 15, 38, 39, 40, 41, 42,
				43, 44, 45
        });
        this.application = application;
    }

    protected final void setupView(PagedList list)
    {
        list.showSearch(true);
        // Rows are added in array order, so the list order follows pageData.
        for(int i = 0; i < pageData.length; i++)
            addItem(new ListItem(i, pageData[i]));

    }

    /**
     * Exit gets command id 0 and Options gets id 1, and onItemSelected dispatches on these ids.
     * The footer menu is a separate ActionItem with the same id 1, so choosing it acts like
     * Options.
     */
    protected final void createMenus()
    {
        short optionsKey[] = {
                165, 63, 152, 132, 164, 163
        };
        short exitKey[] = {
                161, 164, 125, 75, 114, 154
        };
        ActionItem exit = new ActionItem(0, exitKey);
        addItem(exit, 0);
        ActionItem options = new ActionItem(1, optionsKey);
        addItem(options, 1);
        ActionItem footerOptions = new ActionItem(1, optionsKey);
        setMenu(footerOptions);
    }

    public final void onItemSelected(ActionItem item)
    {
        // Id 0 returns to the owning screen; every other id, including 1 from Options and the
        // footer, opens the selected page.
        int id = item.getCommandId();
        switch(id)
        {
            case 0:
				canvas.setScreen(application);
				break;
            default:
				if (currentView.getSelectedItem() == null)
					break; // a search that matches nothing leaves no page to open
				// The selected item's chars are handed to HelpScreen2 together with this screen.
				canvas.setScreen(new HelpScreen2(this, currentView.getSelectedItem().getChars()));
				break;
        }
    }

    /**
     * Returns the text of the resource for the current selection, or null when no text could be
     * read. An EOFException from StreamReader.read is swallowed and leaves buffer null. Any other
     * exception, such as getResourceAsStream returning null for a missing resource, is printed and
     * also yields null.
     */
    public final StringBuffer loadPageText()
    {
        StringBuffer buffer = null;
        try
        {
            StringBuffer sb = new StringBuffer();
            sb.append("/c/ad");
            // Needs a current selection; with none, the resulting NullPointerException is caught
            // below and null is returned.
            sb.append(pageIndexes[currentView.getSelectedItem().itemKind]);
            sb.append(".c");
            InputStream is = getClass().getResourceAsStream(sb.toString());
            DataInputStream dis = new DataInputStream(is);
            try
            {
                buffer = StreamReader.read(dis);
            }
            catch(EOFException _ex) { }
            dis.close();
            is.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return buffer;
    }
}
