/*
 * Scrolls a line of text across a rectangle on its own thread, with a dotted strip sliding along
 * the top and bottom edges. The constructor paints the text once into an off-screen image exactly
 * as wide as the text. run then redraws a moving window of that image about every 10 ms while
 * synchronized on the holder's value. It stops when the holder reports valid, when stop clears
 * animThread, or on any exception. start marks the holder checked before the thread begins, and
 * each exit path clears that flag.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.Application;
import sama.framework.app.StorageUtil;

public final class BannerAnimator implements Runnable {

    private Graphics graphics;
    private Rect layout;
    private int color;
    private short[] textCodes;
    private Theme font;
    private ValueHolder lock;
    private Image bannerBuffer;
    private Image badgeImage;
    private volatile Thread animThread = null;

    public BannerAnimator(Graphics graphics, Rect rect,
	    int backgroundColor, StringBuffer text, Theme theme,
	    ValueHolder holder) {
	this.graphics = graphics;
	this.layout = rect;
	this.color = backgroundColor;
	this.textCodes = theme.bufferToGlyphs(text);
	this.font = theme;
	this.lock = holder;
	int textWidth = theme.measureWidth(this.textCodes);
	this.bannerBuffer = Image.createImage(textWidth, rect.height);
	Graphics g = this.bannerBuffer.getGraphics();
	g.setColor(backgroundColor);
	g.fillRect(0, 0, textWidth, rect.height);
	theme.paintRightAligned(g, (rect.height - theme.height) / 2,
		textWidth, this.textCodes);
	try {
	    this.badgeImage = Image.createImage(StorageUtil
		    .getResourcePath("/components/banner/badot.bin"));
	} catch (IOException e) {
	    e.printStackTrace();
	}
    }

    public final void run() {
	int totalWidth = this.font.measureWidth(this.textCodes);
	totalWidth += this.layout.width;
	int badgeOffset = 0;
	try {
	    int badgeWidth = this.badgeImage.getWidth();
	    while (true) {
		synchronized (this.lock.getValue()) {
		    Sleeper ticker = new Sleeper(totalWidth * 1000 / 20,
			    totalWidth);
		    while (ticker.running) {
			if (this.lock.isValid()) {
			    this.lock.setChecked(false);
			    return;
			}
			if (this.animThread == null) {
			    this.lock.setChecked(false);
			    return;
			}
			ticker.update();
			this.graphics.setColor(this.color);
			this.graphics.fillRect(this.layout.x, this.layout.y,
				this.layout.width, this.layout.height);
			// The window is counted in from the buffer's right edge. Its start is clipped at 0 and
			// its end at the buffer width, and drawX shifts so the text slides in and out.
			// Example: buffer 100, rectangle 60, value 130 gives xStart 70, xEnd 100, drawX = x +
			// 30.
			int xEnd = ticker.value;
			int drawX = this.layout.x;
			int xStart = xEnd - this.layout.width;
			if (xStart < 0) {
			    xStart = 0;
			    drawX = this.layout.x;
			}
			if (xEnd > this.bannerBuffer.getWidth()) {
			    xEnd = this.bannerBuffer.getWidth();
			    drawX = this.layout.x + ticker.value
				    - this.bannerBuffer.getWidth();
			}
			this.graphics.drawRegion(this.bannerBuffer,
				this.bannerBuffer.getWidth() - xEnd, 0,
				xEnd - xStart, this.bannerBuffer.getHeight(),
				0, drawX, this.layout.y, Graphics.TOP | Graphics.LEFT);
			// dotted borders scroll in opposite directions along top and bottom
			badgeOffset++;
			// Wrapping at the badge width keeps the offset within one repeat of the pattern.
			badgeOffset %= badgeWidth;
			BarUtil.drawHorizontalBar(this.graphics, this.layout.y,
				this.layout.x - badgeOffset, this.layout.x
					+ this.layout.width, this.badgeImage, 0, 0);
			BarUtil.drawHorizontalBar(this.graphics, this.layout.y
				+ this.bannerBuffer.getHeight() - 1,
				this.layout.x - badgeWidth + badgeOffset,
				this.layout.x + this.layout.width,
				this.badgeImage, 0, 0);
			Application.appViewer.flushGraphics();
			Sleeper.sleep(10);
		    }
		}
	    }
	} catch (Exception e) {
	    this.lock.setChecked(false);
	}
    }

    public final void start() {
	this.lock.setChecked(true);
	(this.animThread = new Thread(this)).start();
    }

    public final void stop() {
	// Only clears the field; the loop sees null on its next step and returns.
	this.animThread = null;
    }
}
