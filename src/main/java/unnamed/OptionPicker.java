package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.Application;

/** Option picker, stepping left / right through a list of options */

public class OptionPicker extends InputField {
    /**
     * Must be set before the first layout outside low memory, since the arrow image is loaded from
     * it.
     */
    public static String backgroundPath = null;
    
    private Vector options; // <short[]>
    private Vector optionWidths;
    private int arrowOffset;
    // Arrow image or null
    private static Image arrowImage = null;
    private final Image background;
    
    // Current index
    private int selectedIndex = 0;
    
    /** Initialise the option picker */
    public OptionPicker(ColorSetB creator, String iconPath, short[] text, Vector options, int selected, Image backdrop) {
        
        super(text);
        parent = creator;
        selectedIndex = selected;
        background = backdrop;
        font = FontSet.getInstance();
        this.options = new Vector();
        optionWidths = new Vector();
        
        for(int i = 0; i < options.size(); i++) {
            this.options.addElement(options.elementAt(i));
            optionWidths.addElement(new Integer(font.measureWidth((short[]) options.elementAt(i))));
        }
        
        // Load optional icon
        if(iconPath != null && !Application.hasLowMemory) {
            iconImage = ImageCache.getImageByPath(iconPath);
        }
    }

    /** recalculates size based on the widest option */
    public final void layout(int x, int width) {
        // Bar width comes from the widest option; if all fit, arrowOffset 40 leaves room to show
        // the neighbours.
        acceptsInput = false;
        bounds = new Rect(x,0,width,ColorSetB.rowHeight);
        
        barWidth = 0;
        for(int i = 0; i < options.size(); i++) {
            int optionWidth;
            if((optionWidth=((Integer) optionWidths.elementAt(i)).intValue()) > barWidth)
                barWidth = optionWidth;
        }

        // Space left for the bar beside the icon
        int maxWidth = bounds.width - 12 - (iconImage == null? 0: iconImage.getWidth());
        // if the options fit, the adjacent ones are shown beside the current one
        if(barWidth > maxWidth) {
            barWidth = maxWidth;
            arrowOffset = 0;
        } else {
            arrowOffset = 40;
        }
		
		// The bar always ends up the full space available, whatever the widest option was.
		barWidth = maxWidth;
        
				
        if(!Application.hasLowMemory) {
            if(imageCache == null) {
                imageCache = new Hashtable();
            }
            // If we have scaled the bar image to this length previously, then use it
            barImage = (Image) imageCache.get(new Integer(barWidth));
            // else scale and cache it
            if(barImage == null) {
                Image barSource = GraphicsUtil.loadImage(barImagePath);
				barImage = BarUtil.stretchHorizontal(barWidth, barSource, 10, 10);
                cachedImageHeight = barSource.getHeight();
                // Cache
                imageCache.put(new Integer(barWidth), barImage);
            }
            
            // The arrow image is static and built once at the first picker's bar width; later
            // pickers reuse it whatever their width.
            if(arrowImage == null) {
                Image arrowSource = GraphicsUtil.loadImage(backgroundPath);
                arrowImage = BarUtil.stretchHorizontal(barWidth, arrowSource, arrowSource.getWidth()/2 - 5, arrowSource.getWidth()/2 - 5);
            }
        }
        
        
        // If we haven't loaded the fonts, then load them
        if(!Application.hasLowMemory && (secondaryFont == null || primaryFont == null)) {
            if(sama.framework.app.StorageUtil.sizeVariant == 1) {
                primaryFont = new FontSet(fontStyle);
                secondaryFont = new FontSet(secondaryFontId);
            } else {
                primaryFont = new ArabicFont2(fontStyle);
                secondaryFont = new ArabicFont2(secondaryFontId);
            }
        }
        // Calculate maximum icon space in pixels for positioning the text
        iconSpace = (iconImage == null? 9: 9 + iconImage.getWidth());
        
        // Right edge of the bar
        barX = bounds.x + bounds.width - iconSpace + 3;
        // barX is the bar's right edge and barStartX its left edge.
        barStartX = barX - barWidth;
    }

    
    /** Paint the currently selected option, with the adjacent ones beside it */    
    protected final void paintBar(Graphics g) {
        if(background != null) {
             Rect barRect = new Rect(barStartX, barY, barWidth, cachedImageHeight);
             barRect.drawClipped(g, background);
        }
        
        paintBackground(g);
        
        Theme textFont = null;
        if (Application.hasLowMemory) {
            textFont = FontSet.getInstanceFor(secondaryFontId);
            g.setColor(ColorSetB.textColor);
        } else {
            textFont = InputField.secondaryFont;
            g.setColor(Menus.color);
        }
        // Display the text
        textFont.paintCentered(g, barY,
                              barStartX + barWidth / 2,
                              ((short[]) options.elementAt(selectedIndex)));

        
        
        if(Application.hasLowMemory) {
            Rect rect = new Rect(barX - barWidth, barY, barWidth, lowMemHeight);
            // Draw the left + right brackets
            GraphicsUtil.drawBracketLeft(g,rect.x+10, rect.y+rect.height/2, 5, lowMemBorderColor);
            GraphicsUtil.drawBracketRight(g,rect.getRight()-10, rect.y+rect.height/2, 5, lowMemBorderColor);
        } else {
            // clip the adjacent options so the user can see a part of them
            ClipState clip = new ClipState(g);
            clip.setClipRect(barStartX, barY, barWidth, bounds.height);
            // Neighbours are shown only with three or more options; with two, both sides would
            // show the same one.
            if(options.size() > 2) {
                textFont.paintRightAligned(g, barY, barStartX+arrowOffset,
                              (short[]) options.elementAt((selectedIndex + 1 == options.size()) ? 0 : selectedIndex + 1));
                textFont.paintLeftAligned(g, barY, barX - arrowOffset,
                           (short[]) options.elementAt((selectedIndex - 1 < 0) ? options.size()-1 : selectedIndex - 1));
            }
            clip.restoreClip();
            g.drawImage(arrowImage, barX, barY, Graphics.RIGHT | Graphics.TOP);
        }
    }
    
    /** Paint the label + box */
    public void paintAll(Graphics g) {
        paintFocusBorder(g);
        synchronized(stateLock) {
            // Draw the icon
            if(iconImage != null) {
                g.drawImage(iconImage,bounds.x+bounds.width-3, bounds.y + 3, Graphics.RIGHT | Graphics.TOP);
            }
            
            Theme labelFont = InputField.primaryFont;
            if(Application.hasLowMemory) {
                labelFont = FontSet.getInstanceFor(fontStyle);
            }
            // Draw the label
            labelFont.paintRightAligned(g, bounds.y+3, bounds.x+bounds.width-iconSpace, symbols);
            // Draw the bar
            if(isShown()) {
                paintBar(g);
            } else {
                // Display only the current option
                labelFont.paintRightAligned(g, barY, barX-3,  (short[]) options.elementAt(selectedIndex));
            }
        }
    }    

    /** Paints the component at the given y, shifted left by x */
    public final void paintScrolled(Graphics g, int y, int x) {
        // Offset all Y coordinates to where we will want to draw it to
        bounds.y = y;
        // Coordinates are derived from y on every call, so callers must call this before the bar
        // positions are valid.
        barY = bounds.y + 3 + font.height;
        // Offset the X coordinates
        bounds.x -= x;
        barX -= x;
        barStartX -= x;
        // Paint this component
        paintAll(g);
        // Put the x coordinates back
        bounds.x += x;
        barX += x;
        barStartX += x;
        // The y coordinates are set on each call, so they are not restored
    }
    
     public void run() {}
	
	protected final void drawCursor(boolean draw) {}
	
    /** Steps through the options on left / right keys; returns true if the key was handled */
    public final boolean handleKey(final int keyCode, final boolean repeated) {
        switch(keyCode) {
			case -4:
	            selectedIndex--;
	            // Java's % keeps the sign, so -1 is wrapped back to the last index; e.g. with 5
	            // options, 0 goes to 4.
	            selectedIndex = selectedIndex % options.size();
	            if (selectedIndex < 0) {
	                selectedIndex += options.size();
	            }
	            // Repaint the bar on the canvas and on the form's buffer
	            paintBar(sama.framework.app.AppCanvas.getCanvasGraphics());
				// Painted both on the canvas and on the form buffer so the change survives the
				// next full redraw.
				paintBar(parent.getGraphics());
	            sama.framework.app.AppCanvas.flushCanvas();
				if (listener != null)
					listener.onFinished(this);
	 			return true;
			case -3:
	            selectedIndex++;
	            selectedIndex = selectedIndex % options.size();
	            // Repaint the bar on the canvas and on the form's buffer
	            paintBar(sama.framework.app.AppCanvas.getCanvasGraphics());
				paintBar(parent.getGraphics());
	            sama.framework.app.AppCanvas.flushCanvas();
				if (listener != null)
					listener.onFinished(this);
	 			return true;
		}
		
		return false;
    }
    
    /** Get index of selected option */
    public final int getSelectedIndex() {
        return selectedIndex;
    }

    /** The form's name for getSelectedIndex */
    public final int getValue() {
        return selectedIndex;
    }


	/** handles some pointer event
	*
	*  @return true if the event was handled
	*/
	public final boolean onPointer(int x, int y) {
		if(super.onPointer(x, y)) {
			return true;
		}
		
		Rect barRect = new Rect(barStartX, barY, barWidth, cachedImageHeight);
		
		// A tap on the right half acts like key -4 and a tap on the left half like -3.
		if (barRect.contains(x, y)) {
			if (x > barRect.x + barRect.width / 2) {
				handleKey(-4, false);
			} else {
				handleKey(-3, false);
			}
			
			return true;
		}
		
		return false;
	}	

}
