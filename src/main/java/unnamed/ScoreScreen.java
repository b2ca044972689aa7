/*
 * Menu screen of four panels. Selecting by view.focusIndex opens PageListScreen or MainMenuScreen3
 * for the first two. For the last two it opens a password-gated screen, or, when
 * ReminderStore.storeDisabled, a text form built by openCalendar. Back returns to the parent
 * passed in. Tapping an entry that is already focused on the current page runs onItemSelected at
 * once.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import sama.framework.app.BaseScreen;
import sama.framework.app.TextScreen;

public final class ScoreScreen extends GameScreen2 {
	private static short[] encodedTitle = {0xA5, 0x43, 0x4E, 0xA4, 0x3F, 0xA4,
			0x9B };

	private final BaseScreen parent;

	public ScoreScreen(BaseScreen parent) {
		super(encodedTitle, null, (byte) 0);
		this.parent = parent;
	}

	protected final void onViewCreated(ColorSetB scrollView) {
		short[] duasLabel;
		short[] zikrLabel;
		short[] missedFastsLabel;
		short[] missedPrayersLabel;
		// This is null when there is no skin, and every panel gets the same icon.
		Image contentIcon = skin == null ? null : skin.icon;

		duasLabel = new short[] { 0xA5, 0x83, 0x5F, 0x30, 0x38, -2, 0x43, 0x3E,
				0x98, 0x84, 0xA2 };
		zikrLabel = new short[] { 0x81, 0x4F, 0x7E, -2, 0x73, 0x42, 0xA4, 0x7F };
		missedFastsLabel = new short[] { 0x43, 0x82, 0x31, 0x7E, 0x31, 0x9A, -2, 0x7F,
				0x3D, 0x7D, 0x39, -2, 0x37, 0xA4, 0x33, -2, 0x53, 0x6A,
				0xA4 };
		missedPrayersLabel = new short[] { 0x43, 0x82, 0x31, 0x7E, 0x31, 0x9A, -2, 0x3F,
				0x42, 0xA4, 0x7D, -2, 0x53, 0x6A, 0xA4 };
		// Panel order sets the focusIndex values 0 to 3 that onItemSelected switches on.
		scrollView.add(new InfoPanel(scrollView, "/frm/o_doa.png", duasLabel, null,
				contentIcon));
		scrollView.add(new InfoPanel(scrollView, "/frm/o_zikr.png", zikrLabel, null,
				contentIcon));
		scrollView.add(new InfoPanel(scrollView, "/frm/i_da.png", missedFastsLabel, null,
				contentIcon));
		scrollView.add(new InfoPanel(scrollView, "/frm/o_pra.png", missedPrayersLabel, null,
				contentIcon));
	}

	protected final void createMenus() {
		ActionItem backItem;
		ActionItem selectItem;

		// Here back is id 0 and select is id 1, unlike screens that use 1 for back.
		backItem = new ActionItem(0,
				new short[] { 0xA1, 0xA4, 0x7D, 0x4B, 0x72, 0x9A });
		selectItem = new ActionItem(1,
				new short[] { 0xA5, 0x3F, 0x98, 0x84, 0xA4, 0xA3 });

		addMenu(backItem, 0);
		addMenu(selectItem, 1);
		// A label-less item with id 1, so it dispatches the same way as select.
		setMenu(new ActionItem(1, null));
	}

	public final void onItemSelected(ActionItem item) {
		switch (item.getCommandId()) {
		case 0:
			// back-item
			canvas.setScreen(parent);
			break;
		case 1:
			// select the entry
			switch (view.focusIndex) {
			case 0:
				canvas.setScreen(new PageListScreen(this));
				break;
			case 1:
				canvas.setScreen(new MainMenuScreen3(this));
				break;
			case 2:
				if (ReminderStore.storeDisabled) {
					openCalendar();
				} else {
					Settings settings = Settings.getInstance();
					// An empty password opens MainScreen directly. Otherwise MenuScreen gets mode
					// 1 here, and mode 2 in the next case, which stands in for PrayerScreen.
					if (settings.getPassword().length() == 0) {
						canvas.setScreen(new MainScreen(this));
					} else {
						canvas.setScreen(new MenuScreen(this, 1));
					}
				}
				break;
			case 3:
				if (ReminderStore.storeDisabled) {
					openCalendar();
				} else {
					Settings settings = Settings.getInstance();
					if (settings.getPassword().length() == 0) {
						canvas.setScreen(new PrayerScreen(this));
					} else {
						canvas.setScreen(new MenuScreen(this, 2));
					}
				}
				break;
			}
			break;
		}
	}

	public final boolean onPointerReleased(int x, int y) {
		int prevIndex, prevTab;

		prevIndex = view.pageIndex;
		prevTab = view.focusIndex;
		// Page and focus are saved before the base handler runs. A tap that changes neither then
		// counts as a second tap on the same entry. Its command comes from
		// actionBar.getBackItem(): id 0 sends the user to the parent, and id 1 opens the focused
		// entry.
		super.onPointerReleased(x, y);
		if (view.selectAt(x, y)) {
			if (view.pageIndex == prevIndex && view.focusIndex == prevTab) {
				onHide();
				onItemSelected(actionBar.getBackItem());
				return true;
			}
		}
		return false;
	}

	private void openCalendar() {
		BaseScreen scr;
		short[] und1;
		Image contentIcon = skin == null ? null : skin.getImage();

		// paintTo receives the skin image before that same image is passed to the TextScreen. The
		// TextScreen's form then replaces this screen.
		paintTo(contentIcon);
		und1 = new short[] { 0xA5, 0x31, 0x40, -2, 0xA5, 0x43, 0x4E, 0xA4,
				0x41, -2, 0x83, 0x7F, -2, 0x3F, 0x76, 0x84, 0x38, -2,
				0x4F, 0xA4, 0x43, 0x48, -2, 0x3F, 0x7E, 0x45, -2, 0xA5,
				0x57, 0x7C, 0xA5, 0x7F, -2, 0x3F, 0x4A, 0xA4, 0x7F, -2,
				0x43, 0x3C, 0x91, 0x3C, 0x83, -2, 0x43, 0x32, -2, 0xA1,
				0xA4, 0x73, 0x82, 0x17 };
		scr = new TextScreen(contentIcon, this, null, true, und1, null, 0x6E,
				null).getForm();

		canvas.setScreen(scr);
	}
}
