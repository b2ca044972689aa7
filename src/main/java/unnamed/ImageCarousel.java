/*
 * A form field that shows a label, an optional icon and a horizontal bar of page images with one
 * highlighted slot, and changes the selected page by key or pointer. layout must run before
 * painting: it measures the images, takes or builds a stretched bar image and fixes each slot's x
 * and width. pageIndex counts from the right end of the bar. Each change repaints the bar on two
 * graphics targets, flushes and notifies the listener.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.AppCanvas;
import sama.framework.app.Application;
import sama.framework.app.StorageUtil;

public final class ImageCarousel extends InputField {

	private Vector pageImages;
	private int pageIndex = 0;
	private short[] separator;
	private int spacing;
	/**
	 * Per slot: [0] left x, [1] width (image width plus 6); the x values are shifted only while a
	 * scrolled paint runs.
	 */
	private int[][] itemBounds;
	/**
	 * Stretched bar images keyed by width, shared by all carousels so each width is built once.
	 */
	private static Hashtable barCache;
	private int barLeftX;

	public ImageCarousel(ColorSetB parent, String iconPath, short[] label, Vector pageIconPaths, int initialIndex) {
		super(label);
		this.parent = parent;
		this.pageIndex = initialIndex;
		this.font = FontSet.getInstance();
		this.itemBounds = new int[pageIconPaths.size()][2];
		this.glyphs = new short[0];
		this.pageImages = new Vector();
		// On low memory no images or icon are loaded, so every loop over pageImages runs zero
		// times; MainMenuScreen2 then leaves the field off its form, so it is never painted or keyed.
		if (!Application.hasLowMemory) {
			this.iconImage = ImageCache.getImageByPath(iconPath);
			// Load page images
			for (int i = 0; i < pageIconPaths.size(); i++) {
				pageImages.addElement(GraphicsUtil.loadImage(StorageUtil.getResourcePath(pageIconPaths.elementAt(i).toString() + ".png")));
			}
		}
	}
	
	public void layout(int x, int width) {
		acceptsInput = false;
		bounds = new Rect(x, 0, width, ColorSetB.rowHeight);
		try {			
			separator = font.bufferToGlyphs(new StringBuffer(":"));
			spacing = font.measureWidth(separator) + 2;
			int totalWidth = 0;
			for (int i = 0; i < pageImages.size(); i++) {
				int itemWidth = ((Image) pageImages.elementAt(i)).getWidth() + 6;
				itemBounds[i][1] = itemWidth;
				totalWidth += itemWidth + spacing;
			}
			// Example: two 20-pixel images and spacing 8 give slots of 26, a total of 68, and a
			// bar of 68 - 8 + 12 = 72; the 12 is 6 pixels of margin on each side.
			barWidth = totalWidth - spacing + 2 * 6;
			if (barCache == null) {
				barCache = new Hashtable();
			}
			barImage = (Image) barCache.get(new Integer(barWidth));
			if (barImage == null) {
				barImage = BarUtil.stretchHorizontal(barWidth, Image.createImage(barImagePath), 10, 10);
				barCache.put(new Integer(barWidth), barImage);
			}
			// Fonts are created once and kept for later layouts.
			if (primaryFont == null) {
				primaryFont = new FontSet(fontStyle);
				secondaryFont = new FontSet(secondaryFontId);
			}
			// 3 pixels of margin with no icon, otherwise the icon width plus three margins.
			iconSpace = iconImage == null ? 3 : 3 * 3 + iconImage.getWidth();
			// The bar is right-anchored at barX, so barLeftX is its left edge and slots are laid out
			// left to right from there.
			barX = bounds.x + bounds.width - iconSpace + 3;
			barLeftX = barX - barWidth;
			int slotX = barLeftX + 6;
			for (int i = 0; i < pageImages.size(); i++) {
				itemBounds[i][0] = slotX;
				slotX += itemBounds[i][1] + spacing;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}		
	}

	public void paintScrolled(Graphics g, int y, int scrollX) {
		bounds.y = y;
		barY = bounds.y + 3 + primaryFont.height;
		// Every x value moves left by scrollX for painting and is restored afterward, so the
		// laid-out positions survive each paint.
		bounds.x -= scrollX;
		barX -= scrollX;
		barLeftX -= scrollX;
		for (int i = 0; i < pageImages.size(); i++) {
			itemBounds[i][0] -= scrollX;
		}
		paintAll(g);
		bounds.x += scrollX;
		barX += scrollX;
		for (int i = 0; i < pageImages.size(); i++) {
			itemBounds[i][0] += scrollX;
		}
		barLeftX += scrollX;
	}

	protected void paintBar(Graphics g) {
		g.drawImage(barImage, barX, barY, Graphics.RIGHT | Graphics.TOP);
		g.setColor(Menus.color);
		for (int i = 0; i < pageImages.size(); i++) {
			// Slot i is selected when i equals size - pageIndex - 1; with 3 pages, index 0
			// highlights the rightmost slot.
			if (pageImages.size() - pageIndex - 1 == i) {
				g.fillRect(itemBounds[i][0], barY + 4, itemBounds[i][1], font.height - 2 * 3);
			}
			g.drawImage((Image) pageImages.elementAt(i), itemBounds[i][0] + itemBounds[i][1] / 2, barY + 3, Graphics.HCENTER | Graphics.TOP);
			if (i < pageImages.size() - 1) {
				// Centers the separator in the gap between this slot's right edge and the next
				// slot's left edge.
				secondaryFont.paintCentered(g, barY, itemBounds[i + 1][0] - (itemBounds[i + 1][0] - itemBounds[i][0] - itemBounds[i][1]) / 2, separator);
			}
		}
	}

	public void paintAll(Graphics g) {
		synchronized(stateLock) {
			if (iconImage != null) {
				g.drawImage(iconImage, bounds.x + bounds.width - 3, bounds.y + 3, Graphics.RIGHT | Graphics.TOP);
			}
			// Print field's label:
			primaryFont.paintRightAligned(g, bounds.y + 3, bounds.x + bounds.width - iconSpace, symbols);
			if (isShown()) {
				paintBar(g);
			} else {
				// When the field is not shown, only the current page's image is drawn instead of
				// the whole bar.
				g.drawImage((Image) pageImages.elementAt(pageImages.size() - pageIndex - 1), barX - 3, barY, Graphics.RIGHT | Graphics.TOP);
			}
		}
	}

	public void run() {
		// Do nothing
	}

	public boolean handleKey(int key, boolean longPress) {
		switch(key) {
			// Adds one with wrap-around: with 3 pages, index 2 goes to 0.
			case -3:
				pageIndex = ((pageIndex + 1) % pageImages.size());
				// Repaints on both the canvas and the parent form's graphics before flushing, so
				// the two stay in step.
				paintBar(AppCanvas.getCanvasGraphics());
				paintBar(parent.getGraphics());
				AppCanvas.flushCanvas();
				if (listener != null) {
					listener.onFinished(this);
				}
				return true;
			case -4:
				// Java's % keeps the sign, so index 0 gives -1, which becomes 2 when there are 3
				// pages.
				pageIndex = (pageIndex - 1) % pageImages.size();
				if (pageIndex < 0) {
					pageIndex += pageImages.size();
				}
				paintBar(AppCanvas.getCanvasGraphics());
				paintBar(parent.getGraphics());
				AppCanvas.flushCanvas();
				if (listener != null) {
					listener.onFinished(this);
				}
				return true;
		}
		return false;
	}

	protected void drawCursor(boolean paint) {
	}
	
    public void hide() {
		super.hide();
	}	
	
    public int getPageIndex() {
		return pageIndex;
	}
	
    public boolean onPointer(int px, int py) {
		for (int i = 0; i < pageImages.size(); i++) {
			Rect slotRect = new Rect(itemBounds[i][0], barY + 4, itemBounds[i][1], font.height - 2 * 3);
			if (slotRect.contains(px, py)) {
				// Turns the slot position back into a right-based index, the inverse of the
				// highlight test in paintBar.
				pageIndex = pageImages.size() - 1 - i;
				paintBar(AppCanvas.getCanvasGraphics());
				paintBar(parent.getGraphics());
				Application.appViewer.flushGraphics();
				if (listener != null) {
					listener.onFinished(this);
				}
				return true;
			}
		}
		// Taps outside every slot go to the base field's handling.
		return super.onPointer(px, py);
	}
	
}
