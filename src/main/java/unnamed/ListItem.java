package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.Application;
import sama.framework.app.StorageUtil;

/**
 * Represents an item in a list.
 */
public class ListItem {
	public String text;
	
	/**
	 * Left and right margin, in pixels.
	 */
	public static int margin = 1;
	
	/**
	 * Background color of the item, in RGB.
	 * Default is off-white.
	 */
	private int backgroundColor = 0xf4f3f3;
	public int itemKind;
	protected short[] encodedText;

	// The icon path
	private String iconPath;
	protected String secondaryIconPath;
	private Image iconImage = null;
	public Image secondaryIconImage = null;
	private boolean imageLoaded = false;
	
	private Image cachedImage = null;
	private boolean selected = false;
	private int cachedVariant = -1;

	// The theme used to display the item
	protected Theme font;
	
	// Whether the item has an icon
	protected boolean hasIcon;
	
	// Justification
	private boolean centered = false;

	private boolean visible = false;

	
	/**
	 * New menu item with an icon.
	 * @param iconPath {@link String} The location of the icon image.
	 */
	public ListItem( final int itemKind, final String iconPath, short[] encodedText, String text )
	{
		// hasIcon stays false until setHasIcon is called.
		this.encodedText = encodedText;
        this.text = text;
		this.iconPath = iconPath;
		this.itemKind = itemKind;
	}
	



	public ListItem( final int itemKind, short[] encodedText )
	{
		this.encodedText = encodedText;
        this.text = null;
		this.iconPath = null;
		this.itemKind = itemKind;
	}
	
	
	/**
	 * Glyphs are built from this text on the first getWidth or getChars call, which needs a font
	 * set.
	 */
	public ListItem( final int itemKind, final String text )
	{
		this.encodedText = null;
        this.text = text;
		this.iconPath = null;
		this.itemKind = itemKind;
	}
	


	/**
	 * Draws this item into a cached image and returns it.
	 */
	public final Image renderImage(final boolean selected, final int variant ) {
		Graphics g;
		System.out.println( "listviewItem.getImage() in low memory!!!" );
		// Re-renders only when there is no image yet or the selection or variant changed. Text or
		// icon changes need clearCachedImage() first.
		if (this.cachedImage == null || this.selected != selected || this.cachedVariant != variant) {
			this.selected = selected;
			this.cachedVariant = variant;
			
			//  Space taken by the icon
			final int offset = ((this.hasIcon) ? 20 * StorageUtil.sizeVariant : 0);
			
			//  Create the image if it hasn't been created
			if (this.cachedImage == null) {
				// Sized from getWidth() at first render only; a later, wider text is not measured
				// again until clearCachedImage().
				this.cachedImage = Image.createImage( getWidth(), PagedList.minRowHeight );
			}
						
			// Fill the background
			g = this.cachedImage.getGraphics();
			
			//  Indicate the selection by coloring the background
			if (this.selected) {
				this.font.setTheme( PagedList.textColor );
				g.setColor( PagedList.highlightColor );
				g.fillRect(0, 0, this.cachedImage.getWidth(), this.cachedImage.getHeight());
			}
			else {
				this.font.setTheme( 0 );
				g.setColor( backgroundColor );
				g.fillRect(0, 0, this.cachedImage.getWidth(), this.cachedImage.getHeight());
			}
			
			if (this.hasIcon && this.iconPath != null)
			{
				// Paths containing "/" go through IconCache.loadIconCached, bare names through
				// IconCache.loadIcon.
				if (this.iconPath.indexOf("/") >= 0)
				{
					this.iconImage = IconCache.loadIconCached(this.iconPath, true);
				}
				else
				{
					this.iconImage = IconCache.loadIcon(this.iconPath);
				}
				
				// Paint the icon
				g.drawImage( this.iconImage, this.cachedImage.getWidth() - ListItem.margin + this.cachedVariant, ( this.cachedImage.getHeight() - this.iconImage.getHeight() ) / 2, Graphics.TOP | Graphics.RIGHT );
			}
			
			// variant shifts both the icon and the text right by that many pixels.
			this.font.paintRightAligned( g , (PagedList.minRowHeight - this.font.height) / 2, this.cachedImage.getWidth() - ListItem.margin - offset + this.cachedVariant, this.encodedText );
		}
		return this.cachedImage;
	}
	
	
	
	/**
	 * Finds the width needed to display the item.
	 * 
	 * @return The preferred number of horizontal pixels required to display the item
	 */
	public final int getWidth() {
	
		// font must be set first. The text is encoded once, and a later setFont does not re-encode
		// it.
		if (this.encodedText == null)
		{
			// Encode the text on first use
			this.encodedText = this.font.bufferToGlyphs( new StringBuffer( text ) );
		}
		
		//  Space taken by the icon
		final int offset = (( this.hasIcon  ) ? (20 * StorageUtil.sizeVariant) : 0 );
		
		// Example: 50 px of text, margin 1, an icon with sizeVariant 1 gives 71.
		return this.font.measureWidth( this.encodedText ) + ListItem.margin + offset;
	}


	/**
	 * Sets the theme used to draw the item.
	 * @param font The theme.
	 */
	public final void setFont(Theme font) {
		this.font = font;
	}

	public final short[] getChars() {
		if (this.encodedText == null)
		{
			// Encode the text on first use
			this.encodedText = this.font.bufferToGlyphs( new StringBuffer( text ) );
		}
		return this.encodedText;
	}

	/**
	 * Gets the selectable state of this menu item.
	 * @return <code>true</code> if this item is selectable; <code>false</code> if this item is not selectable.
	 */
	public final boolean isSelectable() {
		// Always false.
		return false;
	}

	/**
	 * Draws this item into a row of the list with the given graphics.
	 * 
	 * @param g
	 *            The graphics to draw with.
	 * @param index
	 *            The theme to draw the text with.
	 * @param right
	 *            The right edge of the row.
	 * @param left
	 *            The left edge of the row.
	 * @param top
	 *            The top of the row.
	 * @param scrollX
	 *            The horizontal offset of the text.
	 * @param clipTop
	 *            The top of the visible area.
	 * @param clipBottom
	 *            The bottom of the visible area.
	 * @param itemHeight
	 *            The height of the row.
	 */
	public void paint(
		Graphics g, int index,
		final int right, final int left,
		final int top, final int scrollX,
		final int clipTop, final int clipBottom,
		int itemHeight) {
		// Set the theme for the item
		this.font.setTheme( index );
		
		int iconSize = 20;
		if (Application.hasLowMemory) {
			iconSize = 10;
		}
		final int offset = ( ( this.hasIcon  ) ? (iconSize * StorageUtil.sizeVariant) : 0 );
		// Example: normal mode with sizeVariant 1 gives offset 20, so the text's right edge is at
		// right - margin - 23.
		int prefixOffset = offset + 3; // icon space plus a small gap
		
		int secondaryOffset = 0;
		if (this.secondaryIconPath != null) {
			// Space for the secondary icon is reserved only when hasIcon is also set.
			secondaryOffset = secondaryOffset +  (( this.hasIcon  ) ? (iconSize * StorageUtil.sizeVariant) : 0 );
		}

		if (this.centered)
		{
			// Draw the item string
			this.font.paintCentered(g,
				top + ((itemHeight - this.font.height) / 2),
				left + ((right - left) / 2),
				getChars());
		}
		else
		{
			// The text area starts after the secondary icon on the left and ends before the
			// primary icon on the right.
			final int textX = left + secondaryOffset + ListItem.margin;
			// The area left for the text
			final Rect textRect = new Rect(textX, top, (right - left) - (offset + secondaryOffset + ListItem.margin), itemHeight);
			// Limit it to the visible area
			final Rect clipRect = textRect.intersect(left, clipTop, right - left, clipBottom - clipTop);

			// Returning here also skips both icons, so a row whose text area lies outside the clip
			// draws nothing.
			if (clipRect.height == 0) return;

			// Save the current clip state
			final ClipState clipState = new ClipState(g);
			// Set the new clip
			clipState.setClipFromRect(clipRect);

			// Draw the item string
			this.font.paintRightAligned( g , top + ((itemHeight - this.font.height) / 2), right - ListItem.margin - prefixOffset + scrollX, getChars() );

			// Restore the clip
			clipState.restoreClip();
		}

		// In low memory a single marker glyph replaces the icon, and the return also skips the
		// secondary icon.
		if (Application.hasLowMemory && this.hasIcon && this.iconPath != null) {
			// Draw a marker instead of the icon
			final short[] charMoreMarker = { (short) 0x11 };
			
			this.font.paintRightAligned( g , top + ((itemHeight - this.font.height) / 2), right - ListItem.margin, charMoreMarker );
			return;
		}

		if (this.hasIcon && this.iconPath != null) {
			if (this.iconPath.indexOf("/") >= 0) {
				this.iconImage = IconCache.loadIconCached(this.iconPath, true);
			} else {
				this.iconImage =  IconCache.loadIcon(this.iconPath);
			}

			// Paint the icon
			g.drawImage(
			this.iconImage,
			right - ListItem.margin,
			top + ((itemHeight - iconImage.getHeight()) / 2),
            Graphics.TOP | Graphics.RIGHT);
			
		}

		if (this.hasIcon && this.secondaryIconPath != null) {
			if (this.secondaryIconPath.indexOf("/") >= 0) {
				this.secondaryIconImage = IconCache.loadIconCached(this.secondaryIconPath, true);
			} else {
				this.secondaryIconImage =  IconCache.loadIcon(this.secondaryIconPath);
			}

			// Paint the icon; the anchor value is taken from the icon size
			g.drawImage(
			this.secondaryIconImage,
			left + ListItem.margin,
			top + ((itemHeight - secondaryIconImage.getHeight()) / 2),
            iconSize);
		}
	}
	
	/**
	 * @param hasIcon
	 *            {@link boolean} Whether the item should or should not have an
	 *            icon.
	 */
	public final void setHasIcon(final boolean hasIcon) {
		this.hasIcon = hasIcon;
	}

	/**
	 * Applies the given path to the item.
	 * 
	 * @param path
	 *            The path to the icon graphic.
	 */
	public final void setIconPath(final String path) {
		this.iconPath = path;
		this.iconImage = null;
	}

	/**
	 * Applies the given path to the item.
	 * 
	 * @param path
	 *            The path to the icon graphic.
	 */
	public final void setSecondaryIconPath(final String path) {
		this.secondaryIconPath = path;
		this.secondaryIconImage = null;
	}

	/**
	 * Sets the text for this item.
	 * 
	 * @param text
	 *            The text to display for this item.
	 */
	public final void setText(final StringBuffer text) {
		this.text = text.toString();
    	// Needs font set. Keeps text and encodedText in step.
    	this.encodedText = this.font.bufferToGlyphs( text );
    	  
	}

	public final void setCentered(final boolean centered)
	{
		this.centered = centered;
	}

	public final void clearCachedImage()
	{
		this.cachedImage = null;
	}
	
	public final String getIconPath()
	{
	    return iconPath;
	}

	public final String getSecondaryIconPath() {
		return secondaryIconPath;
	}

	/**
	 * Same as setIconPath.
	 */
	public final void setIcon(final String path) {
		setIconPath(path);
	}

}
