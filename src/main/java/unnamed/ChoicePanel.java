/*
 * Shows a labelled form field whose value is picked from a row of options drawn side by side in a
 * bar, with the chosen option highlighted. layout measures the options and fixes each one's x and
 * width in itemBounds, working leftward from the icon. paintAll and paintBar draw from those
 * bounds. handleKey and onPointer change selectedIndex, repaint the bar on both the canvas and the
 * parent's graphics, and then tell the listener. The options are stored in reverse, so
 * selectedIndex i always lives at position size - 1 - i.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.AppCanvas;
import sama.framework.app.Application;

public class ChoicePanel extends InputField {

	private static Hashtable barImageCache;
	
	private Vector items;

	private int[][] itemBounds;

	private int selectedIndex = 0;

	private short[] separator;

	private int itemStartX;

	private int itemGap;

	public ChoicePanel(ColorSetB owner, String iconRef, short[] titleText,
			Vector options, int initialIndex) {
		super(titleText);

		this.parent = owner;
		this.selectedIndex = initialIndex;
		this.font = FontSet.getInstance();
		items = new Vector();
		// options are kept in reverse order
		for (int i = 0; i < options.size(); i++) {
			// Inserting each option at position 0 reverses them: A, B, C becomes C, B, A, so the
			// first option ends up rightmost.
			items.insertElementAt(options.elementAt(i), 0);
		}
		// Each row holds an item's x in [0] and its width in [1]; layout fills the widths in its
		// first loop and the x values in its second.
		itemBounds = new int[options.size()][2];
		glyphs = font.bufferToGlyphs(new StringBuffer(""));
		
		if (iconRef != null && !Application.hasLowMemory) {
			iconImage = ImageCache.getImageByPath(iconRef);
		}
	}

	public final void layout(int parentX, int parentWidth) {
		acceptsInput = false;

		bounds = new Rect(parentX, 0, parentWidth, ColorSetB.rowHeight);
		try {
			this.separator = this.font.bufferToGlyphs(new StringBuffer(":"));
			// The gap between neighbouring items is the separator's width plus 2 px.
			this.itemGap = this.font.measureWidth(this.separator) + 2;
			int itemWidthSum = 0;
			for (int i = 0; i < this.items.size(); i++) {
				int itemWidth = this.font
						.measureWidth((short[]) this.items
								.elementAt(i)) + 6;
				this.itemBounds[i][1] = itemWidth;
				itemWidthSum += itemWidth + this.itemGap;
			}
			// The bar width is every item width plus the gaps between items plus 12 px of margin;
			// for example, widths 20 and 30 with a gap of 5 give 25 + 35 - 5 + 12 = 67.
			barWidth = itemWidthSum - this.itemGap + 12;

			if (!Application.hasLowMemory) {
				if (barImageCache == null) {
					barImageCache = new Hashtable();
				}
				// Stretched bar images are shared by width, so panels whose bars come out the same
				// width reuse one image.
				this.barImage = (Image) barImageCache.get(new Integer(this.barWidth));
				if (this.barImage == null) {
					this.barImage = BarUtil.stretchHorizontal(this.barWidth, Image.createImage(this.barImagePath), 10, 10);
					
					barImageCache.put(new Integer(barWidth), this.barImage);
				}
			}
			
			if (this.primaryFont == null && !Application.hasLowMemory) {
				primaryFont = new FontSet(this.fontStyle);
				secondaryFont = new FontSet(this.secondaryFontId);
			}
			
			// Room kept at the right for the icon: 3 px without one, otherwise its width plus 9.
			this.iconSpace = this.iconImage == null ? 3 : 9 + this.iconImage.getWidth();
			 this.barX = this.bounds.x + this.bounds.width - this.iconSpace + 3;
			// The bar ends at barX and extends barWidth to the left of it.
			this.itemStartX = this.barX - this.barWidth;
			if(Application.hasLowMemory) {
				this.barX -= 5;
				this.itemStartX -= 5;
			}
			
			// The first item starts 6 px inside the bar, and each later one follows its
			// predecessor's width plus the gap.
			int itemPosX = this.itemStartX + 6;
			for (int i = 0; i < this.items.size(); i++) {
				this.itemBounds[i][0] = itemPosX;
				itemPosX += this.itemBounds[i][1] + this.itemGap;
			}
		} catch (Exception e) {
			// Any exception is printed and swallowed, so fields after the failing step keep their
			// earlier values.
			e.printStackTrace();
		}
	}

	protected final void paintBar(Graphics graphics) {
		paintBackground(graphics);
		Theme mediumFont;
		if (Application.hasLowMemory) {
			mediumFont = FontSet.getInstanceFor(secondaryFontId);
		} else {
			mediumFont = secondaryFont;
		}
		
		graphics.setColor(Menus.color);
		for(int i = 0; i < items.size(); i++) {
			// items are reversed, so the selected one sits at size - index - 1
			if((items.size() - selectedIndex - 1) == i) {
				// The highlight spans the item's width, starts 4 px below barY and is 6 px shorter
				// than the font height; onPointer hit-tests the same rectangle.
				graphics.fillRect(itemBounds[i][0], barY + 4, itemBounds[i][1], (font.height - 6));
			}
			mediumFont.paintCentered(graphics, barY, itemBounds[i][0] + (itemBounds[i][1] / 2),
			(short[]) items.elementAt(i));
			if(i < items.size() - 1) {
				// The separator is centred in the gap: the next item's x minus half the space
				// between this item's right edge and that x.
				mediumFont.paintCentered(graphics, barY, itemBounds[i + 1][0]  - (itemBounds[i + 1][0] - itemBounds[i][0] - itemBounds[i][1]) / 2,
						separator);
			}
		}
	}

	public void paintAll(Graphics graphics) {
		paintFocusBorder(graphics);
		
		// stateLock is held while the icon, the title and the value are drawn.
		synchronized (stateLock) {
			if (iconImage != null) {
				graphics.drawImage(iconImage, bounds.x + bounds.width - 3, bounds.y + 3, Graphics.RIGHT | Graphics.TOP);
			}
			
			Theme smallFont;
			if (Application.hasLowMemory) {
				smallFont = FontSet.getInstanceFor(fontStyle);
			} else {
				smallFont = primaryFont;
			}
			smallFont.paintRightAligned(graphics, bounds.y + 3, bounds.x + bounds.width - iconSpace, symbols);
			// While shown, the whole bar is drawn; otherwise only the selected option's text is
			// drawn, right-aligned 3 px left of barX.
			if (isShown()) {
				paintBar(graphics);
			} else {
				smallFont.paintRightAligned(graphics, barY, barX - 3,
					(short[]) items.elementAt(items.size() - selectedIndex - 1));
			}
		}
	}

	public final void paintScrolled(Graphics graphics, int scrollOffset, int dx) {
		this.bounds.y = scrollOffset;
		// barY is one text row plus 3 px below the field's top.
		this.barY = this.bounds.y + 3 + this.font.height;
		// Every x-based value is shifted by dx only for this paint and restored afterwards;
		// bounds.y and barY keep their new values.
		this.bounds.x -= dx;
		this.barX -= dx;
		this.itemStartX -= dx;
		for(int i = 0; i < this.items.size(); i++) {
			this.itemBounds[i][0] -= dx;
		}
		paintAll(graphics);
		this.bounds.x += dx;
		this.barX += dx;
		for(int i = 0; i < this.items.size(); i++) {
			this.itemBounds[i][0] += dx;
		}
		this.itemStartX += dx;
	}

	public void run() {
		
	}
	
	public final boolean handleKey(int keyCode, boolean longPress) {
		boolean ret;
		switch (keyCode) {
			case -4 :
				ret = true;
				
				// Java's % keeps the sign of the dividend, so the wrap is finished by hand: with 3
				// items, 0 - 1 gives -1, which becomes 2.
				selectedIndex = (selectedIndex - 1) % items.size();
				if (selectedIndex < 0 ) {
					selectedIndex += items.size();
				}
				// The bar is painted both on screen and into the parent's graphics, then flushed,
				// before the listener hears of the change.
				paintBar(AppCanvas.getCanvasGraphics());
				paintBar(parent.getGraphics());
				
				AppCanvas.flushCanvas();
				if (listener != null) {
					listener.onFinished(this);
				}
				break;
			case -3 :
				ret = true;
				
				// With 3 items, index 2 wraps to 0; because of the reversed order, a higher index
				// moves the highlight one place left.
				selectedIndex = (selectedIndex + 1) % items.size();
				paintBar(AppCanvas.getCanvasGraphics());
				paintBar(parent.getGraphics());
				
				AppCanvas.flushCanvas();
				if (listener != null) {
					listener.onFinished(this);
				}
				break;
			default:
				ret = false;
				break;
		}
		return ret;
	}

	protected final void drawCursor(boolean paint) {
	}

	public final int getSelectedIndex() {
		return selectedIndex;
	}

	public final boolean onPointer(int x, int y) {
		Rect rect;
		for (int i = 0; i < items.size(); i++) {
			rect = new Rect(itemBounds[i][0], barY + 4,
					itemBounds[i][1],	font.height - 6);
			if (rect.contains(x, y)) {
				// The tapped bar position is turned back into an option index; a tap outside every
				// item falls through to the inherited handling.
				selectedIndex = items.size() - 1 - i;
				paintBar(AppCanvas.getCanvasGraphics());
				paintBar(parent.getGraphics());
				Application.appViewer.flushGraphics();
				if (listener != null) {
					listener.onFinished(this);
				}
				
				return true;
			}
		}
		return super.onPointer(x, y);
	}

	public final void resetSelection(int fieldIndex) {
		selectedIndex = 0;
	}

	/**
	 * The form's name for getSelectedIndex.
	 */
	public final int getValue() {
		return getSelectedIndex();
	}

	public final void setValue(int index) {
		resetSelection(index);
	}
	
}
