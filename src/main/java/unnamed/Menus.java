/*
 * Edits a SimpleDate as three digit groups, year, month and day, drawn in a bar with a separator
 * glyph between them. layout measures the groups and fixes their x positions, which every paint
 * and hit test then reads, so it has to run before them. Digits from handleKey, appendChar or
 * appendSilently go into the StringBuffer of the selected group. setEditing(true) clears that
 * group, and setEditing(false) parses all three buffers back into date and clamps them. Key and
 * pointer handlers move selectedField and repaint both the canvas and the parent's graphics.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.AppCanvas;
import sama.framework.app.Application;
import sama.framework.app.BaseScreen;
import sama.framework.app.StorageUtil;

/**
 * Date entry field with three digit groups and a separator glyph between them.
 */
public class Menus extends InputField {

    /**
     * Fill colour of the highlight box behind the selected group when that group is not being
     * edited; it is static, so every instance shares it.
     */
    public static int color = 0x90b5cd;
    private int startX;
    private int yearX;
    private int yearWidth;
    private int monthX;
    private int monthWidth;
    private int dayX;
    private int dayWidth;
    private int gapWidth;
    private short[] separator;
    private SimpleDate date;
    /**
     * Selected group: 0 year, 1 month, 2 day; moves wrap modulo 3.
     */
    private int selectedField = 0;
    /**
     * While true, the selected group shows its buffer as typed, and its part of date holds 0 until
     * the commit in setEditing(false).
     */
    private boolean editing = false;
    private StringBuffer yearBuffer;
    private StringBuffer monthBuffer;
    private StringBuffer dayBuffer;

    public Menus(ColorSetB parent, String iconPath, short glyphs[], SimpleDate initialDate) {

        super(glyphs);

        this.parent = parent;

        if (StorageUtil.sizeVariant == 1) {
            this.font = FontSet.getInstance();
        } else {
            this.font = ArabicFont2.getInstance();
        }

        if (initialDate == null) {
            date = CalendarUtil.today();
            // The field holds the calendar's year, as its commit does.
            if (PersianCalendar.enabled) {
                date.year = 1389;
            }
        } else {
            date = new SimpleDate(initialDate);
        }
        
        // Runs after the font is chosen, because reloadText converts through font.
        reloadText();

        if (iconPath!=null && !Application.hasLowMemory) {
            iconImage = ImageCache.getImageByPath(iconPath);
        }
    }

	private void reloadText() {
		
		// The buffers are filled from date in the same order the groups are laid out.
		glyphs = font.bufferToGlyphs(new StringBuffer(date.toString()));
        
        // Buffers hold the numbers without padding, so month 3 gives "3" here while paintFields
        // shows "03".
        yearBuffer = new StringBuffer("" + date.year);
        monthBuffer = new StringBuffer("" + date.month);
        dayBuffer = new StringBuffer("" + date.day);
	}
    /**
     * Group widths come from the sample strings "8888" and "88" rather than from the current
     * value, so groups keep the same place whatever digits they hold. This also sets separator,
     * which paintFields draws, so painting needs this method to have run first.
     */
    public final void layout(int x, int width) {

        bounds = new Rect(x, 0, width, ColorSetB.rowHeight);

        try {
            separator = font.bufferToGlyphs(new StringBuffer("/"));

            gapWidth = font.measureWidth(separator) + 6;
            yearWidth = font.measureWidth(font.bufferToGlyphs(new StringBuffer("8888")));
            monthWidth = font.measureWidth(font.bufferToGlyphs(new StringBuffer("88")));
            dayWidth = monthWidth;

            // Each side gets 6 px of padding (yearX = startX + 6). For example, 40 + 12 + 20 + 12 +
            // 20 + 12 gives 116.
            barWidth = yearWidth + gapWidth + monthWidth + gapWidth + dayWidth + 12;

            if (!Application.hasLowMemory) {
                if (imageCache == null) {
                    imageCache = new Hashtable();
                }

                // Stretched bar images are cached by width, so fields of the same width reuse one
                // image.
                barImage = (Image) imageCache.get(new Integer(barWidth));

                if (barImage == null) {

                    barImage = BarUtil.stretchHorizontal(barWidth, Image.createImage(barImagePath), 10, 10);

                    imageCache.put(new Integer(barWidth), barImage);
                }
            }

            if (primaryFont == null && !Application.hasLowMemory) {
                primaryFont = new FontSet(fontStyle);
                secondaryFont = new FontSet(secondaryFontId);
            }

            // Space kept on the right: 3 px without an icon, otherwise the icon's width plus 9.
            iconSpace = (iconImage == null) ? 3 : 9 + iconImage.getWidth();

            // barX is the bar's right edge, just left of the icon. startX is its left edge, and all
            // group positions derive from it.
            barX = (bounds.x + bounds.width - iconSpace) + 3;
            startX = barX - barWidth;

            if (Application.hasLowMemory) {
                barX -= 5;
                startX -= 5;
            }

            // For example, startX 100, yearWidth 40, gapWidth 12 and monthWidth 20 give yearX 106,
            // monthX 158 and dayX 190.
            yearX = startX + 6;
            monthX = yearX + yearWidth + gapWidth;
            dayX = monthX + monthWidth + gapWidth;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Places the bar at y 20 and puts barY one font height plus 3 px below it.
     */
    public final void paintContent(Graphics g, int scrollX, int scrollY) {
        bounds.y = 20;

        barY = bounds.y + 3 + font.height;

        paintFields(g);
    }

    /**
     * Shifts every stored x by scrollX only for this paint and then shifts them back, so layout's
     * unscrolled positions stay the base for later calls and hit tests.
     */
    public final void paintScrolled(Graphics g, int top, int scrollX) {
        bounds.y = top;
        barY = bounds.y + 3 + font.height;
       
        startX -= scrollX;
        
        bounds.x -= scrollX;
        barX -= scrollX;
        yearX -= scrollX;
        monthX -= scrollX;
        dayX -= scrollX;

        paintAll(g);
        
        yearX += scrollX;
        monthX += scrollX;
        dayX += scrollX;

        bounds.x += scrollX;
        barX += scrollX;
        startX += scrollX;
    }
    
    protected final void paintBar(Graphics g) {
        paintBackground(g);
        paintFields(g);
    }

    /**
     * Each group is drawn one of two ways. While it is being edited, its buffer is drawn
     * left-aligned at the group's x; otherwise its date value is centred in the group, with month
     * and day padded to two digits. A selected group that is not being edited gets a filled box
     * first, so its digits draw over it.
     */
    private void paintFields(Graphics g) {

        Theme valueFont = (Application.hasLowMemory) ? FontSet.getInstanceFor(secondaryFontId) : InputField.secondaryFont;

        g.setColor(color);

        if (editing && selectedField == 0) {
           (Application.hasLowMemory ? FontSet.getInstanceFor(secondaryFontId) : InputField.secondaryFont).
                paintLeftAligned(g, barY, yearX, font.bufferToGlyphs(yearBuffer));
        } else {
            if (selectedField == 0) {
                g.fillRect(yearX, barY + 4, yearWidth, font.height - 6);
            }
            
            valueFont.paintCentered(g, barY, yearX + yearWidth / 2, font.bufferToGlyphs(new StringBuffer("" + date.year)));
        }
                
        // This centers the separator in the gap. For example, yearX 10, yearWidth 40 and gap 12 give
        // monthX 62 and x = 62 - 6 = 56.
        valueFont.paintCentered(g, barY, monthX - (monthX - yearX - yearWidth) / 2, separator);


        if (editing && selectedField == 1) {
            (Application.hasLowMemory ? FontSet.getInstanceFor(secondaryFontId) : InputField.secondaryFont).
                paintLeftAligned(g, barY, monthX, font.bufferToGlyphs(monthBuffer));

        } else {
            if (selectedField == 1) {
                g.fillRect(monthX, barY + 4, monthWidth, font.height - 6);
            }

            // For example, month 3 becomes "03" and month 11 stays "11".
            valueFont.paintCentered(g, barY, monthX + monthWidth / 2,
                    font.bufferToGlyphs(new StringBuffer("" + ((date.month < 10) ? "0" + date.month : "" + date.month))));
        }

        valueFont.paintCentered(g, barY, dayX - (dayX - monthX - monthWidth) / 2, separator);

        if (editing && selectedField == 2) {
            (Application.hasLowMemory ? FontSet.getInstanceFor(secondaryFontId) : InputField.secondaryFont).
                paintLeftAligned(g, barY, dayX, font.bufferToGlyphs(dayBuffer));

        } else {
            if (selectedField == 2) {
                g.fillRect(dayX, barY + 4, dayWidth, font.height - 6);
            }

            valueFont.paintCentered(g, barY, dayX + dayWidth / 2,
                    font.bufferToGlyphs(new StringBuffer("" + ((date.day < 10) ? "0" + date.day : "" + date.day))));
        }
    }
    
    /**
     * Starts editing on the first digit, which clears the group, then appends. When the buffer
     * reaches its length, 4 for the year and 2 for month or day, selection moves on and the input
     * is committed: typing 1, 4, 0, 2 gives year 1402 and selects the month. The bar is then
     * repainted on the canvas and, if there is a parent, on its graphics, and flushed.
     */
    public final void appendChar(char c) {

        if (!editing) {
            setEditing(true);
        }

        switch (selectedField) {
            case 0:
                yearBuffer.append(c);

                if (yearBuffer.length() == 4) {
                    selectedField = (selectedField + 1) % 3;
                    setEditing(false);
                }

                break;

            case 1:
                monthBuffer.append(c);

                if (monthBuffer.length() == 2) {
                    selectedField = (selectedField + 1) % 3;
                    setEditing(false);
                }

                break;

            case 2:
                dayBuffer.append(c);

                if (dayBuffer.length() == 2) {
                    // After the day, (2 + 1) % 3 brings selection back to the year.
                    selectedField = (selectedField + 1) % 3;
                    setEditing(false);
                }

                break;
        }

        paintBar(AppCanvas.getCanvasGraphics());
        
        if (parent!= null) {
        	paintBar(parent.getGraphics());
        }
        
        AppCanvas.flushCanvas();
    }
    
    /**
     * Draws the focus border, then, holding stateLock, the icon and either the full bar when shown
     * or only the date text right-aligned 3 px left of barX.
     */
    public void paintAll(Graphics g) {
        paintFocusBorder(g);

        synchronized (stateLock) {

            if (iconImage != null) {
                g.drawImage(iconImage, bounds.x + bounds.width - 3, bounds.y + 3, Graphics.RIGHT | Graphics.TOP);
            }

             paintIcon(g);

            if (isShown()) {
                paintBar(g);
            } else {
                ((Application.hasLowMemory) ? FontSet.getInstanceFor(fontStyle) : InputField.primaryFont).paintRightAligned(g, barY, barX - 3, glyphs);
            }

        }
    }
    /**
     * Key -4 selects the next group and -3 the previous one, each committing first. Keys -1 and -2
     * commit and return false, so the key stays unhandled here. The codes '0' to '9' are appended,
     * and any other key returns false.
     */
    public final boolean handleKey(int keyCode, boolean isRepeated) {

        switch (keyCode) {
            case -4:
            	setEditing(false);
                selectedField = (selectedField + 1) % 3;
                paintBar(AppCanvas.getCanvasGraphics());
                
                if (parent!= null) {
                	paintBar(parent.getGraphics());
                }
                
                AppCanvas.flushCanvas();
                return true;

            case -3:
            	setEditing(false);
                // Java's % keeps the sign, so from the year (0 - 1) % 3 is -1, and the next line
                // turns it into 2.
                selectedField = (selectedField - 1) % 3;
                selectedField = (selectedField < 0) ? selectedField + 3 : selectedField;
                paintBar(AppCanvas.getCanvasGraphics());
                
                if (parent!= null) {
                	paintBar(parent.getGraphics());
                }
                
                AppCanvas.flushCanvas();
                return true;

            case -2:
            case -1:
                setEditing(false);
                return false;

            default:
                if (keyCode >= '0' && keyCode < '0' + 10) {
                	appendChar((char) keyCode);
                    return true;
                }
        }

        return false;
    }

    /**
     * true clears only the selected group's buffer and date value; false parses all three buffers,
     * so edits to several groups are committed together.
     */
    private void setEditing(boolean edit) {

        editing = edit;

        if (editing) {
            switch (selectedField) {
                case 0:
                    date.year = 0;
                    yearBuffer = new StringBuffer();
                    break;

                case 1:
                    date.month = 0;
                    monthBuffer = new StringBuffer();
                    break;

                case 2:
                    date.day = 0;
                    dayBuffer = new StringBuffer();
                    break;
            }
        } else {
            date.year = Integer.valueOf(yearBuffer.toString()).intValue();
            date.month = Integer.valueOf(monthBuffer.toString()).intValue();
            date.day = Integer.valueOf(dayBuffer.toString()).intValue();

            // year date correction
            if (date.year < 100) {
                // Short years are read as 1300 plus the value: 95 becomes 1395 and 4 becomes 1304.
                date.year = 1300 + date.year;
            }

            // With PersianCalendar.enabled, the typed year is replaced by the same constant the
            // constructor uses.
            if (PersianCalendar.enabled) {
                date.year = 1389;
            }

            // day-month check
            if (date.month == 0) {
                // Month and day are kept in range: 0 becomes 1, a month above 12 becomes 12 and a
                // day above 31 becomes 31, so a typed day of 45 is stored as 31.
                date.month = 1;
            }
            
            if (date.day == 0) {
                date.day = 1;
            }

            if (date.month > 12) {
                date.month = 12;
            }

            if (date.day > 31) {
                date.day = 31;
            }

            // Rebuilds the text that paintAll shows when the bar is not shown.
            glyphs = font.bufferToGlyphs(new StringBuffer(date.toString()));
        }
    }

    protected final void drawCursor(boolean enabled) {
       // do nothing
    }
    
    /**
     * Commits any pending input and resets selection to the year, so the next display starts
     * there.
     */
    public final void hide() {
        super.hide();
        setEditing(false);
        selectedField = 0;
    }

    /**
     * Commits pending input first, so the returned date includes digits typed so far; it returns
     * the field's own date object.
     */
    public final SimpleDate getDate() {
    	setEditing(false);
    	return date;
    }

    /**
     * The tap areas match the highlight boxes in paintFields. A tap in a group commits, selects
     * that group, repaints and flushes; taps elsewhere go to the superclass.
     */
    public final boolean onPointer(int x, int y){
    	
    	Rect yearArea = new Rect(yearX, barY + 4, yearWidth, font.height - 6);
    	Rect monthArea = new Rect(monthX, barY + 4, monthWidth, font.height - 6);
    	Rect dayArea = new Rect(dayX, barY + 4, dayWidth, font.height - 6);
    	
    	if (yearArea.contains(x, y)){
    		setEditing(false);
    		selectedField = 0;
    		paintBar(AppCanvas.getCanvasGraphics());
    		
    		if (parent!= null) {
            	paintBar(parent.getGraphics());
            }
    		
    		Application.appViewer.flushGraphics();
    		return true;
    	}
    	
    	if (monthArea.contains(x, y)){
    		setEditing(false);
    		selectedField = 1;
    		paintBar(AppCanvas.getCanvasGraphics());
    		
    		if (parent!= null) {
            	paintBar(parent.getGraphics());
            }
    		
    		
    		Application.appViewer.flushGraphics();
    		return true;
    	}
    	
    	if (dayArea.contains(x, y)){ 
    		setEditing(false);
    		selectedField = 2;
    		paintBar(AppCanvas.getCanvasGraphics());
    		
    		if (parent!= null) {
            	paintBar(parent.getGraphics());
            }
    		
    		Application.appViewer.flushGraphics();
    		return true;
    	}
    	
    	return super.onPointer(x, y);
    }
    
    /**
     * When acceptsInput is set, hides the current screen and replaces it with a KeypadScreen built
     * from this field and the current screen.
     */
    public final boolean onTap(int x, int y){
    	
		if (acceptsInput) {
			BaseScreen screen = AppCanvas.getScreen();
			
 			screen.onHide();
 			Application.appViewer.setScreen(new KeypadScreen(screen, this, 2));
 			return true;
 		} 

		return false;
	}
    
	/**
	 * Uses the same areas as onPointer but only commits and changes selection, without painting.
	 */
	public final boolean hitTest(int x, int y) {
		
		Rect yearArea = new Rect(yearX, barY + 4, yearWidth, font.height - 6);
		Rect monthArea = new Rect(monthX, barY + 4, monthWidth, font.height - 6);
		Rect dayArea = new Rect(dayX, barY + 4, dayWidth, font.height - 6);

		if (yearArea.contains(x, y)) {
			setEditing(false);
			selectedField = 0;
			return true;
		}

		if (monthArea.contains(x, y)) {
			setEditing(false);
			selectedField = 1;
			return true;
		}

		if (dayArea.contains(x, y)) {
			setEditing(false);
			selectedField = 2;
			return true;
		}

		return false;
	}

	
	public void run() {
	// nothing
	}

	/**
	 * Follows the same input rules as appendChar but does not repaint or flush, leaving that to
	 * the caller.
	 */
	public final void appendSilently(char c) {
		if (!editing) {
            setEditing(true);
        }
		
        switch (selectedField) {
            case 0:
                yearBuffer.append(c);

                if (yearBuffer.length() == 4) {
                    selectedField = (selectedField + 1) % 3;
                    setEditing(false);
                }

                break;

            case 1:
                monthBuffer.append(c);

                if (monthBuffer.length() == 2) {
                    selectedField = (selectedField + 1) % 3;
                    setEditing(false);
                }

                break;

            case 2:
                dayBuffer.append(c);

                if (dayBuffer.length() == 2) {
                    selectedField = (selectedField + 1) % 3;
                    setEditing(false);
                }

                break;
        }

	}

	public final void setDate(SimpleDate date) {
		
		this.date = date;
		// The stored reference is shared with the caller, so the caller's later changes to it show in
		// this field.
		reloadText();
	}

	/**
	 * The form's names for getDate and setDate.
	 */
	public final SimpleDate getValue() {
		return getDate();
	}

	public final void setValue(SimpleDate date) {
		setDate(date);
	}
}
