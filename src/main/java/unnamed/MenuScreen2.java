/*
 * A screen with a value panel and two commands: one returns to the given main screen unchanged,
 * the other stores the panel's value as the new remaining count, saves and then returns.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class MenuScreen2 extends GameScreen2 {

	private static short[] titleCodes = new short[] {
		153,
		62,
		98,
		48,
		66,
		164,
		155
	};

	private final MainScreen nextScreen;
	private LogoCanvas selectorPanel;
	
	public MenuScreen2(MainScreen nextScreen) {
		super(titleCodes, null, (byte) 0);
		this.nextScreen = nextScreen;
	}

	protected void onViewCreated(ColorSetB screenCanvas) {
		short[] panelLabelCodes = new short[] {
			153,
			94,
			130,
			165,
			131,
			-2,
			127,
			61,
			125,
			57,
			-2,
			83,
			106,
			164,
			32
		};
		// The panel borrows the skin's background image when there is a skin, and null otherwise.
		Image parentBackImage = (this.skin == null ? null : this.skin.icon);
		this.selectorPanel = new LogoCanvas(screenCanvas, "/frm/i_su.png", panelLabelCodes, null, parentBackImage, false);
		screenCanvas.add(selectorPanel);
	}

	protected void createMenus() {
		short[] applyCodes = new short[] {
			153,
			164,
			49,
			48,
			130
		};
		short[] returnCodes = new short[]  {
			165,
			63,
			110,
			126,
			165,
			89
		};
		addCommand(new ActionItem(0, returnCodes), 0);
		addCommand(new ActionItem(1, applyCodes), 1);
		setMenu(new ActionItem(1, applyCodes));
	}

	public void onItemSelected(ActionItem item) {
		Config configManager = Config.getInstance();
		switch (item.getCommandId()) {
			case 0:
				canvas.setScreen(nextScreen);
				break;
			case 1:
				// Keeps the completed count and swaps in the new remaining count: with total 30
				// and 10 remaining, 20 are done, and a panel value of 15 makes the total 35.
				int doneCount = configManager.totalCount - configManager.getRemaining();
				int newRemaining = selectorPanel.getValue();
				int newTotal = doneCount + newRemaining;
				configManager.totalCount = newTotal;
				configManager.save();
				// Sets the main screen's refresh flag after saving and before switching to it.
				nextScreen.refreshNeeded = true;
				canvas.setScreen(nextScreen);
				break;
		}
	}

}
