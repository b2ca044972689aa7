/*
 * Draws and drives a bottom action bar for a BaseScreen: a cached background strip with the first
 * left item's label and the first right item's label at its two ends, plus a pop-up list when the
 * right side holds more than one item. The background and highlight images are static, so
 * loadBackImage builds them once and every bar shares them, while item lists and menu state belong
 * to each instance. Key and pointer handlers open the menu, move its checked row, or close it and
 * report the chosen item through host.onHide and host.onItemSelected. A menu list keeps slot 0 as
 * the collapsed right label, and its rows run from index 1.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.Application;
import sama.framework.app.BaseScreen;

public final class ActionBar {

    private static int flagCompact = 0;

    private static int lastScrollX = 0;
    /**
     * Theme index passed to textRenderer.setTheme before the bar labels are painted; menu rows
     * always use theme 0.
     */
    public static int fontIndex = 1;
    private static int lastScrollY = 0;
    public static boolean dirty = false;
    /**
     * When true, loadBackImage draws a one-pixel line in separatorColor along the top edge of the
     * cached background.
     */
    public static boolean drawSeparator = true;
    public static int separatorColor = 0;
    /**
     * Shared by every bar, and each constructor replaces it: FontSet when sizeVariant is 1,
     * ArabicFont2 otherwise.
     */
    public static Theme textRenderer = null;
    /**
     * borderColor outlines the pop-up menu and backgroundColor fills it, both in drawMenu and in
     * openMenu's buffer.
     */
    public static int borderColor = 8158332;
    public static int backgroundColor = 15592942;
    /**
     * Unscaled height; every use multiplies it by StorageUtil.sizeVariant.
     */
    private static int barHeight = 20;
    private static boolean pressed = false;
    /**
     * A name containing '/' is loaded as a path through ImageCache.getImageByPath, otherwise
     * through ImageCache.getImage.
     */
    private static String backImageName = "actionbar";
    /**
     * Tile for menuIcon, the strip drawn behind the checked menu row; a name without '/' is
     * resolved under /menu/ with a .png suffix.
     */
    private static String menuImageName = "command_high";
    private BaseScreen host;
    /**
     * Captured once at construction; redraw, openMenu and key navigation paint through it rather
     * than through a paint cycle's Graphics.
     */
    private Graphics hostGraphics;
    private Vector leftItems;
    private Vector rightItems;
    private boolean expanded = false;
    /**
     * Set by openMenu to the rightItems vector itself, so slot 0 is the bar label and the rows are
     * 1..size-1.
     */
    private Vector menuItems;
    /**
     * Index in menuItems of the checked row; key handling keeps it between 1 and size-1 while the
     * menu is open.
     */
    private int selectedIndex = -1;
    /**
     * Reported by the -5 key while the menu is closed.
     */
    private ActionItem backItem = null;
    /**
     * Canvas-wide bar background shared by all bars; stays null until loadBackImage succeeds.
     */
    public static Image backImage = null;
    private static Image menuIcon = null;
    /**
     * Off-screen copy of the menu rows, used only for the opening slide.
     */
    private Image menuBuffer;

    public ActionBar(BaseScreen host) {
        if (sama.framework.app.StorageUtil.sizeVariant == 1) {
            textRenderer = FontSet.getInstance();
        } else {
            textRenderer = ArabicFont2.getInstance();
        }
        this.host = host;
        hostGraphics = host.getGraphics();
        leftItems = new Vector();
        rightItems = new Vector();
        // Only the first bar loads the shared images; later bars reuse them.
        if (backImage == null) {
            loadBackImage(null);
        }
    }

    /**
     * Builds whichever of the two cached images is still null and keeps any image already built,
     * so a passed img has no effect once backImage exists. If the background source cannot be
     * loaded, it prints and returns before building the menu strip. An IOException is ignored and
     * leaves the image null, so drawBar tries again on its next call.
     */
    private static void loadBackImage(Image img) {
        try {
            if (backImage == null) {
                Image backImg;
                if (img == null) {
                    if (backImageName.indexOf("/") >= 0) {
                        backImg = ImageCache.getImageByPath(backImageName);
                    } else {
                        backImg = ImageCache.getImage(backImageName);
                    }
                } else {
                    backImg = img;
                }
                if (backImg == null) {
                    System.out.println("actionbar backImg error!");
                    return;
                }
                // The height scales with sizeVariant. For example a barHeight of 20 with variant
                // 2 gives a 40 pixel tall bar.
                backImage = Image.createImage(sama.framework.app.AppCanvas.getCanvasWidth(), barHeight * sama.framework.app.StorageUtil.sizeVariant);
                Graphics g = backImage.getGraphics();
                BarUtil.drawHorizontalBar(g, 0, 0, sama.framework.app.AppCanvas.getCanvasWidth(), backImg, 0, 0);
                if (drawSeparator) {
                    g.setColor(separatorColor);
                    g.drawLine(0, 0, backImage.getWidth(), 0);
                }
            }
            if (menuIcon == null) {
                Image menuBack;
                if (menuImageName.indexOf("/") >= 0) {
                    menuBack = Image.createImage(menuImageName);
                } else {
                    menuBack = Image.createImage(sama.framework.app.StorageUtil.getResourcePath(new StringBuffer().append("/menu/").append(menuImageName).append(".png").toString()));
                }
                // The strip is three pixels narrower than the canvas and is tiled with copies laid
                // side by side.
                menuIcon = Image.createImage(sama.framework.app.AppCanvas.getCanvasWidth() - 3, barHeight * sama.framework.app.StorageUtil.sizeVariant);
                Graphics menuGraphics = menuIcon.getGraphics();
                // The loop runs width/tileWidth + 1 times so the last tile covers the remainder.
                // For example, a 240-wide canvas with a 50-wide tile draws 5 tiles reaching x=250,
                // clipped to the 237-wide strip.
                for (int i = 0; i <= sama.framework.app.AppCanvas.getCanvasWidth() / menuBack.getWidth(); i++) {
                    menuGraphics.drawImage(menuBack, i * menuBack.getWidth(), 0, Graphics.TOP | Graphics.LEFT);
                }
            }
        } catch (IOException e) {
        }
    }

    public final void setBackItem(ActionItem item) {
        backItem = item;
    }

    public final ActionItem getBackItem() {
        return backItem;
    }

    public final void addLeftItem(ActionItem item) {
        leftItems.addElement(item);
    }

    public final void addRightItem(ActionItem item) {
        rightItems.addElement(item);
    }

    public final void clearRightItems() {
        rightItems.removeAllElements();
    }

    /**
     * Retries the image load on every paint while either cached image is null. The bottom-left
     * anchor puts the bar's lower edge at the screen height.
     */
    private void drawBar(Graphics g) {
        if (backImage == null || menuIcon == null) {
            loadBackImage(null);
        }
        g.drawImage(backImage, 0, host.getScreenHeight(), Graphics.BOTTOM | Graphics.LEFT);
        // Fixed labels for the open menu: the left end closes it and the right end confirms the
        // checked row, as handleKey and handlePointer show. A different pair is used when
        // Application.isArabic is set.
        short[] menuNav = {165, 63, 110, 126, 165, 89};
        short[] menuOk = {165, 63, 152, 132, 164, 163};
        if (Application.isArabic) {
            menuNav = new short[]{167, 70, 90, 164, 43};
            menuOk = new short[]{153, 136, 130, 49, 130};
        }
        // While the menu is open both ends show the fixed labels; otherwise each end shows the
        // first item of its own list, or nothing when that list is empty.
        short[] leftData = expanded ? menuNav : leftItems.size() > 0 ? ((ActionItem) leftItems.elementAt(0)).getIconData() : null;
        short[] rightData = expanded ? menuOk : rightItems.size() > 0 ? ((ActionItem) rightItems.elementAt(0)).getIconData() : null;
        if (leftData != null) {
            int width = textRenderer.measureWidth(leftData);
            textRenderer.setTheme(fontIndex);
            // Passing width+5 as the right-aligned edge places the left label 5 pixels in from the
            // left side, mirroring the right label's edge 5 pixels short of the bar's right end.
            // Both labels are drawn at y=getContentHeight(), the top of the bar.
            textRenderer.paintRightAligned(g, host.getContentHeight(), width + 5, leftData);
        }
        if (rightData != null) {
            textRenderer.setTheme(fontIndex);
            textRenderer.paintRightAligned(g, host.getContentHeight(), backImage.getWidth() - 5, rightData);
        }
    }

    /**
     * Paints onto the Graphics captured at construction instead of one supplied by the caller.
     */
    public final void redraw() {
        paint(hostGraphics);
    }

    public final void paint(Graphics g) {
        drawBar(g);
        if (expanded) {
            drawMenu(g);
        }
    }

    /**
     * Repaints the open menu in place just above the bar, from y = contentHeight - rows*itemHeight
     * down to contentHeight, and puts menuIcon behind the checked row. For example, 4 items give 3
     * rows, so with itemHeight 20 and contentHeight 300 the box starts at y=240. It flushes
     * directly, so key navigation shows on screen without a host repaint.
     */
    private void drawMenu(Graphics g) {
        int rowCount = menuItems.size() - 1;
        int itemHeight = ActionItem.getItemHeight();
        int top = host.getContentHeight() - (rowCount * itemHeight);
        g.setColor(backgroundColor);
        g.fillRect(0, top, host.getScreenWidth(), rowCount * itemHeight);
        g.setColor(borderColor);
        g.drawRect(0, top, host.getScreenWidth(), rowCount * itemHeight);
        // Rows start 2 pixels below the box top, scaled by sizeVariant.
        int firstRowY = top + (2 * sama.framework.app.StorageUtil.sizeVariant);
        textRenderer.setTheme(0);
        for (int i = 1; i <= rowCount; i++) {
            ActionItem item = (ActionItem) menuItems.elementAt(i);
            textRenderer.setTheme(0);
            if (item.isChecked()) {
                // menuIcon marks the checked row; it starts at x=2 and is 3 pixels narrower than
                // the canvas.
                g.drawImage(menuIcon, 2, firstRowY + ((i - 1) * itemHeight), Graphics.TOP | Graphics.LEFT);
                textRenderer.setTheme(0);
            }
            textRenderer.paintRightAligned(g, firstRowY + ((i - 1) * itemHeight), host.getScreenWidth() - 5, item.getIconData());
        }
        sama.framework.app.AppCanvas.instance.flushGraphics();
    }

    /**
     * Only clears the flag and asks the host to repaint; each caller reports the selection itself.
     */
    private void collapse() {
        expanded = false;
        host.repaint();
    }

    public final boolean isExpanded() {
        return expanded;
    }

    /**
     * Needs at least two items, because row 1 is checked unconditionally; both callers check size
     * > 1 first. It clears every check mark, selects row 1, redraws the bar with the close and
     * confirm labels, and renders all rows into menuBuffer. It then blocks in a loop that reveals
     * the buffer upward from the bar. host.onStart runs first; in FrameScreen that pauses list
     * scrolling.
     */
    private void openMenu(Vector items) {
        expanded = true;
        menuItems = items;
        host.onStart();
        menuBuffer = null;
        int i = 0;
        while (i < menuItems.size()) {
            ((ActionItem) menuItems.elementAt(i)).setChecked(false);
            i++;
        }
        ((ActionItem) menuItems.elementAt(1)).setChecked(true);
        selectedIndex = 1;
        drawBar(hostGraphics);
        int rowCount = menuItems.size() - 1;
        int itemHeight = ActionItem.getItemHeight();
        if (menuBuffer == null) {
            // The buffer is exactly as tall as the drawn menu, so the slide can copy rows 0..y
            // from its top.
            menuBuffer = Image.createImage(host.getScreenWidth(), itemHeight * rowCount);
            Graphics bufferGraphics = menuBuffer.getGraphics();
            bufferGraphics.setColor(backgroundColor);
            bufferGraphics.fillRect(0, 0, menuBuffer.getWidth(), menuBuffer.getHeight());
            bufferGraphics.setColor(borderColor);
            bufferGraphics.drawRect(0, 0, menuBuffer.getWidth(), menuBuffer.getHeight());
            int firstRowY = 2 * sama.framework.app.StorageUtil.sizeVariant;
            for (int row = 1; row <= rowCount; row++) {
                ActionItem item = (ActionItem) menuItems.elementAt(row);
                textRenderer.setTheme(0);
                if (item.isChecked()) {
                    bufferGraphics.drawImage(menuIcon, 2, firstRowY + ((row - 1) * itemHeight), Graphics.TOP | Graphics.LEFT);
                    textRenderer.setTheme(0);
                }
                textRenderer.paintRightAligned(bufferGraphics, firstRowY + ((row - 1) * itemHeight), (host.getScreenWidth() - 5), item.getIconData());
            }
        }
        // slide the menu up from the bar until it is fully shown
        Sleeper slide = new Sleeper(150, itemHeight * rowCount);
        while (true) {
            slide.update();
            int y = slide.value;
            // Each frame copies the top y rows of the buffer so that their bottom edge sits on the
            // bar's top. y comes from the Sleeper, and the loop ends once it reaches the full menu
            // height.
            hostGraphics.drawRegion(menuBuffer, 0, 0, host.getScreenWidth(), y, 0, 0, host.getContentHeight() - y, Graphics.TOP | Graphics.LEFT);
            sama.framework.app.AppCanvas.instance.flushGraphics();
            if (y >= itemHeight * rowCount) {
                // The last frame draws exactly rowCount*itemHeight rows at their resting position
                // before returning.
                hostGraphics.drawRegion(menuBuffer, 0, 0, host.getScreenWidth(), rowCount * itemHeight, 0, 0, host.getContentHeight() - (rowCount * itemHeight), Graphics.TOP | Graphics.LEFT);
                sama.framework.app.AppCanvas.instance.flushGraphics();
                return;
            }
        }
    }

    /**
     * Compares by reference, so an equal but distinct string still drops menuIcon; drawBar
     * rebuilds the strip on its next call.
     */
    public static void setMenuImageName(String name) {
        if (menuImageName != name) {
            menuImageName = name;
            menuIcon = null;
        }
    }

    /**
     * Returns true when the key was used, and also for any key while the menu is open, so the host
     * gets no keys until the menu closes. -7 confirms the checked row, opens the menu when there
     * are several right items, or picks the single right item. -6 closes the menu or picks the
     * first left item. -5 confirms the row or picks backItem. -2 and -1 move the check down and up
     * with wraparound.
     */
    public final boolean handleKey(int keyCode) {
        switch (keyCode) {
            case -7:
                if (expanded) {
                    collapse();
                    ActionItem item = (ActionItem) menuItems.elementAt(selectedIndex);
                    // onHide is called only while the host is active, and always before
                    // onItemSelected.
                    if (host.active) {
                        host.onHide();
                    }
                    host.onItemSelected(item);
                    return true;
                } else if (rightItems.size() > 1) {
                    openMenu(rightItems);
                    return true;
                } else if (rightItems.size() > 0) {
                    ActionItem item = (ActionItem) rightItems.elementAt(0);
                    if (host.active) {
                        host.onHide();
                    }
                    host.onItemSelected(item);
                    return true;
                }
                break;
            case -6:
                if (expanded) {
                    collapse();
                    return true;
                } else if (leftItems.size() > 0) {
                    ActionItem item = (ActionItem) leftItems.elementAt(0);
                    if (host.active) {
                        host.onHide();
                    }
                    host.onItemSelected(item);
                    return true;
                }
                break;
            case -5:
                if (expanded) {
                    expanded = false;
                    host.repaint();
                    ActionItem item = (ActionItem) menuItems.elementAt(selectedIndex);
                    if (host.active) {
                        host.onHide();
                    }
                    host.onItemSelected(item);
                    return true;
                } else if (backItem != null) {
                    if (host.active) {
                        host.onHide();
                    }
                    host.onItemSelected(backItem);
                    return true;
                }
                break;
            case -2:
                if (expanded) {
                    ((ActionItem) menuItems.elementAt(selectedIndex)).setChecked(false);
                    selectedIndex++;
                    // Wraps from the last row back to row 1 and skips slot 0. For example, with 4
                    // items index 3 becomes 4, which equals size, so it resets to 1.
                    if (selectedIndex == menuItems.size()) {
                        selectedIndex = 1;
                    }
                    ((ActionItem) menuItems.elementAt(selectedIndex)).setChecked(true);
                    drawMenu(hostGraphics);
                    return true;
                }
                break;
            case -1:
                if (expanded) {
                    ((ActionItem) menuItems.elementAt(selectedIndex)).setChecked(false);
                    selectedIndex--;
                    // Wraps from row 1 to the last row, so slot 0 is never selected.
                    if (selectedIndex == 0) {
                        selectedIndex = menuItems.size() - 1;
                    }
                    ((ActionItem) menuItems.elementAt(selectedIndex)).setChecked(true);
                    drawMenu(hostGraphics);
                    return true;
                }
                break;
            default:
                break;
        }
        if (expanded) {
            return true;
        }
        return false;
    }

    /**
     * Uses the same scaling as the cached images, e.g. 40 for sizeVariant 2.
     */
    public static int getBarHeight() {
        return barHeight * sama.framework.app.StorageUtil.sizeVariant;
    }

    /**
     * Row index counts upward from the content bottom. For example, with 4 items, a tap in the
     * lowest row gives row=0 and index=3. A hit in slot 0 is consumed without selecting anything.
     */
    public final boolean handlePointer(int x, int y) {
        int row;
        if (expanded) {
            // Taps below the content area are on the bar itself and fall through to the label
            // checks.
            if (y > host.getContentHeight()) {
                row = -1;
            } else {
                row = (host.getContentHeight() - y) / ActionItem.getItemHeight();
            }
            if (row > -1) {
                int index = (menuItems.size() - row) - 1;
                ActionItem item = (index < 0 || index >= menuItems.size()) ? null : (ActionItem) menuItems.elementAt(index);
                if (item != null && index > 0) {
                    collapse();
                    if (host.active) {
                        host.onHide();
                    }
                    host.onItemSelected(item);
                }
                return true;
            }
            short[] lnav = {165, 63, 110, 126, 165, 89};
            short[] rnav = {165, 63, 152, 132, 164, 163};
            // A bar tap past the right label's edge confirms the checked row, and a tap within the
            // left label's width closes the menu. Anywhere else on the bar nothing happens and
            // false is returned.
            if (x > (host.getScreenWidth() - textRenderer.measureWidth(rnav)) + 5) {
                collapse();
                ActionItem selectedItem = (ActionItem) menuItems.elementAt(selectedIndex);
                if (host.active) {
                    host.onHide();
                }
                host.onItemSelected(selectedItem);
            } else if (x < textRenderer.measureWidth(lnav) + 5) {
                collapse();
            }
        } else if (y < host.getContentHeight()) {
            return false;
        } else {
            ActionItem leftItem = null;
            ActionItem rightItem = null;
            if (leftItems.size() != 0) {
                leftItem = (ActionItem) leftItems.firstElement();
            }
            if (rightItems.size() != 0) {
                rightItem = (ActionItem) rightItems.firstElement();
            }
            if (leftItem != null && x < textRenderer.measureWidth(leftItem.getIconData()) + 5) {
                if (host.active) {
                    host.onHide();
                }
                host.onItemSelected(leftItem);
                return true;
            } else if (rightItem == null || x <= host.getScreenWidth() - (textRenderer.measureWidth(rightItem.getIconData()) + 5)) {
                return false;
            } else {
                // As with the -7 key, several right items open the menu instead of selecting one.
                if (rightItems.size() > 1) {
                    openMenu(rightItems);
                    return true;
                }
                if (host.active) {
                    host.onHide();
                }
                host.onItemSelected(rightItem);
                return true;
            }
        }
        return false;
    }

    /**
     * Changes nothing once backImage exists, because loadBackImage keeps an image it has already
     * built.
     */
    public static void setBackImage(Image img) {
        loadBackImage(img);
    }
}
