package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.BaseScreen;
import sama.framework.app.Application;

public final class AzanScreen extends BaseScreen {
	private Image background;
	private BaseScreen returnScreen;
	private SoundPlayer player;

	/**
	 * create a new Azan screen
	 */
	public AzanScreen(BaseScreen parent) {
		background = GraphicsUtil.loadImage("/n.bin");
		returnScreen = parent;
		player = new SoundPlayer();

		// start the Azan sound when its setting is non-zero
		Settings settings = Settings.getInstance();
		// A setting of 0 plays nothing. Otherwise the third argument scales with it: a value of 2
		// passes 60.
		if(settings.alarmVoice != 0) {
			// play audio data file
			player.play("/azan.amr", "audio/amr", settings.alarmVoice * 30, 1);
		}
	} // constructor

	/**
	 * draw the screen
	 */
	public final void draw() {
		Graphics g = getGraphics();
		// Narrow screens, under 240px, anchor the image at the top and 15px left of centre. Wider
		// screens centre it in the content area.
		if (getScreenWidth() < 240) {
			g.drawImage(background, getScreenWidth() / 2 - 15, 0, Graphics.TOP | Graphics.HCENTER);
		} else {
			g.drawImage(background, getScreenWidth() / 2, getContentHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
		}
	} // draw()

	/**
	 * key event handler; key -5 returns to the previous screen
	 */
	public final boolean onKeyEvent(int keycode, boolean isRepeat) {
		// Keys the base class handles come first. Every other key is consumed even when it is not
		// -5.
		if(super.onKeyEvent(keycode, isRepeat)) {
			return true;
		}
		// return to the previous screen
		if(keycode == -5) {
			canvas.setScreen(returnScreen);
		}
		return true;
	} // onKeyEvent(int, boolean)

	/**
	 * any tap returns to the previous screen.
	 */
	public final boolean onPointerPressed(int x, int y) {
		if(super.onPointerPressed(x, y)) {
			return true;
		}
		canvas.setScreen(returnScreen);
		return true;
	} // onPointerPressed(int, int)
	
	public final void onItemSelected(ActionItem action) {
		// no actions on this screen
	}

	/**
	 * screen onShow override
	 */
	public final void onShow() {
		super.onShow();
		Application.unhide();
	} // onShow()

	/**
	 * screen onHide override stops the azan sound
	 */
	public final void onHide() {
		super.onHide();
		try {
			// A failure in stop() is ignored so hiding always completes.
			SoundPlayer.stop();
		} catch (Exception e) {
		}
	} // onHide()
}
