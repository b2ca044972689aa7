/*
 * Paints a splash image on a solid background, loads the stored activation flag and last reminder
 * time and date, then hands the canvas to the screen chosen by chooseStartScreen. All of this
 * happens inside draw, so the first paint of the splash also triggers the switch. MenuScreen also
 * calls chooseStartScreen after a mode change. That method returns MainScreen for canvases wider
 * than 240 pixels and otherwise checks display mode, activation and clock state in that order.
 */
package app;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.AppCanvas;
import sama.framework.app.Application;
import sama.framework.app.BaseScreen;
import sama.framework.app.StorageUtil;

import unnamed.ActionItem;
import unnamed.ActivationHelper;
import unnamed.CalendarScreen3;
import unnamed.Clock;
import unnamed.GraphicsUtil;
import unnamed.HomeScreen;
import unnamed.MainMenuScreen;
import unnamed.OptionsScreen;
import unnamed.ReminderStore;
import unnamed.Settings;
import unnamed.SimpleDate;
import unnamed.Sleeper;
import unnamed.StartScreen;
import unnamed.Time;

public final class SplashScreen extends BaseScreen {
	public final void draw() {
		Graphics gfx = this.getGraphics();
		gfx.setColor(405341);
		int width = this.getScreenWidth();
		int height = this.getContentHeight();
		gfx.fillRect(0, 0, width, height);
		// Displays narrower than 240 pixels get the smaller splash resource, centred on the
		// midpoint.
		Image splash = width < 240 ? GraphicsUtil.loadImage("/sps.bin") : GraphicsUtil.loadImage("/sp.bin");
		gfx.drawImage(splash, width / 2, height / 2, Graphics.HCENTER | Graphics.VCENTER);
		this.flushScreen();
		// Creating the skin here in full mode lets the later start-screen choice find it.
		if (!Application.hasLowMemory && NegarApp.skin == null) {
			NegarApp.skin = new HomeScreen();
		}

		if (Application.hasLowMemory) {
			// Only low-memory mode pauses here, keeping the splash visible before the switch.
			Sleeper.sleep(1500);
		}

		// stored activation flag and last reminder time/date
		try {
			DataInputStream stream;
			// The record name depends on storeDisabled. The read order must match what was stored:
			// a boolean, two bytes for the Time, then two bytes for the SimpleDate, whose first
			// argument is a constant rather than read.
			if (ReminderStore.storeDisabled) {
				stream = StorageUtil.openInput("rr");
			} else {
				stream = StorageUtil.openInput("r");
			}

			NegarApp.activate = stream.readBoolean();
			NegarApp.lastRemindTime = new Time(stream.readByte(), stream.readByte());
			NegarApp.lastRemindDate = new SimpleDate(1389, stream.readByte(), stream.readByte());
			StorageUtil.closeInput(stream);
		} catch (Exception e) {
			NegarApp.lastRemindDate = new SimpleDate();
			NegarApp.lastRemindTime = new Time();
		}

		this.canvas.setScreen(chooseStartScreen());
	}

	public static BaseScreen chooseStartScreen() {
		// Width is tested first, so wide canvases get MainScreen whatever the settings hold.
		if (AppCanvas.getCanvasWidth() > 240) {
			return new MainScreen();
		} else {
			Settings settings = Settings.getInstance();
			if (settings.displayMode == -1) {
				return new MenuScreen();
			} else if (!NegarApp.activate) {
				if (ReminderStore.storeDisabled) {
					// With storeDisabled, an unactivated install is activated on the spot and
					// shown AboutScreen.
					ActivationHelper.activate();
					NegarApp.activate = true;
					return new AboutScreen();
				} else {
					return new StartScreen();
				}
			} else {
				new Clock();
				// An unsynced clock sends the user to OptionsScreen before the calendar or menu.
				if (!Clock.isSynced()) {
					return new OptionsScreen(null);
				} else {
					ReminderStore.getInstance();
					return Application.hasLowMemory ? CalendarScreen3.getInstance()
							: MainMenuScreen.getInstance();
				}
			}
		}
	}

	public final void onItemSelected(ActionItem item) {
	}
}
