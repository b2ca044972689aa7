/*
 * City chooser listing the configured city names after one fixed first entry. The list opens on
 * the saved city. Choosing a city stores its index, resets the cached weather readings to
 * placeholders, saves, calls enableUpdate on the caller screen and returns to it. When
 * ReminderStore.storeDisabled is set, a message screen is shown instead and nothing is stored.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import sama.framework.app.BaseScreen;
import sama.framework.app.TextScreen;

public final class MenuScreen3 extends FrameScreen {

    private BaseScreen app;

    private static short[] titleCodes = new short[]{165, 63, 152, 132, 164, 163, -2, 115, 54, 126};

    public MenuScreen3(BaseScreen app) {
        super(titleCodes, null, (byte) 0);
        this.app = app;
    }

    protected final void createMenus() {
        // Command 1 returns without changes; command 2 commits the highlighted entry and also
        // serves as the soft menu.
        short[] backString = new short[]{161, 164, 125, 75, 114, 154};
        short[] changeCityString = new short[]{165, 63, 152, 132, 164, 163};
        rightMenu = new ActionItem(1, backString);
        addItem(rightMenu, 0);
        ActionItem chooseItem = new ActionItem(2, changeCityString);
        addItem(chooseItem, 1);
        setMenu(chooseItem);
    }

    protected final void setupView(PagedList menu) {
        WeatherConfig config = WeatherConfig.getInstance();

        setLocked(true);
        addItem(new ListItem(0, new StringBuffer("مشهد مقدس").toString()));

        // City i gets item kind i + 1, which onItemSelected stores as cityIndex; the fixed entry
        // has kind 0.
        for (int i = 0; i < Settings.getInstance().cityNameGlyphs.length; i++) {
            menu.addItem(new ListItem(i + 1, Settings.getInstance().cityNameGlyphs[i]));        
        }

        // Repainting is off while the selection steps forward cityIndex times, so only the final
        // position is drawn.
        menu.autoRepaint = false;

        for (int i = 0; i < config.cityIndex; i++) {
            menu.selectNext(false);
        }

        menu.autoRepaint = true;
    }

    public final void onItemSelected(ActionItem item) {
        switch (item.getCommandId()) {
            case 1 ://back
                canvas.setScreen(app);
                break;
            case 2 :
                if(ReminderStore.storeDisabled){
                    Image asset = this.skin == null ? null : this.skin.getImage();
                    // Paints this screen into the skin image before passing that image to the
                    // message screen.
                    this.paintTo(asset);
                    short[] data = new short[]{165, 49, 64, -2, 165, 67, 78, 164, 65, -2, 131, 127, -2, 63, 118, 132, 56, -2, 79, 164, 67, 72, -2, 63, 126, 69, -2, 165, 87, 124, 165, 127, -2, 63, 74, 164, 127, -2, 67, 60, 145, 60, 131, -2, 67, 50, -2, 161, 164, 115, 130, 23};
                    canvas.setScreen(new TextScreen(asset, this, null, true, data, null, 110, null).getForm());
                }else{
                    WeatherConfig config = WeatherConfig.getInstance();
                    // The stored index is the item kind set in setupView, not the row number as
                    // such.
                    config.cityIndex = (byte) currentView.getSelectedItem().itemKind;
                    // The old readings belong to the previously chosen city, so each field is
                    // reset to placeholder text and the last-update date and time are zeroed.
                    config.tempRange = "--/--";
                    config.humidity = "% --";
                    config.windSpeed = "^m/s^ --";
                    config.pressure = "^mmhg^ --";
                    config.visibility = "--";
                    config.dewPoint = "--";
                    config.uvIndex = "--/--";
                    config.feelsLike = "--/--";
                    config.sunrise = "--/--";
                    config.sunset = "--/--";
                    config.updateHour = 0;
                    config.updateMinute = 0;
                    config.updateDay = 0;
                    config.updateMonth = 0;
                    config.updateYear = 0;
                    config.save();
                    // Called only after save, so the caller screen sees the new city when it
                    // updates.
                    this.app.enableUpdate();
                    canvas.setScreen(app);
                }

                break;
        }
    }
}
