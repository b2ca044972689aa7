/*
 * Application entry point that fixes the display mode and the first screen. A stored displayMode
 * of -1 or 1 forces low-memory mode. In that mode a flat action-bar image is drawn, the static
 * colour and style fields of many UI classes are overwritten, and storage persistence is switched
 * off, all before any screen is built. The first screen is then the splash if enabled, otherwise
 * the main menu with a new HomeScreen skin, otherwise the calendar. The static activation and
 * reminder fields are filled by SplashScreen from storage.
 */
package app;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.Application;
import sama.framework.app.BaseScreen;
import sama.framework.app.StorageUtil;

import unnamed.ActionBar;
import unnamed.BaseScreen2;
import unnamed.CalendarScreen3;
import unnamed.CalendarScreen4;
import unnamed.ColorSetB;
import unnamed.CounterItem;
import unnamed.ButtonStyle;
import unnamed.GraphicsUtil;
import unnamed.HomeScreen;
import unnamed.InputField;
import unnamed.ItemList2;
import unnamed.ListStyle;
import unnamed.MainMenuScreen;
import unnamed.Menus;
import unnamed.PagedList;
import unnamed.PersianCalendar;
import unnamed.Settings;
import unnamed.SimpleDate;
import unnamed.Time;

public class NegarApp extends Application {
	public static SimpleDate lastRemindDate = null;
	public static Time lastRemindTime = null;
	public static boolean activate = false;
	public static long progCode = 0L;

	public BaseScreen getPortlet() {
		PersianCalendar.enabled = true;
		Settings settings = Settings.getInstance();
		// Only ever sets the flag, so mode 0 does not clear a flag already set elsewhere.
		if (settings.displayMode == -1 || settings.displayMode == 1) {
			hasLowMemory = true;
		}
		// low-memory mode: flat colours instead of skin images
		if (hasLowMemory) {
			int appWidth = appViewer.getWidth();
			int barHeight = ActionBar.getBarHeight();
			// The image is as wide as the app viewer and one bar tall, filled with the same value
			// later given to the screen, list and style backgrounds.
			Image barImage = Image.createImage(appWidth, barHeight);
			Graphics barGfx = barImage.getGraphics();
			barGfx.setColor(208754);
			barGfx.fillRect(0, 0, appWidth, ActionBar.getBarHeight());

			ActionBar.drawSeparator = true;
			ActionBar.separatorColor = 204359;
			ActionBar.dirty = false;
			ActionBar.setMenuImageName("command_high");
			ActionBar.setBackImage(barImage);
			ActionBar.backgroundColor = 15131093;
			ActionBar.borderColor = 204359;
			ActionBar.fontIndex = 14803425;
			BaseScreen2.backgroundColor = 208754;
			ItemList2.whiteColor = 14803425;
			ItemList2.highlightColor = 801666;
			ItemList2.shadowColor = 2446749;
			ItemList2.backgroundColor = 208754;
			PagedList.whiteColor = 14803425;
			BaseScreen2.highlightColor = 801666;
			BaseScreen2.shadowColor = 2446749;
			BaseScreen2.fontIndex = 14803425;
			ColorSetB.backgroundColor = 208754;
			ColorSetB.highlightColor = 801666;
			ColorSetB.shadowColor = 2446749;
			Menus.color = 0x969696;
			CounterItem.textColor = 14803425;
			InputField.secondaryFontId = 0;
			InputField.fontStyle = 14803425;
			InputField.lowMemBackColor = 12434877;
			InputField.lowMemBorderColor = 204359;
			InputField.lowMemHeight = 21;
			ListStyle.backgroundColor = 208754;
			ListStyle.frameColor = 208754;
			ListStyle.highlightColor = 801666;
			ListStyle.normalStyle = 14803425;
			ListStyle.selectedStyle = 14803425;
			ButtonStyle.shadowColor = 2446749;
			ButtonStyle.highlightColor = 801666;
			ButtonStyle.textColor = 14803425;
			CalendarScreen4.textColor = 14803425;
			GraphicsUtil.fillColor = 208754;
			// Persistence is switched off only in low-memory mode.
			StorageUtil.persistEnabled = false;
		}
		settings = Settings.getInstance();
		if (settings.showSplash) {
			return new SplashScreen();
		} else if (!hasLowMemory && skin == null) {
			skin = new HomeScreen();
			return MainMenuScreen.getInstance();
		} else {
			return CalendarScreen3.getInstance();
		}
	}
}
