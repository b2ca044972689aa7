/*
 * Screen with a single date panel. On save it appends the panel's value to Config's items,
 * persists Config, flags the owning reminder list for rebuild and switches back to it. Back
 * switches to the owner without changing anything, and other command ids are ignored.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ConfirmScreen extends GameScreen2 {
    private final ReminderListScreen owner;
    private HeaderIconPanel dateField;

    public ConfirmScreen(final ReminderListScreen owner) {
        super(null, null, ((byte)0));
        this.owner = owner;
    }

    protected final void createMenus() {
        final short[] saveLabel = {153, 164, 49, 48, 130};
        final short[] backLabel = {165, 63, 110, 126, 165, 89};
        // Back (command 0) goes in slot 0 and save (command 1) in slot 1.
        addItem(new ActionItem(0, backLabel), 0);
        addItem(new ActionItem(1, saveLabel), 1);
        setMenu(new ActionItem(1, saveLabel));

    }

    protected final void onViewCreated(final ColorSetB form) {
        final short[] dateLabel = {153, 164, 127, 49, 134, 32};
        // skin may be null, and then the panel gets no icon image.
        final Image image = skin == null ? null : skin.icon;
        dateField = new HeaderIconPanel(form, "/frm/i_da.png", dateLabel, null, image);
        form.add(dateField);
    }

    public final void onItemSelected(final ActionItem item) {
        switch(item.getCommandId()) {
            case 0: {
                canvas.setScreen(owner);
                return;
            }

            case 1: {
                // Persist first, then flag the owner and switch back, so the owner is already
                // marked for rebuild when it is shown again.
                final Config config;
                (config = Config.getInstance()).items.addElement(dateField.getValue());
                config.save();
                owner.needsRebuild = true;
                canvas.setScreen(owner);
                return;
            }
        }
    }
}
