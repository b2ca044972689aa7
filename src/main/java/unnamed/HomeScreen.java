/*
 * Builds the home screen's full-canvas background image, then writes theme colours, images and
 * sizes into static fields of many other UI classes, so constructing it sets their shared look.
 * Canvases up to 240 wide get a theme background image over the title colour, and wider ones a
 * flat fill. onLoad, onShow and onHide each build their stretched images once, guarded by a null
 * check; onShow calls onLoad first because it needs ProgressBar.startCapWidth.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.AppCanvas;
import sama.framework.app.StorageUtil;

public final class HomeScreen extends BaseItem {
    public HomeScreen() {
        Settings settings = Settings.getInstance();
        offsetX = AppCanvas.getCanvasWidth();
        offsetY = AppCanvas.getCanvasHeight();
        layout = new Rect(0, 0, offsetX, offsetY);
        icon = Image.createImage(offsetX, offsetY);
        Graphics graphics = icon.getGraphics();

        // A width of 240 sets neither enabled nor visible, yet takes the small-screen branch below
        // because that branch tests <= 240.
        enabled = offsetX < 240;
        visible = offsetX > 300;

        if (offsetX <= 240) {
            Image background = GraphicsUtil.loadImage(new StringBuffer().append("/b").append(settings.getThemeId()).append(".bin").toString());
            graphics.setColor(settings.getTitleColor());
            graphics.fillRect(0, 0, offsetX, offsetY);
            graphics.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
        } else {
            graphics.setColor(3818899);
            graphics.fillRect(0, 0, offsetX, offsetY);
        }

        // backdrop copies icon before any bars are drawn onto it, so the backdrop has no top or
        // bottom bar.
        this.backdrop = Image.createImage(offsetX, offsetY);
        Graphics bgGraphics = this.backdrop.getGraphics();
        bgGraphics.drawImage(icon, 0, 0, Graphics.TOP | Graphics.LEFT);
        Image topBar = GraphicsUtil.loadImage("/he.bin");
        BarUtil.drawHorizontalBar(graphics, 0, 0, offsetX, topBar, 14, 14);

        // The height of the top bar plus a 2-pixel gap, used as the top of the layout.
        spacing = topBar.getHeight() + 2;
        scrollPos = 14803425;

        // The bottom bar is drawn only for widths of 300 or less.
        if (!visible) {
            Image bottomBar = GraphicsUtil.loadImage("/do.bin");
            BarUtil.drawHorizontalBar(graphics, offsetY - bottomBar.getHeight(), 0, offsetX, bottomBar, 4, 4);
        }

        int width = AppCanvas.getCanvasWidth();
        int height = AppCanvas.getCanvasHeight() - ActionBar.getBarHeight();
        // The content area sits below the top bar and above the action bar: a 240x320 canvas with
        // a 40-pixel action bar and a 20-pixel top bar gives (0, 22, 240, 258).
        layout = new Rect(0, spacing, width, height - spacing);
        ItemList.focusColor = 9986853;
        Image menuBar = Image.createImage(offsetX, ActionBar.getBarHeight());
        Graphics menuGraphics = menuBar.getGraphics();

        // Copies the bottom strip of icon, including any bottom bar, so the action bar background
        // matches the screen.
        menuGraphics.drawRegion(icon, 0, offsetY - ActionBar.getBarHeight(), offsetX, ActionBar.getBarHeight(), 0, 0, 0, Graphics.TOP | Graphics.LEFT);
        ActionBar.drawSeparator = false;
        ActionBar.fontIndex = scrollPos;
        ActionBar.backImage = null;
        ActionBar.setMenuImageName(new StringBuffer().append("command_high").append(settings.getThemeSuffix()).toString());
        ActionBar.setBackImage(menuBar);
        ActionBar.backgroundColor = settings.getSelectionColor();
        ActionBar.borderColor = settings.getDisabledColor();
        PagedList.busy = false;
        PagedList.whiteColor = 14803425;
        PagedList.textColor = 14803425;
        PagedList.highlightColor = 13489312;
        PagedList.fillColor = 9542980;
        InputField.backgroundColor = 15987699;
        InputField.barImagePath = StorageUtil.getResourcePath("/gfx/eb.bin");
        OptionPicker.backgroundPath = StorageUtil.getResourcePath("/gfx/fr.bin");
        InputField.secondaryFontId = 1580289;
        InputField.fontStyle = settings.getAccentColor();
        InputField.secondaryFont = null;
        InputField.primaryFont = null;
        Menus.color = settings.getListColor();
        CounterItem.textColor = settings.getWarningColor();
        ProfileScreen2.panelColor = settings.getShadowColor();
        PagedListView.defaultTextColor = 15984835;
        PagedListView.highlightColor = 12357213;
        ListStyle.frameColor = 11119017;
        ListStyle.backgroundColor = 11119017;
        ListStyle.highlightColor = 5263440;
        ListStyle.normalStyle = 1;
        ListStyle.selectedStyle = 0;
        GraphicsUtil.fillColor = 5002834;
        CalendarScreen4.textColor = CalendarScreen2.colorNormal;
        ButtonStyle.assetSuffix = settings.getThemeSuffix();
        settings = Settings.getInstance();
        CalendarScreen2.colorHoliday = settings.getBackgroundColor();
        CalendarScreen2.colorGray = settings.getButtonColor();

    }

    public final int getItemCount() {
        Settings settings = Settings.getInstance();
        return settings.getTitleColor();
    }

    public final void onLoad() {
        // The images are static, so a non-null track means they were already built, possibly by
        // another instance.
        if (ProgressBar.trackImage != null) return;

        Image trackCap = GraphicsUtil.loadImage("/scb.bin");
        // Both images are stretched to the layout height with 5-pixel caps, and the widths of
        // their source images are kept for layout.
        ProgressBar.trackImage = BarUtil.stretchVertical(layout.height, trackCap, 5, 5);
        ProgressBar.startCapWidth = trackCap.getWidth();

        Image fillCap = GraphicsUtil.loadImage("/scf.bin");
        ProgressBar.fillImage = BarUtil.stretchVertical(layout.height, fillCap, 5, 5);
        ProgressBar.thumbWidth = fillCap.getWidth();
    }

    public final void onShow() {
        if (overlay != null)
            return;

        onLoad();
        Image selectionImg = GraphicsUtil.loadAppImage("/gfx/h1.bin");

        // Both branches build the same images; only the second also sets a 30-pixel minimum row
        // height.
        if (StorageUtil.sizeVariant == 1) {
            // Narrower by the scrollbar cap width so the selection bar leaves room for the track.
            overlay = BarUtil.stretchHorizontal(layout.width - ProgressBar.startCapWidth, selectionImg, 5, 5);
            highlight = BarUtil.stretchHorizontal(layout.width, selectionImg, 5, 5);
        } else {
            overlay = BarUtil.stretchHorizontal(layout.width - ProgressBar.startCapWidth, selectionImg, 5, 5);
            highlight = BarUtil.stretchHorizontal(layout.width, selectionImg, 5, 5);
            PagedList.minRowHeight = 30;
        }
    }

    public final void onHide() {
        if (cursor != null)
            return;

        Image front = GraphicsUtil.loadAppImage("/gfx/h2.bin");
        cursor = BarUtil.stretchHorizontal(layout.width - 2, front, 0, front.getWidth() - 14);
        Image footer = GraphicsUtil.loadImage("/a/gfx/li.bin");
        FooterScreen.footerImage = BarUtil.stretchHorizontal(layout.width - 2, footer, 65, 65);
        // Row height follows the stretched cursor image.
        ColorSetB.rowHeight = cursor.getHeight();
    }
}
