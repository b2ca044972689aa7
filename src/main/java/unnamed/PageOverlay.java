package unnamed;

import javax.microedition.lcdui.Graphics;

import sama.framework.app.AppCanvas;

/**
 * Vertical scroll bar showing the visible range of a list.
 */
public class PageOverlay extends BaseOverlay {

	private static int minBarHeight = 2;
	public static int scrollbarWidth = 5;

	// Internal state
	protected int valueStart;
	protected int valueEnd;
	protected int maxValue;
	private int offset;
	private ValueListener listener;
	private boolean dragging = false;

	// Colors
	private static int barColor = 0xB37524;
	private static int trackColor = 0xEDE7D0;
	private static int highlightColor = 0xDFA55A;
	
	/**
	 * Initializes the scroll bar in the given width.
	 * 
	 * @param g
	 *            The offscreen renderer to render to.
	 * @param r
	 *            The bar's position and size.
	 */
	public PageOverlay(final Graphics g, final Rect r, ValueListener listener) {
		super(g, r);
		
		this.listener = listener;
	}


	/**
	 * Moves the bar to the given position.
	 * 
	 * @param x, y
	 *            upper left corner of the bar.
	 */
	public final void setPosition(final int x, int y) {
		this.bounds.x = x;
		this.bounds.y = y;
	}

	
	/**
	 * Applies the current scrolling bar state.
	 * 
	 * @param valueStart -
	 *            The starting range of the selection
	 * @param valueEnd -
	 *            The ending range of the selection
	 * @param maxValue -
	 *            The maximum range of the selection
	 * @param offset -
	 *            The scrolling bar top offset
	 */
	public final void setRange(int valueStart, int valueEnd, int maxValue, int offset) {

		this.valueStart = valueStart;
		this.valueEnd = valueEnd;
		this.maxValue = maxValue;
		this.offset = offset;
	}

	/**
	 * Call the Internal paintBar method with default values
	 */
	public void repaint() {
		paintBar(getGraphics(), false, 0);
	}

	/**
	 * Call the Internal paintBar method with default values
	 */
	public void paint(Graphics g) {
		paintBar(g, false, 0);
	}
	
	
	/*
	 * Paints the track and the thumb for the current range.
	 * 
	 * @param g
	 *            The graphics context.
	 */
	private void paintBar(Graphics g, boolean clear, int val) {

		// Exceptions while painting are printed and swallowed.
		try {

			g.setColor(trackColor);
			g.fillRect(this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height);
	
			g.setColor(barColor);
			g.drawRect(this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height);
	
			// Guards the divisions below; with no range only the track is drawn.
			if(this.maxValue == 0) {
				return;
			}
			
			// Scales the range onto the track. Example: height 50, range 10 to 20 of 100, offset 0
			// gives y 5 and h 5.
			int y = (this.valueStart * this.bounds.height);
			y = y / this.maxValue + this.offset;
			int h = ((this.valueEnd - this.valueStart) * this.bounds.height);
			h /= this.maxValue;
			// Raised to 2 px, and pulled up if it would run past the track bottom.
			if (h < PageOverlay.minBarHeight) {
				h = PageOverlay.minBarHeight;
				if (y + h > this.bounds.height) {
					y = this.bounds.height - h;
				}
			}
			g.setColor(barColor);
			g.fillRect(this.bounds.x, this.bounds.y + y, this.bounds.width, h);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void onSelect(int key) {
	}
	
	public boolean handlePointerPressed(int x, int y) {
		boolean handled = false;
		
		if (x >= this.bounds.x && x <= (this.bounds.x + this.bounds.width) &&
				y >= this.bounds.y && y <= (this.bounds.y + this.bounds.height)) {
			
			if (this.maxValue == 0) {
				return false;
			}

			int newOffset;
			
			// Locate the thumb; a touch on it is ignored
			int sbTop = (this.valueStart * this.bounds.height);
			sbTop = sbTop / this.maxValue + this.offset;
			int sbHeight = ((this.valueEnd - this.valueStart) * this.bounds.height);
			sbHeight /= this.maxValue;
			
			// Touches on the thumb return false; anywhere else the thumb centers on the touch.
			if (y < (this.bounds.y + sbTop) || y > (this.bounds.y + sbTop + sbHeight)) {
				// Not hit on scrolling bar.
				// Jump to the touched position
				newOffset = y - this.bounds.y - sbHeight / 2;
				// Touches within the last thumb height of the track jump past the end.
				if (newOffset > this.bounds.height - sbHeight) {
					// Near the end of the scrolling bar
					newOffset = this.bounds.height + 100;
				}
				// Compute value from offset
				int newValue = newOffset * this.maxValue / this.bounds.height;
				// Touches less than half a thumb below the top give a negative offset. The value
				// is clamped to 0, but newOffset is passed unchanged.
				if (newValue < 0) {
					newValue = 0;
				}
				listener.onValueChanged(newValue, newOffset);
				
				AppCanvas.repaintCurrent();

				handled = true;
			}
		}
		return handled;
	}
	
	public void clearState() {
		
	}
}
