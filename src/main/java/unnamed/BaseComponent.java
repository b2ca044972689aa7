/*
 * Abstract base for on-screen components: it holds their bounds, an active flag and a glyph array,
 * and subclasses must supply painting and pointer handling. The default key and select handlers
 * return false, so the event goes unconsumed, and show() only activates the component.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class BaseComponent
{
	public Rect bounds = null;

	protected boolean active = false;

	public short[] symbols;
	public int index;

	public BaseComponent()
	{
		super();
	}
	public BaseComponent(final Rect bounds)
	{
		super();
		this.bounds = new Rect(bounds);
	}
	/**
	 * This constructor leaves bounds null, so getHeight and setY throw NullPointerException until
	 * setBounds runs.
	 */
	public BaseComponent(short[] title)
	{
		this.symbols = title;
	}
	public abstract void paint(final Graphics g, final int offsetX,
	    final int offsetY);
	public void activate()
	{
		active = true;
	}
	public void deactivate()
	{
		active = false;
	}
	public final boolean isActive()
	{
		return active;
	}
	public boolean handleKey(int code, boolean longPress)
	{
		return false;
	}
	public void setBounds(int x, int width)
	{
		// The height is always one row and y starts at 0, so setY must place the component
		// afterwards.
		bounds = new Rect(x, 0, width, ColorSetB.rowHeight);
	}
	public int getHeight()
	{
		return bounds.height;
	}
	public void setY(int y)
	{
		bounds.y = y;
	}
	public void show()
	{
		activate();
	}
	public abstract boolean handlePointer(int mx, int my);
	public boolean handleSelect(int tapCount, int pointerId)
	{
		return false;
	}
}
