/*
 * Asks for a password before opening another screen. createMenus adds a confirm command (1) and a
 * back command (0), and onViewCreated adds a masked text field. onItemSelected either returns to
 * appHost or checks the typed text against the password kept in Settings. A match opens the screen
 * chosen by mode; a mismatch shows a message screen instead.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import sama.framework.app.BaseScreen;
import sama.framework.app.TextScreen;

public final class MenuScreen extends GameScreen2 {
	
	/**
	 * The screen that the back command returns to; it is also handed to whichever screen a match
	 * opens.
	 */
	private final BaseScreen appHost;
	private static short[] encodedLabel = {79, 70, 66, 56, -2, 95, 160, 60, 127};

	private TextButton passwordField;

	/**
	 * Mode 0, 1 or 2 picks AccountListener, MainScreen or PrayerScreen; with any other value, a
	 * match opens nothing.
	 */
	private int mode;
	
	public MenuScreen(BaseScreen screen, int action) {
        super(encodedLabel, null, (byte) 0);
        this.appHost = screen;
        this.mode = action;
    }
	
	protected final void createMenus() {
		short[] confirmLabel = {153, 164, 49, 48, 130};
		short[] backLabel = {165, 63, 110, 126, 165, 89};
		
		addItem(new ActionItem(1, confirmLabel), 1);
		// The confirm command is also set as the screen's menu, through a second ActionItem with
		// the same id.
		setMenu(new ActionItem(1, confirmLabel));
		addItem(new ActionItem(0, backLabel), 0);
	}

	protected final void onViewCreated(ColorSetB view) {
		short[] fieldLabel = {79, 70, 66, 56, -2, 95, 160, 60, 127, 32};
		passwordField = new TextButton(view, "/frm/i_pas.png", fieldLabel, null, false);
		// Typed characters are drawn as '-'.
		passwordField.setMaskChar('-');
		view.add(passwordField);
	}

	public final void onItemSelected(ActionItem item) {
		switch (item.getCommandId()) {
			case 0 :
				canvas.setScreen(appHost);
				break;
			case 1 :
				short[] mismatchMessage = {79, 70, 66, 56, -2, 95, 160, 60, 127, -2, 63, 164, -2, 67, 94, 152, 160, 126, -2, 67, 50, -2, 161, 164, 115, 130, 23};
				// entered text must match the stored value before the next screen opens
				if (!passwordField.getText().toString().equals(Settings.getInstance().getPassword())) {
					// On a mismatch, the message screen is shown over the skin's image when there
					// is one.
					Image background = this.skin == null ? null : this.skin.getImage();
					// This screen is painted onto that image (null when there is no skin) before
					// the message screen receives it.
					paintTo(background);
					canvas.setScreen(new TextScreen(background, this, null, false, mismatchMessage, null, 100, null).getForm());
					break;
				} else {
					if (mode == 0) {
						canvas.setScreen(new AccountListener(appHost));
					} else if (mode == 1) {
						canvas.setScreen(new MainScreen(appHost));
					} else if (mode == 2) {
						canvas.setScreen(new PrayerScreen(appHost));
					}
				}
				break;
		}
	}

}
