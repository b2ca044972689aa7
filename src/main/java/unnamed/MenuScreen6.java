package unnamed;

public final class MenuScreen6 extends GameScreen2 {
    private static short[] codes = {38, 30, -2, 161, 126, 61, -2, 161, 56, -2, 153, 164, 127, 49, 134};

    private final CalendarScreen3 listener;
    private HeaderIconPanel dateField;

    /**
     * Holds the calendar screen so either command can return to it and confirm can hand the date
     * back.
     */
    public MenuScreen6(CalendarScreen3 listener) {
        super(codes, null, (byte) 0);
        this.listener = listener;
    }

    protected final void onViewCreated(ColorSetB view) {
        short[] panelLabel = {153, 164, 127, 49, 134, 32};
        dateField = new HeaderIconPanel(view, null, panelLabel, null, null);
        view.add(dateField);
    }

    /**
     * Cancel is registered as command 0 and confirm as command 1; onItemSelected keys off these
     * ids.
     */
    protected final void createMenus() {
        short[] confirmLabel = {153, 164, 49, 48, 130};
        short[] cancelLabel = {165, 63, 110, 126, 165, 89};

        ActionItem cancelAction = new ActionItem(0, cancelLabel);
        addCommand(cancelAction, 0);

        ActionItem confirmAction = new ActionItem(1, confirmLabel);
        addCommand(confirmAction, 1);

        // A separate item with the same confirm id, so the menu key acts like confirm.
        setMenu(new ActionItem(1, confirmLabel));
    }

    public final void onItemSelected(ActionItem action) {
        // command 1 hands the panel's date back before returning
        if (action.getCommandId() == 1) {
            listener.setCurrentDate(dateField.getDate());
        }

        // Every command, including cancel, returns to the listener; only the date hand-back
        // depends on the id.
        canvas.setScreen(listener);
    }
}
