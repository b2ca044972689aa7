/*
 * Abstract base for screens that each subclass fills through layoutContent and drawContent. init
 * sets the sizes and allocates images, then adds the two label items, lays out and, when caching,
 * renders once. draw picks one of three paths. In low-memory mode it paints straight to the
 * screen. When buffered it rebuilds cachedImage only while updateEnabled is set and then copies it
 * to the screen. Otherwise it paints the display.icon background, the tip and the action bar
 * directly. drawToImage repeats the buffered or direct composition into an image the caller
 * supplies.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.AppCanvas;
import sama.framework.app.Application;
import sama.framework.app.BaseScreen;

public abstract class BaseScreen2 extends BaseScreen {

	private static int frameCount = 0;
	private static int tickCount = 0;
	private static int timerValue = 0;
	/**
	 * Shared by every instance. The first init that finds memory available creates it at screen
	 * width by display.spacing, and later instances reuse it.
	 */
	private static Image backBuffer;
	private static Image footerBuffer;

	private ActionItem mainLabel;
	private ActionItem subLabel;

	protected int screenWidth;
	protected int viewHeight;
	protected int fullHeight;
	/**
	 * Full-screen cache, allocated only when the screen is buffered and memory is not low; it
	 * stays null otherwise.
	 */
	public Image cachedImage;
	protected BaseItem display;
	private boolean buffered;
	private short[] tipCodes;
	/**
	 * Copied from Application.hasLowMemory in init, and chooses the immediate-painting paths in
	 * draw, drawTip, getClipRect and drawCenteredBox.
	 */
	protected boolean lowMemory;

	public static int backgroundColor = 0x00000000;
	public static int shadowColor = 0x00000000;
	public static int highlightColor = 0;
	public static int fontIndex = 0;

	/**
	 * Uses Application.skin as the display and always buffers; tipCodes is what drawTip paints.
	 */
	public BaseScreen2(short[] tipCodes) {
		this.display = Application.skin;
		this.tipCodes = tipCodes;
		this.buffered = true;
		this.init();
	}

	public BaseScreen2(BaseItem display, boolean buffered) {
		this.display = display;
		this.buffered = buffered;
		this.init();
	}

	/**
	 * layoutContent is called from this constructor path, so it runs before any field initializers
	 * or constructor body of the subclass.
	 */
	private void init() {

		this.lowMemory = Application.hasLowMemory;
		this.screenWidth = this.getScreenWidth();
		// With a 320-pixel screen and a 40-pixel bar this gives 280; it is reset to the full 320
		// below when initLabels leaves no action bar.
		this.viewHeight = this.getScreenHeight() - ActionBar.getBarHeight();
		this.fullHeight = this.getScreenHeight();
		if (!Application.hasLowMemory && backBuffer == null) {
			backBuffer = Image.createImage(this.screenWidth,
					this.display.spacing);
			footerBuffer = Image.createImage(this.screenWidth,
					ActionBar.getBarHeight());
		}
		if (!this.lowMemory && this.buffered)
			this.cachedImage = Image.createImage(this.screenWidth,
					this.fullHeight);
		this.paintEnabled = false;
		this.initLabels();

		// without an action bar the content uses the full height
		if (this.actionBar == null) {
			this.viewHeight = this.fullHeight;
		}

		this.layoutContent();
		if (this.buffered && !this.lowMemory) {
			// Renders the cache once up front, so a later draw or drawToImage has something to
			// copy.
			this.draw();
		}
	}

	protected abstract void layoutContent();

	/**
	 * Does nothing in low-memory mode. When buffered it copies cachedImage as it stands, without
	 * re-rendering it.
	 */
	public final void drawToImage(Image image) {

		if (Application.hasLowMemory)
			return;
		Graphics graphics = image.getGraphics();
		if (this.buffered) {

			graphics.drawImage(this.cachedImage, 0, 0, Graphics.LEFT
					| Graphics.TOP);
		} else {
			graphics.drawRegion(this.display.icon, 0, 0, this.screenWidth,
					this.viewHeight, 0, 0, 0, Graphics.LEFT | Graphics.TOP);
			this.drawTip(graphics);
			this.actionBar.paint(graphics);
			this.drawContent(graphics);
		}
	}

	/**
	 * In buffered mode one call re-renders into cachedImage when updateEnabled is set (clearing
	 * it), then blits the cache to the screen.
	 */
	public void draw() {
		// Clears only the content area above the bar to backgroundColor, then asks the action bar
		// to redraw itself rather than painting it here.
		if (this.lowMemory) {
			Graphics graphics = getGraphics();
			graphics.setColor(backgroundColor);
			graphics.fillRect(0, 0, this.screenWidth, this.viewHeight);
			this.drawTip(graphics);
			drawContent(graphics);
			if (this.actionBar != null)
				this.actionBar.redraw();
		} else {
			if (this.buffered) {
				if (this.updateEnabled) {
					this.updateEnabled = false;
					Graphics graphics = this.cachedImage.getGraphics();
					graphics.drawRegion(this.display.icon, 0, 0,
							this.screenWidth, this.viewHeight, 0, 0, 0,
							Graphics.LEFT | Graphics.TOP);
					this.drawTip(graphics);
					if (this.actionBar != null)
						this.actionBar.paint(graphics);
					drawContent(graphics);

				}
				// The cache is copied on every call, even when no re-render happened.
				Graphics graphics = getGraphics();
				graphics.drawImage(this.cachedImage, 0, 0, Graphics.LEFT
						| Graphics.TOP);
			} else {
				// This path paints only the background region, the tip and the action bar,
				// directly on the screen.
				Graphics graphics = getGraphics();
				graphics.drawRegion(this.display.icon, 0, 0, this.screenWidth,
						this.viewHeight, 0, 0, 0, Graphics.LEFT | Graphics.TOP);
				this.drawTip(graphics);
				this.actionBar.paint(graphics);
			}
		}
	}

	/**
	 * Picks the Arabic or the default code arrays from Application.isArabic, then adds the sub
	 * label at position 0 and the main label at position 1.
	 */
	protected void initLabels() {
		short[] mainLabels = { 0x4b, 0x7c, 0x31, 0x3e, 0x38, -3, 0x37, 0xa4 };
		short[] subLabels = { 0xa1, 0xa4, 0x7d, 0x4b, 0x72, 0x9a };
		if (Application.isArabic) {
			short[] mainLabelsArabic = { 0x85, 0x30, 0xa4, 0x7f, 0xa5, 0x9b };
			short[] subLabelsArabic = { 0x7f, 0x91, 0x3c, 0x61 };
			mainLabels = mainLabelsArabic;
			subLabels = subLabelsArabic;
		}
		this.subLabel = new ActionItem(1, subLabels);
		this.mainLabel = new ActionItem(0, mainLabels);

		this.addItem(this.subLabel, 0);
		this.addItem(this.mainLabel, 1);
	}

	protected abstract void drawContent(Graphics g);

	/**
	 * Paints only in low-memory mode and returns early when no tip codes were given. On screens
	 * wider than 300 pixels the text is centred with ArabicFont2; otherwise it is right-aligned 5
	 * pixels from the edge with FontSet, at y 3.
	 */
	protected void drawTip(Graphics g) {
		if (this.lowMemory) {
			g.setColor(0);
			g.fillRect(0, 0, this.screenWidth, 0);
			g.setColor(0);
			g.drawLine(0, -1, this.screenWidth, -1);

			if (this.tipCodes == null)
				return;

			if (this.screenWidth > 300) {
				ArabicFont2 font = ArabicFont2.getInstanceFor(fontIndex);
				font.paintCentered(g, 3, this.screenWidth / 2, this.tipCodes);
			} else {
				FontSet font = FontSet.getInstanceFor(fontIndex);
				font.paintRightAligned(g, 3, this.screenWidth - 5, this.tipCodes);
			}
		}
	}

	/**
	 * In low-memory mode the rectangle is built from the canvas height minus the bar height.
	 * Otherwise the display's own layout object is returned, not a copy.
	 */
	protected Rect getClipRect() {
		if (this.lowMemory) {
			int h = AppCanvas.getCanvasHeight() - ActionBar.getBarHeight();
			return new Rect(0, 0, this.screenWidth, h);
		}
		return this.display.layout;
	}

	/**
	 * Both branches place a 150x30 box, centred horizontally and a third of the way down the free
	 * height. For a 240-wide screen with 300 content height it sits at x 45, y 90. Text goes at
	 * r.y + 5, and flushScreen then shows it.
	 */
	protected final void drawCenteredBox() {
		short[] loadingText = { 0x4f, 0x42, 0x32, -2, 0x6f, 0xa0, 0x7e, -2, 0x4f,
				0x3e, 0x30, 0x82, 0x17, 0x17, 0x17 };
		if (this.lowMemory) {
			final Graphics g = getGraphics();
			Rect r = new Rect(
					(this.getScreenWidth() - 150)
							/ 2,
					(this.getContentHeight() - 30) / 3,
					150, 30);
			g.setColor(highlightColor);
			r.fill(g);
			g.setColor(shadowColor);
			r.drawOutline(g);
			FontSet font = FontSet.getInstance();
			font.setTheme(fontIndex);
			font.paintCentered(g, r.y + 5, this.getScreenWidth() / 2, loadingText);
			this.flushScreen();
		} else {
			Graphics g = getGraphics();
			Rect r = new Rect(
					(this.getScreenWidth() - 150)
							/ 2,
					(this.getContentHeight() - 30) / 3,
					150, 30);
			g.setColor(this.display.getItemCount());
			g.fillRect(r.x, r.y, r.width, r.height);
			FontSet font = FontSet.getInstance();
			font.setTheme(1);
			font.paintCentered(g, r.y + 5, this.getScreenWidth() / 2, loadingText);
			this.flushScreen();
		}

	}
}
