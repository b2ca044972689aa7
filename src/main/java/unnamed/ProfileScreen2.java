/*
 * Shows either a reminder's details or a block of text in an 80-pixel panel at the bottom of the
 * content area, with one command that returns to the parent screen. The reminder constructor
 * leaves textPanel null and the text constructor leaves info null. draw chooses its branch by
 * info, so each instance uses only what its constructor prepared.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.Application;
import sama.framework.app.BaseScreen;
import sama.framework.app.StorageUtil;

public final class ProfileScreen2 extends BaseScreen {
    private Reminder info = null;
    private PagedListView textPanel = null;
    private BaseScreen parent;
    private Image avatar;
    private int barHeight = 80; //height of bottom panel

    /**
     * Static; HomeScreen overwrites it with the settings shadow colour.
     */
    public static int panelColor = 662592;

    public ProfileScreen2(BaseScreen parent, Reminder data) {
        this.parent = parent;
        this.info = data;

        short[] actionLabel = {153, 164, 49, 48, 130};
        ActionItem exitAction = new ActionItem(2, actionLabel);
        addCommand(exitAction, 0);
        setMenu(exitAction);

        loadAvatar();
    }

    public ProfileScreen2(BaseScreen parent, StringBuffer text) {
        this.parent = parent;

        short[] actionLabel = {153, 164, 49, 48, 130};
        ActionItem exitAction = new ActionItem(2, actionLabel);
        addCommand(exitAction, 0);
        setMenu(exitAction);

        loadAvatar();
        FontSet fonts = FontSet.getInstance();

        int vSpace = getContentHeight();
        // Inset 3 pixels at each side and starting 5 pixels below the panel top, so it is 75
        // pixels high; with a content height of 300 its top is at 225.
        textPanel = new PagedListView(getGraphics(), new Rect(3, vSpace - this.barHeight + 5, getScreenWidth() - 6, this.barHeight - 5), fonts.bufferToGlyphs(text), fonts, 1, false);
        textPanel.setColors(panelColor, panelColor);
    }

    public final void onShow() {
        super.onShow();
        if (Application.paused) {
            Application.unhide();
        }
    }

    private void loadAvatar() {
        this.paintEnabled = false;
        this.avatar = GraphicsUtil.loadImage(StorageUtil.getResourcePath("/i/alic.bin"));
    }

    public final void draw() {
        Settings settings = Settings.getInstance();
        int y = getContentHeight();

        Graphics g = getGraphics();
        // In low-memory mode fixed colours replace the settings colours.
        if (Application.hasLowMemory) {
            g.setColor(801666);
        } else {
            g.setColor(settings.getShadowColor());
        }

        g.fillRect(0, y - this.barHeight, getScreenWidth(), this.barHeight);

        if (Application.hasLowMemory) {
            g.setColor(2446749);
        } else {
            g.setColor(settings.getFooterColor());
        }

        // The -1 keeps the outline inside the filled panel.
        g.drawRect(0, y - this.barHeight, getScreenWidth() - 1, this.barHeight - 1);
        if (info != null) {
            g = getGraphics();
            g.drawImage(avatar, 5, this.getContentHeight() - avatar.getHeight() - 5, Graphics.TOP | Graphics.LEFT);
            // Text uses a fixed colour when there is no skin, otherwise the calendar's normal
            // colour.
            FontSet fonts = FontSet.getInstanceFor(Application.skin == null ? 14803425 : CalendarScreen2.colorNormal);

            y = this.getContentHeight() - this.barHeight + 10;
            StringBuffer titleLine = this.info.title;
            // For iconIndex 1 the title gets the start time in parentheses, and a body line is
            // added.
            if (this.info.iconIndex == 1) {
                titleLine = new StringBuffer(new StringBuffer().append("(").append(new Time(this.info.startTime).formatHourMinute()).append(") ").append(this.info.title).toString());
            }

            // Lines are right-aligned 10 pixels from the right edge and placed 20 pixels apart,
            // the first 10 pixels below the panel top.
            fonts.paintRightAligned(g, y, this.getScreenWidth() - 10, fonts.bufferToGlyphs(titleLine));

            if (this.info.iconIndex == 1) {
                y += 20;
                fonts.paintRightAligned(g, y, this.getScreenWidth() - 10, fonts.bufferToGlyphs(this.info.body));
            }

            y += 20;
            // The last line is the date key and the due time joined by " - ".
            fonts.paintRightAligned(g, y, this.getScreenWidth() - 10, fonts.bufferToGlyphs(new StringBuffer(new StringBuffer().append(this.info.dateKey.toString()).append(" - ").append(this.info.dueTime).toString())));
        } else {
            this.textPanel.refresh();
        }

        this.actionBar.redraw();
    }

    public final void onItemSelected(ActionItem commandItem) {
        // setScreen may change transitionActive, so its value is restored to what it was before
        // the switch.
        boolean prevScroll = StorageUtil.transitionActive;
        this.canvas.setScreen(this.parent);
        StorageUtil.transitionActive = prevScroll;
    }

    public final boolean onPointerPressed(int x, int y) {
        return super.onPointerPressed(x, y);
    }
}
