package unnamed;

import app.NegarApp;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.Application;

/**
 * Base for the app's screens: picks a low-memory path that paints straight to the screen, or a
 * full-screen back buffer that is repainted only when updateEnabled is set and then blitted to
 * the screen.
 */
public abstract class BaseScreen extends sama.framework.app.BaseScreen {

    protected ActionItem leftMenu;
    protected ActionItem rightMenu;
    protected int width;
    protected int height;
    protected int fullHeight;
    public Image backBuffer;
    protected BaseItem skin;
    protected boolean useBackBuffer;
    protected SimpleDate shownDate;
    protected short[] titleText;
    protected static Image topBuffer;
    protected static Image bottomBuffer;
    protected boolean lowMemory;

    /* Called once the screen and its menus are set up, before it is animated in. */
    protected abstract void setup();

    /**
     * Constructor for screens with a header text and a date
     * @param date      date shown in the header
     */
    public BaseScreen(short[] titleText, SimpleDate date, byte b) {
        this.titleText = titleText;
        this.shownDate = date;
        useBackBuffer = true;
        init();
    }

    /** Constructor for screens with a header text and no date */
    public BaseScreen(short[] titleText, SimpleDate date) {
        this.titleText = titleText;
        shownDate = null;
        useBackBuffer = true;
        init();
    }

    /**
     * Screens built this way keep titleText and shownDate null, so paintHeader draws no text or date.
     */
    public BaseScreen(boolean useBackBuffer) {
        this.useBackBuffer = useBackBuffer;
        init();
    }

    public void draw() {
        Graphics g;
        // Low-memory mode never allocates backBuffer, so everything is painted directly each
        // frame.
        if (lowMemory) {
            g = getGraphics();
            g.setColor(0x32F72);
            g.fillRect(0, 0, width, height);
            paintHeader(g);
            paintContent(g);
            if (actionBar != null) {
                actionBar.redraw();
            }
        }
        else {
            if (useBackBuffer) {
                // The back buffer is rebuilt only when an update was requested; the flag is
                // cleared afterwards, and every frame copies the buffer to the screen.
                if (updateEnabled) {
                    g = backBuffer.getGraphics();
                    // we blit the scrolling background instead of erasing it every time
                    g.drawRegion(skin.icon, 0, 0, width, height, 0, 0, 0, Graphics.LEFT | Graphics.TOP);
                    paintHeader(g);
                    if (actionBar != null) {
                        actionBar.paint(g);
                    }
                    paintContent(g);
                    updateEnabled = false;
                }
                g = getGraphics();
                g.drawImage(backBuffer, 0, 0, Graphics.LEFT | Graphics.TOP);
            } else {
                g = getGraphics();
                g.drawRegion(skin.icon, 0, 0, width, height, 0, 0, 0, Graphics.LEFT | Graphics.TOP);
                paintHeader(g);
                // menu is used without a null check here, unlike the buffered branch, so screens
                // without a back buffer rely on having a menu.
                actionBar.paint(g);
                paintContent(g);
            }
        }
  }

	/**
	 * Copies this screen's current look into the given image; does nothing in low-memory mode,
	 * where no back buffer exists.
	 */
	public final void paintTo(Image preview) {
        if (Application.hasLowMemory)
            return;
		Graphics g = preview.getGraphics();
	    if(useBackBuffer)
	    	g.drawImage(backBuffer, 0, 0, Graphics.LEFT|Graphics.TOP);
       else {
	    		// we blit the scrolling background instead of erasing it every time
	    		g.drawRegion(skin.icon, 0, 0, width, height, 0, 0, 0, Graphics.LEFT|Graphics.TOP);
	    		paintHeader(g);
	    		actionBar.paint(g);
	    		paintContent(g);
    	}
    }


    /**
     * Order matters: sizes must be known before buffers are created, menus must exist before the
     * height check, and setup runs before animateIn draws the first frame.
     */
    private void init() {
        skin = NegarApp.skin;
        lowMemory = Application.hasLowMemory;
		width = getScreenWidth();
		// Content height excludes the action bar; it is widened to fullHeight below when no menu
		// is created.
		height = getScreenHeight() - ActionBar.getBarHeight();
        fullHeight = getScreenHeight();
        // topBuffer and bottomBuffer are static and shared by all screens, so they are created
        // once, sized from the first screen's width and skin.spacing.
        if(!Application.hasLowMemory && topBuffer == null) {
            topBuffer = Image.createImage(width, skin.spacing);
            bottomBuffer = Image.createImage(width, ActionBar.getBarHeight());
        }
        
        // Only allocated when buffering is on and memory allows; draw and animateIn read
        // backBuffer only under the same conditions.
        if(!lowMemory && useBackBuffer) {
            backBuffer = Image.createImage(width, fullHeight);
        }

        paintEnabled = false;
        createMenus();
        // without a menu the content uses the full screen height
        if(actionBar == null)
            height = fullHeight;
        setup();
        if (useBackBuffer && !lowMemory)
            animateIn();
    }

    /**
     * The right item gets command 1 and the left item command 0; an alternate caption pair is used
     * when the app runs in Arabic.
     */
    protected void createMenus() {
        short[] rightCap = {161, 164, 125, 75, 114, 154};
        short[] leftCap = {75, 124, 49, 62, 56, -3, 55, 164};
        if (Application.isArabic) {
            leftCap = new short[] {133, 48, 164, 127, 165, 155};
            rightCap = new short[] {127, 145, 60, 97};
        }
        rightMenu = new ActionItem(1, rightCap);
        leftMenu = new ActionItem(0, leftCap);
		addItem(rightMenu, 0);
		addItem(leftMenu, 1);

    }

    /**
     * Keeps only the left item; the right item is dropped until createMenus runs again.
     */
    protected void refreshMenus() {
        clearItems();
        addItem(leftMenu, 1);
    }
    
    protected abstract void paintContent(Graphics g);
    
    /**
     * Draws the header text right-aligned and, when a date is set, its weekday name and date on
     * the left.
     */
    protected void paintHeader(Graphics g) {
        if(lowMemory) {
            // breadcrumb
            g.setColor(0xC3B82);
            g.fillRect(0, 0, width, 30);
            g.setColor(0x31E47);
            g.drawLine(0, 29, width, 29);
            if(titleText != null) {
                FontSet f = FontSet.getInstanceFor(0xE1E1E1);
                f.paintRightAligned(g,3,width-5,titleText);
            }
            if(shownDate != null) {
                // Render
                Icons icons = Icons.getInstanceFor(0xE1E1E1);
                ArabicTextEncoder cal = ArabicTextEncoder.getInstanceFor(0xE1E1E1);

                cal.paintLeftAligned(g,-1,5,PersianCalendar.WEEKDAY_GLYPHS[CalendarUtil.weekdayOfDate(this.shownDate)]);
                
                icons.drawDate(g, 5, 12, (shownDate));
            }
        }
        else {
            // breadcrumb
            if(titleText != null) {
                FontSet f = FontSet.getInstanceFor(skin.scrollPos);
                // Render
                f.paintRightAligned(g,3,width-5,titleText);
            }
            if(shownDate != null) {
                Icons icons = Icons.getInstanceFor(skin.scrollPos);
                ArabicTextEncoder cal = ArabicTextEncoder.getInstanceFor(skin.scrollPos);
                // Weekday 6 and days with a known code in the registry get the today color.
                if(CalendarUtil.weekdayOfDate(this.shownDate) == 6 || Registry.getInstance().isHoliday(CalendarUtil.dayOfYear(shownDate)))
                	cal.setTheme(CalendarScreen2.colorToday);
                // Render
                cal.paintLeftAligned(g,-1,5,PersianCalendar.WEEKDAY_GLYPHS[CalendarUtil.weekdayOfDate(this.shownDate)]);
                
                icons.drawDate(g, 5, 12, (shownDate));
            }
        }
    }
        
    /** Area available for the screen's content */
    protected Rect getContentArea() {
        if(lowMemory) {
            int h = sama.framework.app.AppCanvas.getCanvasHeight() - ActionBar.getBarHeight();
            return new Rect(0, 33, width, h - 30 - 3);
        } else {
            return skin.layout;
        }
    }
    
    protected void showLoading() {
        short[] msg = {79, 66, 50, -2, 111, 160, 126, -2, 79, 62, 48, 130, 23, 23, 23};
        if(lowMemory) {
            drawLoading(msg);
        } else {
            // Draw tiled version of background, so the user knows something is happening
            GraphicsUtil.tileScreen();
            Graphics g = getGraphics();
            // Draw a rectangle in the centre
            Rect loadingRect = new Rect((getScreenWidth() - 150)/2, (getContentHeight()-30)/3, 150, 30);
            g.setColor(skin.getItemCount());
            g.fillRect(loadingRect.x, loadingRect.y, loadingRect.width, loadingRect.height);
            FontSet f = FontSet.getInstance();
            // Paint Loading... string
            f.setTheme(1);
            f.paintCentered(g, loadingRect.y+5, getScreenWidth()/2, msg);
            flushScreen();
        }
    }

    private void drawLoading(short[] msg) {
        Graphics g = getGraphics();
		Rect loadingRect = new Rect((getScreenWidth() - 150)/2, (getContentHeight()-30)/3, 150, 30);
		g.setColor(0xC3B82);
		loadingRect.fill(g);
		g.setColor(0x25559D);
		loadingRect.drawOutline(g);
		FontSet f = FontSet.getInstance();
		f.setTheme(0xE1E1E1);
		f.paintCentered(g, loadingRect.y+5, getScreenWidth()/2, msg);
		flushScreen();
    }
    
    /**
     * Same box as showLoading, with the caller's text instead of the loading text.
     */
    protected final void showMessage(short[] msg) {

        if(lowMemory) {
            drawLoading(msg);
        } else {
            Graphics g = getGraphics();
            // Draw tiled version of background, so the user knows something is happening
            GraphicsUtil.tileScreen();
            // Draw a rectangle in the centre
            Rect loadingRect = new Rect((getScreenWidth() - 150)/2, (getContentHeight()-30)/3, 150, 30);
            g.setColor(skin.getItemCount());
            g.fillRect(loadingRect.x, loadingRect.y, loadingRect.width, loadingRect.height);
            FontSet f = FontSet.getInstance();
            // Paint the message
            f.setTheme(1);
            f.paintCentered(g, loadingRect.y+5, getScreenWidth()/2, msg);
            flushScreen();
        }
    }
    
    /** Show the loading text over the current screen, without tiling the background */
    protected void showProgress() {
        short[] msg = {79, 66, 50, -2, 111, 160, 126, -2, 79, 62, 48, 130, 23, 23, 23};
        if(lowMemory) {
            drawLoading(msg);
        } else {
            Graphics g = getGraphics();
            // Draw a rectangle in the centre
            Rect loadingRect = new Rect((getScreenWidth() - 150)/2, (getContentHeight()-30)/3, 150, 30);
            g.setColor(skin.getItemCount());
            g.fillRect(loadingRect.x, loadingRect.y, loadingRect.width, loadingRect.height);
            FontSet f = FontSet.getInstance();
            // Paint Loading... string
            f.setTheme(1);
            f.paintCentered(g, loadingRect.y+5, getScreenWidth()/2, msg);
            flushScreen();
        }
    }
    
    /**
     * Slides the header strip and action bar in over the finished frame: both are cut from the
     * back buffer, then moved by two scrollers while the middle is redrawn from the buffer each
     * step. Needs backBuffer, so it runs only when buffering is on and memory is not low.
     */
    protected void animateIn() {
        draw();
        
        Graphics tg = topBuffer.getGraphics();
        tg.drawRegion(backBuffer, 0, 0, width, skin.spacing, 0, 0, 0, Graphics.LEFT|Graphics.TOP);

        Graphics bg = bottomBuffer.getGraphics();
        bg.drawRegion(backBuffer, 0, fullHeight-bottomBuffer.getHeight(), width, bottomBuffer.getHeight(), 0, 0, 0, Graphics.LEFT|Graphics.TOP);

        Graphics g = getGraphics();
        g.drawImage(skin.backdrop, 0, 0, Graphics.LEFT|Graphics.TOP);
        Sleeper headerScroll = new Sleeper(300, skin.spacing);
        Sleeper barScroll = new Sleeper(300, ActionBar.getBarHeight());
        
        while(headerScroll.running || barScroll.running) {
            headerScroll.update();
            barScroll.update();
            g.drawRegion(backBuffer, 0, skin.spacing, width, fullHeight - skin.spacing - ActionBar.getBarHeight(), 0, 0, skin.spacing, Graphics.LEFT | Graphics.TOP);
            g.drawImage(topBuffer, 0, headerScroll.value-skin.spacing, Graphics.LEFT | Graphics.TOP);
            g.drawImage(bottomBuffer, 0, fullHeight-barScroll.value, Graphics.LEFT | Graphics.TOP);
            flushScreen();
        }
    }
}
