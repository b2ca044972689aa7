/*
 * Builds and runs a settings form. onViewCreated creates controls from the Settings singleton, and
 * onItemSelected writes them back when command 2 is chosen, then leaves the screen. The static
 * nextScreen is set before the base constructor runs. It decides whether a back command exists,
 * whether the clock is always written, and which screen comes next. Toggle items report changes
 * through onFinished, which shows or hides the voice list or lead-minute field that depends on
 * them. When ReminderStore.storeDisabled is set, switching a reminder on is undone and a notice
 * screen is shown instead.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import app.SplashScreen;
import sama.framework.app.Application;
import sama.framework.app.BaseScreen;
import sama.framework.app.FinishListener;
import sama.framework.app.TextScreen;

/**
 * Options screen
 */
public final class OptionsScreen extends GameScreen2 implements FinishListener {

	/**
	 * Glyph codes that storeNext returns as the first base-constructor argument.
	 */
	private static short[] titleCode =   { 153, 62, 98, 48, 66, 164, 155 };
	private DecoratedButton timeItem;
	private ImageItem voiceList;
	private ImageItem hijriToggle;
	private ImageItem hintsToggle;
	private ImageItem alarmToggle;
	private ImageItem morningToggle;	// morning reminder (enable/disable)
	private ImageItem noonToggle;		// noon reminder (enable/disable)
	private ImageItem nightToggle;		// night reminder (enable/disable)

	private OptionPicker themeList;		// UI theme 
	/**
	 * Static, so one value is shared by every instance. Null means there is no screen to return
	 * to: no back command is created, the clock is always written on submit, and the screen exits
	 * to the start screen.
	 */
	private static BaseScreen nextScreen;

	// configuration controls
	private LogoCanvas morningField;
	/**
	 * The three lead-minute fields are never added to colorSet. They appear only through view.show
	 * in the matching refresh method.
	 */
	private LogoCanvas noonField;
	private LogoCanvas nightField;
	
	public OptionsScreen (BaseScreen next) {
		super(storeNext(next), null);
		nextScreen = next;
	}

	// createMenus runs inside the base constructor and reads nextScreen, so it is set first.
	private static short[] storeNext(BaseScreen next) { nextScreen = next; return titleCode; }

	protected final void createMenus()
	{
		short[] backLabel = { 165, 63, 110, 126, 165, 89 };
		short[] submitLabel = { 153, 164, 49, 48, 130 };

		// The back command (id 1) is offered only when there is a screen to go back to.
		if (nextScreen != null) {
			rightMenu = new ActionItem (1, backLabel);		
			addItem (rightMenu, 0);
		}

		addItem (new ActionItem (2, submitLabel), 1);
	}


	// setup collection
	protected final void onViewCreated(ColorSetB colorSet) {


		// Items get a null icon when the screen has no skin.
		Image icon = this.skin == null ? null: this.skin.icon;

		Settings settings = Settings.getInstance();
		/** toggle options */
		Vector   toggleOptions = new Vector();
		short [] offLabel     = {  91, 48, 126,  -2,  87,  94, 164, 73 };
		short [] onLabel     = {  87,  94, 164, 73};
		// The order fixes each toggle's value: index 0 is written to settings as false or off, and
		// index 1 as true or on.
		toggleOptions.addElement (offLabel);
		toggleOptions.addElement (onLabel);
		
		/** voice options */
		Vector voiceOptions = new Vector();
		short [] voiceOption0  = { 79,  68 };
		short [] voiceOption1  = { 67, 152,  60, 119,  104 };
		short [] voiceOption2  = { 125,  49, 164,  131 };
		// The position of a voice in this list plus one is what settings.alarmVoice stores.
		voiceOptions.addElement (voiceOption0);
		voiceOptions.addElement (voiceOption1);
		voiceOptions.addElement (voiceOption2);

		short [] timeLabel = { 119, 164, 95, 154,  -2, 145, 164, 127, 51, 32 };
		timeItem = new DecoratedButton (colorSet, "/frm/i_ti.png", timeLabel, Clock.getInstance(), icon);
		colorSet.add (timeItem);
		
		// alarm active
		short [] alarmLabel = { 125,  63,  76,  -2, 55, 114, 130, 165, 127, 32 };
		// alarmVoice is also the alarm switch: 0 means off, n > 0 means on with voice option n -
		// 1.
		alarmToggle = new ImageItem (colorSet, "/frm/i_al.png", alarmLabel, toggleOptions, settings.alarmVoice > 0 ? 1 : 0, icon);
		this.alarmToggle.setListener (this);
		colorSet.add (alarmToggle);

		// alarm sound
		short [] voiceLabel = { 161,  70,  62, 130, 51, -2, 111, 130, 165, 32 };

		// Not added to colorSet; refreshVoiceList controls its visibility. For example, alarmVoice
		// 3 preselects index 2, and alarmVoice 0 preselects index 0.
		voiceList = new ImageItem (colorSet, "/frm/i_vo.png", voiceLabel, voiceOptions, settings.alarmVoice > 0 ? settings.alarmVoice - 1 : 0, icon);

		/** Reminders */
		// morning
		short [] morningLabel  = {  49, 164, 131, 171, 61, 127, 51,  -2, 165, 129, 165, 65,  -2, 111, 160, 138,  32 };
		morningToggle = new ImageItem (colorSet, "/frm/z_sobh.png", morningLabel, toggleOptions, settings.fajrAzanOn ? 1 : 0, icon);
		morningToggle.setListener (this);
		colorSet.add (morningToggle);
		
		short [] morningFieldLabel = { 141, 62, 130,  -2, 131, 83, 48, 82, 56,  -2, 83, 160, 72, 32 };
		// The field starts with the stored lead minutes as decimal text.
		morningField = new LogoCanvas (colorSet, "/frm/z_sobh.png", morningFieldLabel, new StringBuffer (String.valueOf (settings.fajrLeadMinutes)), icon, false);

		// noon
		short [] noonLabel   = {  49, 164, 131, 171, 61, 127, 51,  -2, 165, 129, 165, 65,  -2, 99, 54, 126,  32 };
		noonToggle = new ImageItem (colorSet, "/frm/z_zohr.png", noonLabel, toggleOptions, settings.dhuhrAzanOn ? 1 : 0, icon);
		noonToggle.setListener (this);
		colorSet.add (noonToggle);

		short [] noonFieldLabel = { 141, 62, 130,  -2, 131, 83, 48, 82, 56,  -2, 83, 160, 72, 32 };
		noonField = new LogoCanvas (colorSet, "/frm/z_zohr.png", noonFieldLabel, new StringBuffer (String.valueOf (settings.dhuhrLeadMinutes)), icon, false);

		// night
		short [] nightLabel    = { 49, 164, 131, 171, 61, 127, 51,  -2, 165, 129, 165, 65,  -2, 67, 90, 126, 163, 32 };
		nightToggle = new ImageItem (colorSet, "/frm/z_shab.png", nightLabel, toggleOptions, settings.maghribAzanOn ? 1 : 0, icon);
		nightToggle.setListener (this);
		colorSet.add (nightToggle);

		short [] nightFieldLabel = { 141, 62, 130,  -2, 131, 83, 48, 82, 56,  -2, 83, 160, 72, 32 };
		nightField = new LogoCanvas (colorSet, "/frm/z_shab.png", nightFieldLabel, new StringBuffer (String.valueOf (settings.maghribLeadMinutes)), icon, false);

		/* screen theme */
		short [] themeLabel = { 153, 68,  -2, 161, 126, 63, 164, 67, 56, 32 };
		Vector themeOptions = new Vector(4);
		short[] themeName0           = { 127, 63, 74, 48, 64 };
		short[] themeName1           = { 125, 67, 126, 131 };
		short[] themeName2           = { 67, 114, 78, 50 };
		short[] themeName3          = { 111, 60, 127, 153, 50 };
		short[] themeName4          = { 49, 164, 83, 60, 155 };
		short[] themeName5             = { 171, 119, 66, 164, 65,   -2, 115, 162 };
		short[] themeName6             = { 171, 161, 50 };
		short[] themeName7             = { 141, 60, 161, 50 };
		short[] themeName8             = { 67, 124, 127, 95, 56 };
		short[] themeName9             = { 119, 164, 137, 72 };
		short[] themeName10             = { 119, 160, 124 };
		short[] themeName11             = { 131, 115, 154 };
		short[] themeName12             = { 161, 164, 119, 152, 164, 63, 50 };
		short[] themeName13             = { 79, 60, 49, 126 };
		short[] themeName14            = { 79, 164, 127, 153, 60, 63, 50 };
		short[] themeName15             = { 127, 59, 49, 164 };
		
		themeOptions.addElement(themeName0);
		themeOptions.addElement(themeName1);
		themeOptions.addElement(themeName2);
		themeOptions.addElement(themeName3);
		themeOptions.addElement(themeName4);
		themeOptions.addElement(themeName5);
		themeOptions.addElement(themeName6);
		themeOptions.addElement(themeName7);
		themeOptions.addElement(themeName8);
		themeOptions.addElement(themeName9);
		themeOptions.addElement(themeName10);
		themeOptions.addElement(themeName11);
		themeOptions.addElement(themeName12);
		themeOptions.addElement(themeName13);
		themeOptions.addElement(themeName14);
		themeOptions.addElement(themeName15);
		// The picker preselects the stored theme index, and its value is later cast to byte for
		// saving.
		themeList = new OptionPicker(colorSet, "/frm/i_th.png", themeLabel, themeOptions, settings.theme, icon);
		// With low memory the picker is still built but not added, so onItemSelected can still
		// read it.
		if (!Application.hasLowMemory) {
			colorSet.add(themeList);
		}

		// uses hijri calendar
		short [] hijriLabel                = { 165, 119, 152, 86, 164, 131, 57,  -2, 165, 125,  -2, 165, 87, 78, 154,  -2, 55, 164 };
		// Read from and written back to settings.animationsOn. No listener is set, so changing it
		// only matters on submit.
		hijriToggle = new ImageItem (colorSet, "/frm/i_th.png", hijriLabel, toggleOptions, settings.animationsOn ? 1 : 0, icon);
		colorSet.add (hijriToggle);

		// show hints
		short [] hintsLabel                = { 63, 66, 164, 49, 116,  -2, 165, 119, 156, 70, 116,  -2, 61, 127, 61, 131, 51, 32 };
		// Written back to settings.showSplash on submit; it has no listener either.
		hintsToggle = new ImageItem (colorSet, "/frm/i_sp.png", hintsLabel, toggleOptions, settings.showSplash ? 1 : 0, icon);
		colorSet.add (hintsToggle);

		// Sets the initial visibility of the dependent items without a repaint. The reminder
		// refreshes can already show the storeDisabled notice while the screen is still being
		// built.
		refreshVoiceList (false);
		refreshMorningList (false);
		refreshNoonList (false);
		refreshNightList (false);
	}

	/**
	 * Both commands end by navigating away; only command 2 (submit) stores anything.
	 */
	public final void onItemSelected (ActionItem item)
	{
		if (item.getCommandId() == 2) {

			// apply changes
			view.pause();

			// The clock is written when the time item was edited, and always on the path with no
			// next screen.
			if (this.timeItem.changed || nextScreen == null) {
				Clock.setTime (this.timeItem.getValue());
			}

			Settings settings = Settings.getInstance();

			// save new settings			
			if (this.alarmToggle.getValue() == 0) {
				settings.alarmVoice = 0;
			} else {
				// Stores the voice index shifted by one so that 0 keeps meaning off. For example,
				// voice index 1 is stored as 2.
				settings.alarmVoice = this.voiceList.getValue() + 1;
			}


			settings.fajrAzanOn = this.morningToggle.getValue() == 1 ? true : false;
			settings.dhuhrAzanOn = this.noonToggle.getValue() == 1 ? true : false;
			settings.maghribAzanOn = this.nightToggle.getValue() == 1 ? true : false;

			// A reminder that is off stores 0 minutes, whatever its hidden field holds.
			settings.fajrLeadMinutes = settings.fajrAzanOn ? this.morningField.getValue() : 0;
			settings.dhuhrLeadMinutes = settings.dhuhrAzanOn ? this.noonField.getValue() : 0;
			settings.maghribLeadMinutes = settings.maghribAzanOn ? this.nightField.getValue() : 0;
			
			settings.animationsOn = this.hijriToggle.getValue() == 1 ? true : false;

			settings.showSplash = this.hintsToggle.getValue() == 1 ? true : false;

			// Settings are saved before both schedulers are asked for their next event.
			settings.save();

			// reschedule alarms
			AlarmScheduler.getInstance().scheduleNext();

			EffectManager.getInstance().scheduleNext();

			byte newTheme;
			// Only a changed theme is saved a second time. It also replaces Application.skin with
			// a new HomeScreen and resets the main menu.
			if ((newTheme = (byte)this.themeList.getValue()) != settings.theme) {
				settings.theme = newTheme;
				settings.save();
				Application.skin = new HomeScreen();
				MainMenuScreen.reset();

				// When returning to a screen, a fresh MainMenuScreen instance is used in place of
				// the stored one.
				if (nextScreen != null) {
					nextScreen = MainMenuScreen.getInstance();
				}

			}
		}

		// Clearing the static field in both branches means a later OptionsScreen does not inherit
		// this target.
		if (nextScreen != null) {
			canvas.setScreen (nextScreen);
			nextScreen = null;
		} else {
			// Called only for the instance it creates or fetches; the result is discarded before
			// the start screen is chosen.
			ReminderStore.getInstance();
			canvas.setScreen (SplashScreen.chooseStartScreen());
			nextScreen = null;
		}

	}

	// listener callback from the toggle items
	public final void onFinished (Object uiElem) {

		// Only the four toggles with listeners are matched; any other element leaves the view
		// unchanged.
		if (uiElem == this.alarmToggle) {
			refreshVoiceList (true);
		} else if (uiElem == this.morningToggle) {
			refreshMorningList (true);
		} else if (uiElem == this.noonToggle) {
			refreshNoonList (true);
		} else if (uiElem == this.nightToggle) {
			refreshNightList (true);
		}
	}

	/**
	 * Shows the voice list only while the alarm toggle is on. forceRefresh is true from onFinished
	 * and false during view creation.
	 */
	private void refreshVoiceList (boolean forceRefresh) {
		if (this.alarmToggle.getValue() == 0) {
			view.hide (this.voiceList);
		} else {
			view.show (this.voiceList, this.alarmToggle);
		}

		//check if we need to refresh the screen
		if (forceRefresh) {
			view.refresh();
			repaint();
		}
		
	}

	private void refreshNightList(boolean forceRefresh) {
		if (this.nightToggle.getValue() == 0) {
			view.hide (this.nightField);
		} else {
			// The toggle is passed along with its field when the field is shown.
			view.show(this.nightField, this.nightToggle);
		}

		//check if we need to refresh the screen
		if (forceRefresh) {
			view.refresh();
			repaint();
		}

		// reset storing state
		if (ReminderStore.storeDisabled && this.nightToggle.getValue() == 1) {
			// While reminder storage is disabled, turning the toggle on shows the notice and
			// forces the toggle back to 0. The recursive call then hides the field and stops,
			// because the toggle is now 0.
			this.init();
			this.nightToggle.setValue (0);
			refreshNightList(false);
			// The view is flushed and refreshed after the recursive call has hidden the field.
			this.view.flush();
			this.view.refresh();
		}

	}
	private void refreshNoonList (boolean forceRefresh) {
		if (this.noonToggle.getValue() == 0) {
			view.hide (this.noonField);
		} else {
			view.show (this.noonField, this.noonToggle);
		}

		//check if we need to refresh the screen
		if (forceRefresh) {
			view.refresh();
			repaint();
		}
		
		// reset storing state
		if (ReminderStore.storeDisabled && this.noonToggle.getValue() == 1) {
			// Same guard as the night reminder: the notice is shown, the toggle is reset, and the
			// recursion ends once the value is 0.
			this.init();
			this.noonToggle.setValue (0);
			refreshNoonList(false);
			this.view.flush();
			this.view.refresh();
		}
		
	}
	private void refreshMorningList (boolean forceRefresh) {
		if (this.morningToggle.getValue() == 0) {
			view.hide (this.morningField);
		} else {
			view.show (this.morningField, this.morningToggle);
		}

		//check if we need to refresh the screen
		if (forceRefresh) {
			view.refresh();
			repaint();
		}
		
		// reset storing state
		if (ReminderStore.storeDisabled && this.morningToggle.getValue() == 1) {
			// Same guard for the morning reminder; the recursive call with false only hides the
			// field.
			this.init();
			this.morningToggle.setValue (0);
			refreshMorningList(false);
			this.view.flush();
			this.view.refresh();
		}
		
	}

	// shows a notice screen
	private void init() {
		Image skin = this.skin == null ? null: this.skin.getImage();
		// The current screen is painted into the skin image before that image is passed to the
		// notice screen.
		this.paintTo (skin);
		short[] msgWarning =          { 165, 49, 64, -2, 165, 67, 78, 164, 65,   -2, 131, 127,  -2, 63, 118, 132, 56,  -2, 79, 164, 67, 72,  -2, 63, 126, 69,  -2, 165, 87, 124, 165, 127,  -2,  63, 74, 164, 127,  -2, 67, 60, 145, 60, 131,  -2, 67, 50,  -2, 161, 164, 115, 130,  23 };
		TextScreen warning = new TextScreen (skin, this, null, true, msgWarning, null, 110, null);
		// The notice replaces this screen on the canvas, and this screen is passed to it as the
		// second argument.
		canvas.setScreen (warning.getForm());
	}
}
