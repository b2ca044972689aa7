/*
 * Builds two choice rows above a scrolling block of encoded text, plus one action item that is
 * both added to the bar and set as the menu. Choosing the action reads the kind of the highlighted
 * row. Kind 0 resets the main menu, clears low-memory mode and installs a new HomeScreen skin,
 * while kind 1 only stores mode 1. Settings are saved before SplashScreen.chooseStartScreen runs,
 * so it sees the new displayMode. For example, moving from -1 to 1 stops it from returning another
 * MenuScreen.
 */
package app;

import javax.microedition.lcdui.Graphics;

import sama.framework.app.Application;

import unnamed.ActionItem;
import unnamed.BaseScreen3;
import unnamed.FontSet;
import unnamed.HomeScreen;
import unnamed.ListItem;
import unnamed.PagedList;
import unnamed.Rect;
import unnamed.ScrollableList;
import unnamed.Settings;

/**
 * Two-choice list whose selection sets the stored displayMode and then re-runs start-screen
 * selection.
 */
public final class MenuScreen extends BaseScreen3 {
	/**
	 * Static label handed to the superclass constructor, shared by every instance.
	 */
	private static short[] encodedLabel = { 153, 62, 98, 48, 66, 164, 155, -2, 165, 61, 71, 48, 56 };
	private ScrollableList menuView;

	public MenuScreen() {
		super(encodedLabel);
	}

	protected final void populate(PagedList listView) {
		short[] graphicModeLabel = { 137, 164, 71, 154, -2, 75, 126, 165, 87, 48, 78, 50 };
		short[] simpleModeLabel = { 75, 126, 165, 87, 48, 80, -2, 119, 164, 131, 57 };
		listView.setEditable(true);
		this.prefixResourcePaths(new ListItem(0, graphicModeLabel));
		this.prefixResourcePaths(new ListItem(1, simpleModeLabel));
		short[] text = { 131, 127, -2, 111, 60, 127, 127, 153, 48, 78, 56, -2, 75, 60, 115, 50, -2, 115, 66, 164, -2,
				55, 62, 74, 164, 69, -2, 165, 145, 126, 165, 51, -2, 63, 126, 69, -2, 165, 87, 124, 165, 127, 55, 164,
				51, -2, 145, 164, 61, 165, -2, 157, 120, -2, 165, 125, -2, 67, 130, 153, 50, -2, 157, 48, 90, 164, 69,
				-2, 133, 102, 164, -2, 67, 50, -2, 131, 55, 130, -2, 61, -2, 133, 164, 127, 147, -2, 67, 50, -2, 115,
				60, 131, -2, 165, 125, -2, 75, 124, 49, 62, 56, -2, 18, 75, 126, 165, 87, 48, 80, -2, 119, 164, 131,
				57, 17, -2, 165, 119, 152, 86, 164, 131, 57, -2, 63, 66, 164, 49, 48, 130, 23 };
		FontSet fontSet = FontSet.getInstance();
		int textColor = 14803425;
		Graphics gfx = this.getGraphics();
		// Starts from super.getClipRect, not the override below, so the extra 5-pixel shift is not
		// applied to this area.
		Rect viewArea = new Rect(super.getClipRect());
		// leave room for the two list rows above the text
		int margin = (this.contentView.rowHeight << 1) + 5;
		// For example, with rowHeight 20 the margin is 20*2+5 = 45, so the text starts 45 pixels
		// lower and is 45 pixels shorter.
		viewArea.y += margin;
		viewArea.height -= margin;
		this.menuView = new ScrollableList(gfx, viewArea, text, fontSet, textColor, true, null);
	}

	protected final Rect getClipRect() {
		Rect rect = new Rect(super.getClipRect());
		// Shifts the content down 5 pixels.
		rect.y += 5;
		return rect;
	}

	public final void draw() {
		super.draw();
		// menuView stays null until populate has run.
		if (this.menuView != null) {
			this.menuView.setHighlight(false);
		}
	}

	protected final void initLabels() {
		short[] label = { 165, 63, 152, 132, 164, 163 };
		this.addItem(new ActionItem(1, label), 1);
		this.setMenu(new ActionItem(1, label));
	}

	public final void onItemSelected(ActionItem item) {
		Settings settings = Settings.getInstance();
		// Any kind other than 0 or 1 changes nothing, but settings are still saved and the start
		// screen is chosen again.
		switch (this.contentView.getSelectedItem().itemKind) {
		case 0:
			unnamed.MainMenuScreen.reset();
			settings.displayMode = 0;
			// Clearing low memory and setting a skin here lets chooseStartScreen return
			// MainMenuScreen instead of the calendar.
			Application.hasLowMemory = false;
			Application.skin = new HomeScreen();
			break;
		case 1:
			settings.displayMode = 1;
		}

		settings.save();
		this.canvas.setScreen(SplashScreen.chooseStartScreen());
	}
}
