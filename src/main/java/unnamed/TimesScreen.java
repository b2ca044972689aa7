/*
 * Shows one date's text in a scrolling panel, with a banner animation and a header drawn over a
 * background image. The back item returns to the previous screen, and the deeds item opens
 * CalendarScreen4 for the same date. The screen is its own ValueHolder: setChecked toggles paused,
 * isValid reports busy and getValue hands out lock. Before leaving or acting on a menu choice, it
 * stops the banner and waits until paused is false.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.BaseScreen;
import sama.framework.app.StorageUtil;

public final class TimesScreen extends ScreenWithPanel
	implements ValueHolder
{

	public TimesScreen(BaseScreen previousScreen, SimpleDate calDate)
	{
		super(titleCodes, calDate, (byte)0);
		lock = new Object();
		busy = false;
		paused = false;
		previous = previousScreen;
	}

	/**
	 * The panel starts 50 px below the content top, and the banner strip is 24 px high at 22 px
	 * below it. Text is light gray unless a skin supplies CalendarScreen4.textColor.
	 */
	protected final void populate()
	{
		StringBuffer content;
		background = GraphicsUtil.loadImage(StorageUtil.getResourcePath("/i/e_m.png"));
		short glyphs[] = null;
		int textColor;
		Rect area = getContentArea();
		content = TextLoader.readTextResource(shownDate);
		glyphs = FontSet.getInstance().encodeText(content, false);
		textColor = skin == null ? 0xe1e1e1 : CalendarScreen4.textColor;
		panel = new ScrollableList(backBuffer.getGraphics(), new Rect(area.x, area.y + 50, area.width, area.height - 50), glyphs, FontSet.getInstance(), textColor, true, skin == null ? null : skin.icon);
		bannerMessage = CalendarLoader.getInstance().loadRandomCalendar();
		FontSet f = new FontSet(textColor);
		headerText = f.bufferToGlyphs(bannerMessage.title);
		banner = new BannerAnimator(getGraphics(), new Rect(0, area.y + 22, width, 24), Settings.getInstance().getTitleColor(), bannerMessage.body, f, this);
		headerFont = new FontSet(Settings.getInstance().getPanelColor());
	}

	protected final void createMenus()
	{
		short backLabel[] = {
			161, 164, 125, 75, 114, 154
		};
		short deedsLabel[] = {
			67, 114, 164, 55, 130, 57, -2, 165, 95, 66, 
			164, 73, -2, 127, 61, 125
		};
		// The deeds item is added only when the date converted to the Islamic calendar is marked
		// in CalendarMarks.
		SimpleDate islamicDate = PersianCalendar.persianToIslamic(shownDate);
		CalendarMarks cm = CalendarMarks.getInstance();
		if(cm.isMarked(islamicDate))
			addItem(new ActionItem(2, deedsLabel), 1);
		rightMenu = new ActionItem(1, backLabel);
		addItem(rightMenu, 0);
	}

	protected final void paintContent(Graphics g)
	{
		Rect updateRect = getContentArea();
		// setup runs on the first paint, before panel has been created.
		if(panel == null)
			setup();
		if(active)
		{
			g.drawImage(background, updateRect.x + updateRect.width, updateRect.y, Graphics.TOP | Graphics.RIGHT);
			headerFont.paintRightAligned(g, updateRect.y, (updateRect.x + updateRect.width) - 20, headerText);
		}
		panel.refresh();
	}

	/**
	 * busy is true from before lock is taken until paused goes false, and isValid exposes it
	 * meanwhile. Both callers go through here before the screen changes or hides.
	 */
	private void waitWhilePaused()
	{
		banner.stop();
		busy = true;
		synchronized(lock)
		{
			while(paused)
				Sleeper.sleep(10);
			busy = false;
		}
	}

	public final void onItemSelected(ActionItem item)
	{
		waitWhilePaused();
		switch(item.getCommandId())
		{
		// Back returns without any further step; deeds pushes CalendarScreen4, with this screen as
		// its parent.
		case 1:
			canvas.setScreen(previous);
			return;

		case 2:
			canvas.setScreen(new CalendarScreen4(this, shownDate));
			break;

		default:
			break;
		}
	}

	public final boolean isValid()
	{
		return busy;
	}

	public final void setChecked(boolean paused)
	{
		this.paused = paused;
	}

	public final void onHide()
	{
		waitWhilePaused();
		super.onHide();
	}

	/**
	 * The banner restarts on show only when setChecked has not left it paused.
	 */
	public final void onShow()
	{
		super.onShow();
		if(!paused)
			banner.start();
	}

	public final Object getValue()
	{
		return lock;
	}

	public final void repaint()
	{
		// The action bar is redrawn before drawing, and only the panel's area is flushed at the
		// end.
		if(paintEnabled && actionBar != null)
			actionBar.redraw();
		draw();
		if(panel != null)
			flushRect(panel.bounds);
	}

	private BannerAnimator banner;
	private Object lock;
	private boolean busy;
	private boolean paused;
	private final BaseScreen previous;
	private Message bannerMessage;
	private short headerText[];
	private Theme headerFont;
	private Image background;
	private static short titleCodes[] = {
		67, 62, 164, 119, 160, 154
	};

}
