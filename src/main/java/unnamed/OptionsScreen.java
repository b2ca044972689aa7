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
	 * Title and menu labels are glyph-index arrays for the custom font renderer, not character
	 * strings; -2 acts as the word gap in these arrays.
	 */
	private static short[] titleCode =   { 153, 62, 98, 48, 66, 164, 155 };
	private DecoratedButton titleItem;
	private ImageItem voiceList;
	private ImageItem hijriToggle;
	private ImageItem speedToggle;
	private ImageItem alarmToggle;
	private ImageItem morningToggle;	// morning reminder (enable/disable)
	private ImageItem noonToggle;		// noon reminder (enable/disable)
	private ImageItem nightToggle;		// night reminder (enable/disable)

	private OptionPicker themeList;		// UI theme 
	/**
	 * Static, so it is shared by every instance; it is cleared after each navigation and null
	 * selects the startup path on exit.
	 */
	private static BaseScreen nextScreen;

	// configuration controls
	private LogoCanvas morningField;
	private LogoCanvas noonField;
	private LogoCanvas nightField;
	
	public OptionsScreen (BaseScreen next) {
		super(storeNext(next), null);
		nextScreen = ( BaseScreen ) next;
	}

	// createMenus runs inside the base constructor and reads nextScreen, so it is set first.
	private static short[] storeNext(BaseScreen next) { nextScreen = next; return titleCode; }

	protected final void createMenus()
	{
		short[] msg = { 165, 63, 110, 126, 165, 89 };
		short[] msgSubmit = { 153, 164, 49, 48, 130 };

		// The back action is only offered when there is a screen to return to; the submit action
		// (id 2) is always present.
		if (nextScreen != null) {
			rightMenu = new ActionItem (1, msg);		
			addItem (rightMenu, 0);
		}

		addItem (new ActionItem (2, msgSubmit), 1);
	}


	// setup collection
	protected final void onViewCreated(ColorSetB colorSet) {


		Image skin = this.skin == null ? null: this.skin.icon;

		Settings settings = Settings.getInstance();
		/** toggle options */
		Vector   toggleOptions = new Vector();
		short [] msgToggle0     = {  91, 48, 126,  -2,  87,  94, 164, 73 };
		short [] msgToggle1     = {  87,  94, 164, 73};
		toggleOptions.addElement (msgToggle0);
		toggleOptions.addElement (msgToggle1);
		
		/** voice options */
		Vector voiceOptions = new Vector();
		short [] message8  = { 79,  68 };
		short [] messageA  = { 67, 152,  60, 119,  104 };
		short [] messageB  = { 125,  49, 164,  131 };
		voiceOptions.addElement (message8);
		voiceOptions.addElement (messageA);
		voiceOptions.addElement (messageB);

		short [] message1 = { 119, 164, 95, 154,  -2, 145, 164, 127, 51, 32 };
		titleItem = new DecoratedButton (colorSet, "/frm/i_ti.png", message1, Clock.getInstance(), skin);
		colorSet.add (titleItem);
		
		// alarm active
		short [] message2 = { 125,  63,  76,  -2, 55, 114, 130, 165, 127, 32 };
		// version doubles as the alarm setting: 0 means off, n > 0 means on with voice option n -
		// 1.
		alarmToggle = new ImageItem (colorSet, "/frm/i_al.png", message2, toggleOptions, settings.version > 0 ? 1 : 0, skin);
		this.alarmToggle.setListener (this);
		colorSet.add (alarmToggle);

		// alarm sound
		short [] message3 = { 161,  70,  62, 130, 51, -2, 111, 130, 165, 32 };

		// Kept out of the initial view; refreshVoiceList inserts it after alarmToggle only while
		// the alarm is on.
		voiceList = new ImageItem (colorSet, "/frm/i_vo.png", message3, voiceOptions, settings.version > 0 ? settings.version - 1 : 0, skin);

		/** Reminders */
		// morning
		short [] message4  = {  49, 164, 131, 171, 61, 127, 51,  -2, 165, 129, 165, 65,  -2, 111, 160, 138,  32 };
		morningToggle = new ImageItem (colorSet, "/frm/z_sobh.png", message4, toggleOptions, settings.soundOn ? 1 : 0, skin);
		morningToggle.setListener (this);
		colorSet.add (morningToggle);
		
		short [] message5 = { 141, 62, 130,  -2, 131, 83, 48, 82, 56,  -2, 83, 160, 72, 32 };
		// Each reminder field is built hidden and is shown only beside its toggle when that toggle
		// is on.
		morningField = new LogoCanvas (colorSet, "/frm/z_sobh.png", message5, new StringBuffer (String.valueOf (settings.fontSize)), skin, false);

		// noon
		short [] message6   = {  49, 164, 131, 171, 61, 127, 51,  -2, 165, 129, 165, 65,  -2, 99, 54, 126,  32 };
		noonToggle = new ImageItem (colorSet, "/frm/z_zohr.png", message6, toggleOptions, settings.vibrationOn ? 1 : 0, skin);
		noonToggle.setListener (this);
		colorSet.add (noonToggle);

		short [] message7 = { 141, 62, 130,  -2, 131, 83, 48, 82, 56,  -2, 83, 160, 72, 32 };
		noonField = new LogoCanvas (colorSet, "/frm/z_zohr.png", message7, new StringBuffer (String.valueOf (settings.lineSpacing)), skin, false);

		// night
		short [] message71    = { 49, 164, 131, 171, 61, 127, 51,  -2, 165, 129, 165, 65,  -2, 67, 90, 126, 163, 32 };
		nightToggle = new ImageItem (colorSet, "/frm/z_shab.png", message71, toggleOptions, settings.notifyOn ? 1 : 0, skin);
		nightToggle.setListener (this);
		colorSet.add (nightToggle);

		short [] message75 = { 141, 62, 130,  -2, 131, 83, 48, 82, 56,  -2, 83, 160, 72, 32 };
		nightField = new LogoCanvas (colorSet, "/frm/z_shab.png", message75, new StringBuffer (String.valueOf (settings.scrollSpeed)), skin, false);

		/* screen theme */
		short [] message78 = { 153, 68,  -2, 161, 126, 63, 164, 67, 56, 32 };
		// The capacity of 4 is a starting size; the Vector grows to hold all sixteen theme names.
		Vector themeOptions = new Vector(4);
		short[] msgDays8           = { 127, 63, 74, 48, 64 };
		short[] msgDaysA           = { 125, 67, 126, 131 };
		short[] msgDays0           = { 67, 114, 78, 50 };
		short[] msgDays9          = { 111, 60, 127, 153, 50 };
		short[] msgDays16          = { 49, 164, 83, 60, 155 };
		short[] msgDays17             = { 171, 119, 66, 164, 65,   -2, 115, 162 };
		short[] msgDays18             = { 171, 161, 50 };
		short[] msgDays19             = { 141, 60, 161, 50 };
		short[] msgDays20             = { 67, 124, 127, 95, 56 };
		short[] msgDays21             = { 119, 164, 137, 72 };
		short[] msgDays22             = { 119, 160, 124 };
		short[] msgDays28             = { 131, 115, 154 };
		short[] msgDays23             = { 161, 164, 119, 152, 164, 63, 50 };
		short[] msgDays25             = { 79, 60, 49, 126 };
		short[] msgDays26            = { 79, 164, 127, 153, 60, 63, 50 };
		short[] msgDays27             = { 127, 59, 49, 164 };
		
		themeOptions.addElement(msgDays8);
		themeOptions.addElement(msgDaysA);
		themeOptions.addElement(msgDays0);
		themeOptions.addElement(msgDays9);
		themeOptions.addElement(msgDays16);
		themeOptions.addElement(msgDays17);
		themeOptions.addElement(msgDays18);
		themeOptions.addElement(msgDays19);
		themeOptions.addElement(msgDays20);
		themeOptions.addElement(msgDays21);
		themeOptions.addElement(msgDays22);
		themeOptions.addElement(msgDays28);
		themeOptions.addElement(msgDays23);
		themeOptions.addElement(msgDays25);
		themeOptions.addElement(msgDays26);
		themeOptions.addElement(msgDays27);
		themeList = new OptionPicker(colorSet, "/frm/i_th.png", message78, themeOptions, settings.theme, skin);
		// On low-memory devices the theme choice is never shown, so its value stays at the stored
		// theme and the theme-change branch on submit is not taken.
		if (!Application.hasLowMemory) {
			colorSet.add(themeList);
		}

		// uses hijri calendar
		short [] message9                = { 165, 119, 152, 86, 164, 131, 57,  -2, 165, 125,  -2, 165, 87, 78, 154,  -2, 55, 164 };
		hijriToggle = new ImageItem (colorSet, "/frm/i_th.png", message9, toggleOptions, settings.musicOn ? 1 : 0, skin);
		colorSet.add (hijriToggle);

		// show hints
		short [] message10                = { 63, 66, 164, 49, 116,  -2, 165, 119, 156, 70, 116,  -2, 61, 127, 61, 131, 51, 32 };
		speedToggle = new ImageItem (colorSet, "/frm/i_sp.png", message10, toggleOptions, settings.showHints ? 1 : 0, skin);
		colorSet.add (speedToggle);

		// Called with false because the view is still being built; these calls only set which
		// dependent rows are visible, with no repaint yet.
		refreshVoiceList (false);
		refreshMorningList (false);
		refreshNoonList (false);
		refreshNightList (false);
	}

	public final void onItemSelected (ActionItem item)
	{
		if (item.getCommandId() == 2) {

			OptionsScreen self = ( OptionsScreen ) this;

			// apply changes
			view.pause();

			// The clock is written when the time row was pressed, or always when there is no next
			// screen.
			if (self.titleItem.changed || nextScreen == null) {
				Clock.setTime (self.titleItem.getValue());
			}

			Settings settings = Settings.getInstance();

			// save new settings			
			if (self.alarmToggle.getValue() == 0) {
				// Turning the alarm off stores 0 and discards the voice choice; otherwise the
				// stored value is voice index + 1, so voice 0 saves as 1.
				settings.version = 0;
			} else {
				settings.version = self.voiceList.getValue() + 1;
			}


			settings.soundOn = self.morningToggle.getValue() == 1 ? true : false;
			settings.vibrationOn = self.noonToggle.getValue() == 1 ? true : false;
			settings.notifyOn = self.nightToggle.getValue() == 1 ? true : false;

			// A reminder with its toggle off stores 0 for its value, so a field value is kept only
			// while the toggle is on.
			settings.fontSize = settings.soundOn ? self.morningField.getValue() : 0;
			settings.lineSpacing = settings.vibrationOn ? self.noonField.getValue() : 0;
			settings.scrollSpeed = settings.notifyOn ? self.nightField.getValue() : 0;
			
			settings.musicOn = self.hijriToggle.getValue() == 1 ? true : false;

			settings.showHints = self.speedToggle.getValue() == 1 ? true : false;

			// Saved before rescheduling so the scheduler and effects read the new values.
			settings.save();

			// reschedule alarms
			AlarmScheduler.getInstance().scheduleNext();

			EffectManager.getInstance().scheduleNext();

			byte newTheme;
			// Only a real theme change rebuilds the home screen and main menu; the second save
			// stores the new theme.
			if ((newTheme = (byte)self.themeList.getValue()) != settings.theme) {
				settings.theme = newTheme;
				settings.save();
				Application.tgu = new HomeScreen();
				MainMenuScreen.reset();

				if (nextScreen != null) {
					// After a theme change the return target becomes the rebuilt main menu rather
					// than the screen that opened options.
					nextScreen = MainMenuScreen.getInstance();
				}

			}
		}

		if (nextScreen != null) {
			screenNavigator.show (nextScreen);
			nextScreen = null;
		} else {
			// No return target means this is the first-run path: ReminderStore.getInstance() is
			// called before the start screen is chosen.
			ReminderStore.getInstance();
			screenNavigator.show (SplashScreen.chooseStartScreen());
			nextScreen = null;
		}

	}

	// listener callback from the toggle items
	public final void onFinished (Object uiElem) {

		// Only the four toggles that register this screen as listener come here; each one
		// refreshes its own dependent row and repaints.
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
			view.show(this.nightField, this.nightToggle);
		}

		//check if we need to refresh the screen
		if (forceRefresh) {
			view.refresh();
			repaint();
		}

		// reset storing state
		if (ReminderStore.storeDisabled && this.nightToggle.getValue() == 1) {
			this.init();
			this.nightToggle.setValue (0);
			refreshNightList(false);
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
		this.paintTo (skin);
		short[] msgWarning =          { 165, 49, 64, -2, 165, 67, 78, 164, 65,   -2, 131, 127,  -2, 63, 118, 132, 56,  -2, 79, 164, 67, 72,  -2, 63, 126, 69,  -2, 165, 87, 124, 165, 127,  -2,  63, 74, 164, 127,  -2, 67, 60, 145, 60, 131,  -2, 67, 50,  -2, 161, 164, 115, 130,  23 };
		TextScreen warning = new TextScreen (skin, this, null, true, msgWarning, null, 110, null);
		screenNavigator.show (warning.getForm());
	}
}
