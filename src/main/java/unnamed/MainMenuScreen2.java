/*
 * A form for creating or renaming a Category, with a name field and, unless memory is low, an icon
 * carousel whose page index becomes the category type. The record being edited sits in a static
 * field, set before the base constructor runs; null there means a new category. Confirm either
 * adds a new record to the owner or renames the edited one under its index. Back and onFinished
 * return to the owner screen.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import sama.framework.app.Application;
import sama.framework.app.FinishListener;
import sama.framework.app.TextScreen;

public final class MainMenuScreen2 extends GameScreen2 implements
		FinishListener {

	private FooterScreen nameField;
	private ReminderMenuScreen owner;
	/**
	 * Static, so it is shared by all instances and stays until the next construction overwrites
	 * it.
	 */
	private static Category editedRecord;
	private ImageCarousel optionList;

	public MainMenuScreen2(
			ReminderMenuScreen owner, short[] title,
			Category record) {
		super(rememberRecord(title, record), null);
		this.owner = owner;
	}

	// Stores the edited record before the base constructor runs and passes the title through.
	private static short[] rememberRecord(short[] title, Category record) {
		MainMenuScreen2.editedRecord = record;
		return title;
	}

	protected final void createMenus() {
		short[] backLabel = { 165, 63, 110, 126, 165, 89 };
		short[] confirmLabel = { 153, 164, 49, 48, 130 };
		this.rightMenu = new ActionItem(1, backLabel);
		this.addItem(rightMenu, 0);
		this.addItem(new ActionItem(2, confirmLabel),
				1);
	}

	protected final void onViewCreated(ColorSetB panel) {
		Image bg = skin == null ? null : skin.icon;
		short[] text = { 95, 62, 60, 165, 65, 32 };
		this.nameField = new FooterScreen(panel,
				"/frm/i_su.png", text,
				editedRecord == null ? null : editedRecord.name, bg);
		panel.add(this.nameField);
		// Icon paths go in from index 4 down to 0, so carousel page p shows iconPaths[4 - p]. The
		// carousel opens on the edited record's type, or on 0 for a new record.
		Vector icons = new Vector(5);
		icons.addElement(Category.iconPaths[4]);
		icons.addElement(Category.iconPaths[3]);
		icons.addElement(Category.iconPaths[2]);
		icons.addElement(Category.iconPaths[1]);
		icons.addElement(Category.iconPaths[0]);

		short[] title = { 63, 114, 164, 63, 56, 32 };
		this.optionList = new ImageCarousel(panel,
				"/frm/i_su.png", title, icons,
				editedRecord == null ? 0 : (int) editedRecord.type);

		// Under low memory the carousel is built but not added to the panel; collectRecord still
		// reads its page index.
		if (!Application.hasLowMemory)
			panel.add(this.optionList);
	}

	public final void onItemSelected(ActionItem item) {
		
		int cmd = item.getCommandId();
		switch (cmd) {
		case 1:
			this.onHide();
			this.canvas.setScreen(this.owner);
			break;
		case 2:
			// A new record is added only while the reminder store is enabled. Otherwise a message
			// form is shown over the skin image and the owner is not updated.
			if (editedRecord == null) {
				if (!ReminderStore.storeDisabled) {
					this.onHide();
					showLoading();
					Category newRecord = this
							.collectRecord();
					this.owner.addCategory(newRecord);
					this.canvas.setScreen(this.owner);
				} else {
					Image bg = skin == null ? null : skin
							.getImage();
					paintTo(bg);
					short[] message = { 165, 49, 64, -2, 165, 67, 78,
							164, 65, -2, 131, 127, -2, 63, 118, 132,
							56, -2, 79, 164, 67, 72, -2, 63, 126,
							69, -2, 165, 87, 124, 165, 127, -2, 63,
							74, 164, 127, -2, 67, 60, 145, 60, 131,
							-2, 67, 50, -2, 161, 164, 115, 130, 23 };

					TextScreen form = new TextScreen(
							bg, this, null, true, message,
							null, 110, null);
					this.canvas.setScreen(form.getForm());
				}
			} else {
				this.onHide();
				showLoading();
				Category newRecord = this.collectRecord();
				// The rename keeps the edited record's index so the owner can replace that entry.
				newRecord.index = editedRecord.index;
				this.owner.renameItem(newRecord);
				this.canvas.setScreen(this.owner);
			}
			break;
		}
	}

	private Category collectRecord() {
		StringBuffer nameText = this.nameField.getText();
		// An empty name is replaced with a fixed placeholder title, so a record never has an empty
		// name.
		if (nameText.length() == 0) {
			nameText = new StringBuffer("(بدون عنوان)");
		}
		int type = this.optionList.getPageIndex();
		Category rec = new Category(nameText, type);
		return rec;
	}

	/**
	 * Ignores the result, hides this screen and returns to the owner.
	 */
	public final void onFinished(Object result) {
		this.onHide();
		this.canvas.setScreen(this.owner);
	}
}
