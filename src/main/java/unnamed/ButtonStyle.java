package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.AppCanvas;
import sama.framework.app.Application;
import sama.framework.app.BaseScreen;

/**
 * Screen showing a bar of up to three choices over a background image. It draws images in normal
 * mode and colored rectangles in low-memory mode. As a Runnable it runs the idle up-and-down
 * animation.
 */
public final class ButtonStyle extends  BaseScreen implements Runnable {

    private boolean            firstShow   = true;

   // Colors and text colour used when drawing in low-memory mode
	public static int highlightColor;
	public static int shadowColor;
	public static int textColor;
    public static String assetSuffix = "";
    private Image              background;
    private Image              leftCap;
    private Image              barImage;
    private Image              iconImage;
    private int                screenWidth;
    private int                screenHeight;
    private int                barHeight;
    private ActionItem         leftChoice;
    private ActionItem         middleChoice;
    private ActionItem         rightChoice;
    /**
     * True only while run() executes. onItemSelected waits for it to drop back to false, so it stays
     * false if the idle thread was never started.
     */
    private boolean            animating   = false;
    private PopupListener      menu;
    private boolean            autoAdvance;
    /**
     * Set by onItemSelected and polled by run() before every frame; run() clears animating when it
     * sees it.
     */
    private boolean            stopRequested = false;

    /**
     * setMenu(dialogItem) runs during construction, before any bar image is loaded.
     */
    public ButtonStyle(Image background, int barHeight, PopupListener menu, ActionItem leftChoice, ActionItem middleChoice, ActionItem rightChoice, ActionItem dialogItem, boolean autoAdvance) {
        this.background = background;
        this.barHeight  = barHeight;
        this.menu = menu;
        this.leftChoice = leftChoice;
        this.middleChoice = middleChoice;
        this.rightChoice = rightChoice;

        this.autoAdvance = autoAdvance;
        this.paintEnabled = false;

        // Compute screen dimensions
        screenWidth  = getScreenWidth();
        // Screen size is captured once here. Layout uses these cached values, but the animateOut
        // background draws read the live BaseScreen sizes.
        screenHeight = getContentHeight();

        // Register the choices
        if (leftChoice != null) {
            addChoice(leftChoice, 0);
        }
        if (middleChoice != null) {
            addChoice(middleChoice, 1);
        }
        if (rightChoice != null) {
            addChoice(rightChoice, 1);
            addChoice(rightChoice, 0);
        }

        // Register the fire-key item
        setMenu(dialogItem);

        // leftCap, iconImage and barImage are created only here. In low-memory mode they stay
        // null, so the image paths (animateOut, run, the normal branches of draw and
        // onPointerPressed) must not be reached. prepareBar reads leftCap and iconImage, so both
        // loads must stay before it.
        if (!Application.hasLowMemory) {
	        // Initialize the background
	        GraphicsUtil.tileInto(this.background);
	
	        // Load bar item (A) widget images
	        Image barLeft = GraphicsUtil.loadImage("/a/di/blbo" + assetSuffix + ".bin");
	
	        // Load bar item background images
	        this.leftCap = BarUtil.stretchVertical(this.barHeight, barLeft, BUTTON_MIDDLE, BUTTON_BOTTOM);
	
	        // Load bar item (U) widget images
	        iconImage = GraphicsUtil.loadImage("/a/di/blbu" + assetSuffix + ".bin");
	
	        // Pre-render the bar
	        prepareBar();
	
	        // Compute bar dimensions
	        this.barHeight = barImage.getHeight();
        }

    }

    // Events
    public final void onShow() {
        super.onShow();

        // The entrance animation runs on the first show only.
        if (firstShow) {
            firstShow = false;
            if (!Application.hasLowMemory) {
	            // Animate the bar into place
            	int smallBarWidth = leftCap.getWidth() / 2;
            	
	            // Layout bar
	            final int centerY = (screenHeight - this.barHeight) / 3;
	            // Centers the left cap half plus the fill; each cap half is smallBarWidth wide.
	            // Example: screenWidth 240, cap 40 (half 20), fill 180 gives leftX 20, middleX 40,
	            // rightX 220.
	            final int leftX = ((screenWidth - (smallBarWidth + barImage.getWidth())) / 2);
	            final int middleX = leftX + smallBarWidth;
	            final int rightX = middleX + barImage.getWidth();
	
	            Sleeper s;
	            Graphics g = getGraphics();
	            final int startCount = 300;
	            // The phases chain when s.value reaches its target. Phase one ends at screenHeight
	            // - startPoint = centerY - 7, phase two at centerY - 7 + 14 = centerY + 7, phase
	            // three at centerY + 7 - 7 = centerY. Change 7, 14 and startPoint together.
	            final int startPoint = screenHeight - (centerY - 7);
	            s = new Sleeper(startCount, startPoint);
	            while (s.running) {
	                s.update();
	
	                // Draw background
	                g.drawRegion(this.background, 0, 0, screenWidth, screenHeight, 0, 0, 0, Graphics.TOP | Graphics.LEFT);
	
	                // Draw the item bar
	                final int newCenterY = (screenHeight - s.value);
	                g.drawRegion(leftCap, 0, 0, smallBarWidth, this.barHeight, 0, leftX, newCenterY, Graphics.TOP | Graphics.LEFT);
	                g.drawImage(barImage, middleX, newCenterY, Graphics.TOP | Graphics.LEFT);
	                g.drawRegion(leftCap, smallBarWidth, 0, smallBarWidth, this.barHeight, 0, rightX, newCenterY, Graphics.TOP | Graphics.LEFT);
	
	                // Every frame redraws the background and the whole bar before flushing, so no
	                // earlier bar position remains on screen.
	                this.canvas.flushGraphics();
	            }
	            // Second phase of sleeper
	            s = new Sleeper(300, 14);
	            while (s.running) {
	                s.update();
	
	                // Draw background
	                g.drawRegion(this.background, 0, 0, screenWidth, screenHeight, 0, 0, 0, Graphics.TOP | Graphics.LEFT);
	
	                // Draw the item bar
	                final int newCenterY = centerY - 7 + s.value;
	                g.drawRegion(leftCap, 0, 0, smallBarWidth, this.barHeight, 0, leftX, newCenterY, Graphics.TOP | Graphics.LEFT);
	                g.drawImage(barImage, middleX, newCenterY, Graphics.TOP | Graphics.LEFT);
	                g.drawRegion(leftCap, smallBarWidth, 0, smallBarWidth, this.barHeight, 0, rightX, newCenterY, Graphics.TOP | Graphics.LEFT);
	
	                this.canvas.flushGraphics();
	            }
	            // Third phase of sleeper
	            final int finalCount = 300;
	            s = new Sleeper(finalCount, 7);
	            while (s.running) {
	                s.update();
	
	                // Draw background
	                g.drawRegion(this.background, 0, 0, screenWidth, screenHeight, 0, 0, 0, Graphics.TOP | Graphics.LEFT);
	
	                // Draw the item bar
	                final int newCenterY = centerY + 7 - s.value;
	                g.drawRegion(leftCap, 0, 0, smallBarWidth, this.barHeight, 0, leftX, newCenterY, Graphics.TOP | Graphics.LEFT);
	                g.drawImage(barImage, middleX, newCenterY, Graphics.TOP | Graphics.LEFT);
	                g.drawRegion(leftCap, smallBarWidth, 0, smallBarWidth, this.barHeight, 0, rightX, newCenterY, Graphics.TOP | Graphics.LEFT);
	
	                this.canvas.flushGraphics();
	            }
	
	            System.gc();
	            // The idle thread starts only after the entrance animation has finished on this
	            // thread, so the two never draw at once.
	            if (autoAdvance) {
					// Start the idle animation
					new Thread(this).start();
	            }
            }
        }
    }

    /**
     * Moves the button bar up a little and then down off the screen.
     */
    public final void animateOut() {
        // Prepare the bar
        prepareBar();

        // leftCap exists only in normal mode, so animateOut must not be called under low memory.
        int smallBarWidth = leftCap.getWidth() / 2;
    	
        // Layout bar
        final int centerY = (screenHeight - this.barHeight) / 3;
        final int leftX = ((screenWidth - (smallBarWidth + barImage.getWidth())) / 2);
        final int middleX = leftX + smallBarWidth;
        final int rightX = middleX + barImage.getWidth();

        Sleeper s;
        Graphics g = getGraphics();
        final int startCount = 300;
        // Raises the bar 28 px above centerY.
        s = new Sleeper(startCount, 28);
        while (s.running) {
            s.update();

            // Draw background
            g.drawRegion(this.background, 0, 0, AppCanvas.getCanvasWidth(), AppCanvas.getCanvasHeight(), 0, 0, 0, Graphics.TOP | Graphics.LEFT);

            // Draw the item bar
            final int newCenterY = centerY - s.value;
            g.drawRegion(leftCap, 0, 0, smallBarWidth, this.barHeight, 0, leftX, newCenterY, Graphics.TOP | Graphics.LEFT);
            g.drawImage(barImage, middleX, newCenterY, Graphics.TOP | Graphics.LEFT);
            g.drawRegion(leftCap, smallBarWidth, 0, smallBarWidth, this.barHeight, 0, rightX, newCenterY, Graphics.TOP | Graphics.LEFT);

            this.canvas.flushGraphics();
        }
        final int canvasHeight = AppCanvas.getCanvasHeight();
		// Drops from centerY to y = canvasHeight + 14, leaving the bar's top 14 px below the
		// canvas. Example: canvasHeight 320, centerY 70 gives a distance of 264.
		s = new Sleeper(200, canvasHeight - centerY + 14);
        g = getGraphics();
        while (s.running) {
            s.update();

            // Draw background
            g.drawRegion(this.background, 0, 0, AppCanvas.getCanvasWidth(), AppCanvas.getCanvasHeight(), 0, 0, 0, Graphics.TOP | Graphics.LEFT);

            // Draw the item bar
            final int y = centerY + s.value;
            g.drawRegion(leftCap, 0, 0, smallBarWidth, this.barHeight, 0, leftX, y, Graphics.TOP | Graphics.LEFT);
            g.drawImage(barImage, middleX, y, Graphics.TOP | Graphics.LEFT);
            g.drawRegion(leftCap, smallBarWidth, 0, smallBarWidth, this.barHeight, 0, rightX, y, Graphics.TOP | Graphics.LEFT);

            this.canvas.flushGraphics();
        }
    }

    /**
     * Closes the bar with {@link #animateOut()}; does nothing in low-memory mode, where the bar
     * images do not exist.
     */
    public final void close() {
        if (!Application.hasLowMemory) {
            animateOut();
        }
    }

    /**
     * Prepares the item bar graphic.
     */
    private void prepareBar() {
        // The fill is built once. The icons and labels below are drawn onto it on every call, over
        // what is already there.
        if (this.barImage == null) {
            // Load the bar fill
            Image barFill = GraphicsUtil.loadImage("/a/di/blba" + assetSuffix + ".bin");

            // Prepare the bar
            this.barImage = Image.createImage(barFill.getWidth(), this.barHeight);
            Graphics g = barImage.getGraphics();
            BarUtil.drawVerticalBar(g, 0, 0,
                    this.barHeight, barFill, BUTTON_MIDDLE, BUTTON_BOTTOM);
        }
        Graphics g = barImage.getGraphics();

        int smallBarWidth = leftCap.getWidth() / 2;
        
    	// Calculate the offsets using the barImage size
        final int leftX = ((screenWidth - (smallBarWidth + barImage.getWidth())) / 2);
        final int middleX = leftX + smallBarWidth;

        Graphics popupGraphics = barImage.getGraphics();
        menu.paintPopup(popupGraphics, 0, middleX, barImage.getWidth(), false);

        // Draw the choice buttons and their labels
        final int textY = barHeight - 25;

        ArabicTextEncoder labelFont = ArabicTextEncoder.getInstance();
        labelFont.setTheme(1);
        if (leftChoice != null) {
            // Left choice at x 30, middle choice 30 px from the right edge, right choice at the
            // center. The normal-mode hit boxes in onPointerPressed use the same spots.
            g.drawImage(iconImage, 30, textY, Graphics.TOP | Graphics.HCENTER);
            labelFont.paintCentered(g, textY + 1, 30, leftChoice.getIconData());
        }
        if (middleChoice != null) {
            g.drawImage(iconImage, barImage.getWidth() - 30, textY, Graphics.TOP | Graphics.HCENTER);
            labelFont.paintCentered(g, textY + 1, barImage.getWidth() - 30, middleChoice.getIconData());
        }
        if (rightChoice != null) {
            g.drawImage(iconImage, barImage.getWidth() / 2, textY, Graphics.TOP | Graphics.HCENTER);
            labelFont.paintCentered(g, textY + 1, barImage.getWidth() / 2, rightChoice.getIconData());
        }
    }

    public final void draw() {
        // Draw the bar
        Graphics g = getGraphics();

        // The bar top sits a third of the free height down. Example: screenHeight 320, barHeight
        // 110 gives centerY 70. Every other method repeats this formula and must match it.
        final int centerY = (screenHeight - this.barHeight) / 3;
    	if( !Application.hasLowMemory ) {
            int smallBarWidth = leftCap.getWidth() / 2;

	        // Layout bar
	        final int leftX = ((screenWidth - (smallBarWidth + barImage.getWidth())) / 2);
	        final int middleX = leftX + smallBarWidth;
	        final int rightX = middleX + barImage.getWidth();
	
	        // Draw background
	        g.drawImage(this.background, 0, 0, Graphics.TOP | Graphics.LEFT);
	
	        // Draw the item bar
	        g.drawRegion(leftCap, 0, 0, smallBarWidth, this.barHeight, 0, leftX, centerY, Graphics.TOP | Graphics.LEFT);
	        g.drawImage(barImage, middleX, centerY, Graphics.TOP | Graphics.LEFT);
	        g.drawRegion(leftCap, smallBarWidth, 0, smallBarWidth, this.barHeight, 0, rightX, centerY, Graphics.TOP | Graphics.LEFT);
	        
	        // Draw popup menu
	        menu.paintPopup(g, 0, middleX, barImage.getWidth(), true);
    	}
    	else {
    		// Example: screenWidth 240 gives barWidth 160 and popup x 40.
    		int barWidth = (screenWidth << 1) / 3; // screenWidth * 2 / 3
    		Rect popupRect = new Rect((screenWidth - barWidth) / 2, centerY, barWidth, barHeight);
    		
    		g.setColor(shadowColor);
    		popupRect.fill(g);
    		g.setColor(highlightColor);
    		popupRect.drawOutline(g);
    		// Three 1 px outlines, then a 2 px gap: the total inset is 4. onPointerPressed repeats
    		// this with inset(4) to find the same item boxes.
    		popupRect.inset(1);
    		popupRect.drawOutline(g);
    		popupRect.inset(1);
    		popupRect.drawOutline(g);
    		popupRect.inset(2);

    		menu.paintPopup(getGraphics(), popupRect.y, popupRect.x, popupRect.width, false);

            final int leftChoiceX = popupRect.x + 40;
            final int middleChoiceX = popupRect.getRight() - 40;
            // Item boxes are 60 x 17 (textHorzCenter * 2 by iconHeight), centered on leftChoiceX,
            // middleChoiceX and rightChoiceX, with their tops 25 px above the inset bottom.
            final int iconHeight = 17;
            final int textHorzCenter = 30;
            final int textVertCenter = 25;
            Rect itemRect;

            // Draw the choice buttons and their labels
            final int textY = popupRect.getBottom() - textVertCenter;

            ArabicTextEncoder labelFont = ArabicTextEncoder.getInstanceFor(textColor);

            if (leftChoice != null) {
                itemRect = new Rect((leftChoiceX - textHorzCenter), textY, textHorzCenter * 2, iconHeight);
        		g.setColor(shadowColor);
        		itemRect.fill(g);
        		g.setColor(highlightColor);
        		itemRect.drawOutline(g);
                labelFont.paintCentered(g, textY + 1, leftChoiceX, leftChoice.getIconData());
            }
            if (middleChoice != null) {
            	itemRect = new Rect((middleChoiceX - textHorzCenter), textY, textHorzCenter * 2, iconHeight);
        		g.setColor(shadowColor);
        		itemRect.fill(g);
        		g.setColor(highlightColor);
        		itemRect.drawOutline(g);
                labelFont.paintCentered(g, textY + 1, middleChoiceX, middleChoice.getIconData());
            }
            
            int rightChoiceX = popupRect.x + popupRect.width / 2;
            if (rightChoice != null) {
            	itemRect = new Rect((rightChoiceX - textHorzCenter), textY, textHorzCenter * 2, iconHeight);
        		g.setColor(shadowColor);
        		itemRect.fill(g);
        		g.setColor(highlightColor);
        		itemRect.drawOutline(g);
                labelFont.paintCentered(g, textY + 1, rightChoiceX, rightChoice.getIconData());
            }
        	
    	}
    }

    /**
     * Stops the idle animation, waits for it to finish and passes the
     * chosen item to the menu.
     * 
     * @param item
     *            The item that was chosen.
     */
    public final void onItemSelected(ActionItem item) {
        // Stop the animation thread
        this.stopRequested = true;
        // Returns at once if the idle thread never ran. Otherwise it polls every 10 ms until run()
        // has seen stopRequested, so the menu gets the result only after drawing stops.
        while (this.animating) {
            Sleeper.sleep(10);
        }

        // Complete
        this.menu.onPopupResult( item );
    }

    // Overrides event behavior
    public final boolean onKeyEvent(int keyCode, boolean longPress) {

        if(super.onKeyEvent(keyCode, longPress)) {
            return false;
        }

        // Pass key to menu
        return this.menu.handlePopupKey(keyCode, longPress);

    }

    // Background thread
    public final void run() {
        // Set flag
        this.animating = true;

        int smallBarWidth = leftCap.getWidth() / 2;
    	
        // Layout bar
        final int centerY = (screenHeight - this.barHeight) / 3;
        final int leftX = ((screenWidth - (smallBarWidth + barImage.getWidth())) / 2);
        final int middleX = leftX + smallBarWidth;
        final int rightX = middleX + barImage.getWidth();

        // Prepare graphics
        Sleeper s;
        Graphics g = getGraphics();

        // Stop is checked before each frame and after each down pass. A request made during the
        // 700 ms pause is seen only after that pause.
        while (true) {
            // Move the bar up
            final int animCycle = 600;
            // The up pass lifts the bar 7 px above centerY; the down pass starts there and returns
            // to centerY.
            s = new Sleeper(animCycle, 7);
            while (s.running) {
                // Check if we need to exit
                if (stopRequested) {
                    this.animating = false;
                    return;
                }

                // Advance to the next slice
                s.update();

                // Draw background
                g.drawRegion(this.background, 0, 0, screenWidth, screenHeight, 0, 0, 0, Graphics.TOP | Graphics.LEFT);

                // Draw a bar with the Y value set to the center
                final int newCenterY = centerY - s.value;
                g.drawRegion(leftCap, 0, 0, smallBarWidth, this.barHeight, 0, leftX, newCenterY, Graphics.TOP | Graphics.LEFT);
                g.drawImage(barImage, middleX, newCenterY, Graphics.TOP | Graphics.LEFT);
                g.drawRegion(leftCap, smallBarWidth, 0, smallBarWidth, this.barHeight, 0, rightX, newCenterY, Graphics.TOP | Graphics.LEFT);

                // Flush graphics
                this.canvas.flushGraphics();

                // Wait
                Sleeper.sleep(10);
            }

            Sleeper.sleep(100);

            // Move the bar back down
            s = new Sleeper(animCycle, 7);
            while (s.running) {
                // Check if we need to exit
                if (stopRequested) {
                    this.animating = false;
                    return;
                }

                // Advance to the next slice
                s.update();

                // Draw background
                g.drawRegion(this.background, 0, 0, screenWidth, screenHeight, 0, 0, 0, Graphics.TOP | Graphics.LEFT);

                // Draw a bar with the Y value set to the center
                final int newCenterY = centerY - 7 + s.value;
                g.drawRegion(leftCap, 0, 0, smallBarWidth, this.barHeight, 0, leftX, newCenterY, Graphics.TOP | Graphics.LEFT);
                g.drawImage(barImage, middleX, newCenterY, Graphics.TOP | Graphics.LEFT);
                g.drawRegion(leftCap, smallBarWidth, 0, smallBarWidth, this.barHeight, 0, rightX, newCenterY, Graphics.TOP | Graphics.LEFT);

                // Flush graphics
                this.canvas.flushGraphics();

                // Sleep
                Sleeper.sleep(10);
            }

            if (stopRequested) {
                this.animating = false;
                return;
            }

            // Sleep for a time
            Sleeper.sleep(700);
            System.gc();
        }
    }

    /**
     * Uses the low-memory popup rectangle (two thirds of the screen width, not inset) in both
     * modes.
     */
    public final boolean onPointerReleased(int x, int y) {
    	int centerY, barWidth;
    	Rect popupRect;

        centerY = (screenHeight - this.barHeight ) / 3;
        barWidth = (screenWidth << 1) / 3; // screenWidth * 2 / 3
        popupRect = new Rect((screenWidth - barWidth) / 2, centerY, barWidth, barHeight);
        
        if (popupRect.contains(x, y)) {
        	// Forward pointer drag event
        	return menu.dragPopup(x, y);
        }
        return false;
    }

    /**
     * The caps and the fill are both built with BUTTON_MIDDLE and BUTTON_BOTTOM.
     */
    private static final int BUTTON_MIDDLE = 75;

    private static final int BUTTON_BOTTOM = 10;

    public final boolean onPointerPressed(final int x, final int y) {
    	int centerY, barWidth;
    	Rect popupRect;
    	
        // Popup hits take priority over the choice buttons.
        if (menu.hitPopup(x, y)) {
        	return true;
        }
        
    	if( Application.hasLowMemory ) {

    		centerY = (screenHeight - this.barHeight) / 3;
            barWidth = (screenWidth << 1) / 3; // screenWidth * 2 / 3
            popupRect = new Rect((screenWidth - barWidth) / 2, centerY, barWidth, barHeight);
    		
            // Same total inset as the frame in draw(), so these boxes match what is painted.
            popupRect.inset(4);
            
            final int textY = popupRect.getBottom() - 25;
            final int leftX = popupRect.x + 40;
            final int middleX = popupRect.getRight() - 40;
            final int rightX = popupRect.x + popupRect.width / 2;

            Rect leftRect = new Rect(leftX - 30, textY, 60, 17);
            Rect middleRect = new Rect(middleX - 30, textY, 60, 17);
            Rect rightRect = new Rect(rightX - 30, textY, 60, 17);
            
            // The center (right) choice is tested first, so it wins where boxes overlap. onHide
            // runs before onItemSelected hands the result to the menu.
            if ( rightChoice != null && rightRect.contains(x,y)) {
                super.onHide();
                onItemSelected(rightChoice);
                return true;
            } else if ( leftChoice != null && leftRect.contains(x,y)) {
                super.onHide();
                onItemSelected(leftChoice);
                return true;
            } else if ( middleChoice != null && middleRect.contains(x,y)) {
                super.onHide();
                onItemSelected(middleChoice);
                return true;
            } else {
              return super.onPointerPressed(x, y);
            }
            
    	} else {
            // Compute the location of the item bar
            centerY = (screenHeight - this.barHeight) / 3;
            int smallBarWidth = leftCap.getWidth() / 2;
            final int leftX = ((screenWidth - (smallBarWidth + barImage.getWidth())) / 2);
            final int middleX = leftX + smallBarWidth;

            final int textY = centerY + barHeight - 25;
            // Screen-space versions of prepareBar's 30 px positions, shifted by middleX. The box
            // size comes from iconImage.
            final int leftChoiceX = middleX + 30;
            final int middleChoiceX = middleX + barImage.getWidth() - 30;

            final int rightX = middleX + barImage.getWidth() / 2;
            Rect leftRect = new Rect(leftChoiceX - iconImage.getWidth()/2, textY, iconImage.getWidth(), iconImage.getHeight());
            Rect middleRect = new Rect(middleChoiceX - iconImage.getWidth()/2, textY, iconImage.getWidth(), iconImage.getHeight());
            Rect rightRect = new Rect(rightX - iconImage.getWidth()/2, textY, iconImage.getWidth(), iconImage.getHeight());
        {
            if ( rightChoice != null && rightRect.contains(x,y)) {
                super.onHide();
                onItemSelected(rightChoice);
                return true;
            }
            
            if ( leftChoice != null && leftRect.contains(x,y)) {
                super.onHide();
                onItemSelected(leftChoice);
                return true;
            }
        }
        
        if (middleChoice != null && middleRect.contains(x,y)) {
            super.onHide();
            onItemSelected(middleChoice);
            return true;
        } else {
            return super.onPointerPressed(x, y);
        }
    	}
    }

    public final void onHide() {
        super.onHide();
    }
}
