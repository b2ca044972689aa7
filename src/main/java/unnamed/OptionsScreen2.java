/*
 * Menu screen of four icon panels, each opening a screen that is handed this screen as its parent,
 * plus a back command that returns to the screen given at construction. All visible text is held
 * as glyph-code arrays drawn by the framework.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import sama.framework.app.BaseScreen;

public final class OptionsScreen2 extends GameScreen2 {

    private static short[] titleCodes = {165, 67, 78, 164, 63, 164, 155};
    private final BaseScreen returnListener;

    public OptionsScreen2(BaseScreen returnListener) {
	super(titleCodes, null, (byte) 0);
	this.returnListener = returnListener;
    }

    protected final void onViewCreated(ColorSetB content) {
	short[] dayListText = new short[]{127, 61, 125, 55, 164, 51, -2, 153, 94, 102, 48, 72, -2, 119, 164, 73, -2, 131, 127, -2, 49, 80, -2, 63, 74, 164, 57};
	short[] resultsText = new short[]{145, 118, 152, 144, 60, 51, -2, 49, 164, 131, 171, 61, 127, 51};
	short[] searchText = new short[]{145, 118, 152, 144, 60, 51, -2, 67, 62, 164, 119, 160, 154, -2};
	short[] aboutText = new short[]{153, 160, 130, 49, 72, -2, 153, 164, 127, 49, 134};
	// Every panel gets the skin's icon as its background when a skin is set, and null otherwise.
	Image panelBg = (skin == null) ? null : skin.icon;
	content.add(new InfoPanel(content, "/frm/o_ho.png", dayListText, null, panelBg));
	content.add(new InfoPanel(content, "/frm/o_sr.png", resultsText, null, panelBg));
	content.add(new InfoPanel(content, "/frm/o_se.png", searchText, null, panelBg));
	content.add(new InfoPanel(content, "/frm/o_dc.png", aboutText, null, panelBg));
    }

    protected final void createMenus() {
	short[] backText = {161, 164, 125, 75, 114, 154};
	short[] selectText = {165, 63, 152, 132, 164, 163};
	addItem(new ActionItem(0, backText), 0);
	addItem(new ActionItem(1, selectText), 1);
	// Select is both a listed item and the default menu command, so command 1 opens whichever
	// panel has focus.
	setMenu(new ActionItem(1, selectText));
    }

    public final void onItemSelected(ActionItem item) {
	if (item.getCommandId() == 0) {
	    canvas.setScreen(this.returnListener);
	    return;
	}
	// focusIndex follows the order the panels were added in onViewCreated.
	switch (view.focusIndex) {
	    case 0:
		canvas.setScreen(new DayListScreen(this));
		break;
	    case 1:
		canvas.setScreen(new ResultsForm(this));
		break;
	    case 2:
		canvas.setScreen(new SearchScreen(this));
		break;
	    case 3:
		canvas.setScreen(new AboutScreen2(this));

	}
    }

    public final boolean onPointerReleased(int x, int y) {
	// Page and focus are captured before the superclass handles the release. This lets a tap that
	// moved the focus be told apart from a tap on the item that already had it.
	int pageIndex = view.pageIndex;
	int focusIndex = view.focusIndex;
	super.onPointerReleased(x, y);
	// a tap on the already selected item opens it
	if ((view.selectAt(x, y)) && (view.pageIndex == pageIndex) && (view.focusIndex == focusIndex)) {
	    onHide();
	    onItemSelected(actionBar.getBackItem());
	    return true;
	}
	return false;

    }

}
