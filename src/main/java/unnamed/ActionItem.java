package unnamed;

public final class ActionItem {

    private short[] iconData;
    private int commandId;
    private boolean checked = false;

    private static int itemHeight = 22;

    public ActionItem(int id, short[] icon) {
        commandId = id;
        iconData = icon;
    }

    public final int getCommandId() {
        return commandId;
    }

    public final boolean isChecked() {
        return checked;
    }

    public final void setChecked(boolean value) {
        checked = value;
    }

    public final short[] getIconData() {
        return iconData;
    }

    /**
     * The base height is scaled by the size variant, so a variant of 2 gives 22 * 2 = 44
     * pixels.
     */
    public static int getItemHeight() {
        return itemHeight * sama.framework.app.StorageUtil.sizeVariant;
    }
}
