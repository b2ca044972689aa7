package unnamed;

import app.NegarApp;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.AppCanvas;
import sama.framework.app.Application;

public final class ScrollPicker implements Runnable {

	// Background image
	private final Image background;

	// Width/height of screen
	private int screenWidth;
	private int screenHeight;

	// Top of scroll list
	public int listTop;

	// Graphics object
	private final Graphics targetGraphics;

	// Vector of list items
	private Vector items;

	// Resources
	private Image lineImage;
	private Image hintImage; // arrow image

	// Width of each item
	private int itemWidth;

	// Text renderer for item labels
	private TextRenderer renderer;

	// Animation state
	private volatile boolean stopRequested = false;
	private volatile boolean running = false;
	private int direction; // 1 = next, 0 = previous

	// Currently selected index
	public int selectedIndex = 0;

	// Y position of the bar
	private int barY;

	// Path prefix of item icons
	private String baseName;

	// Callback when center item tapped
	private final Tickable listener;

	// Constructor
	public ScrollPicker(final Graphics g, final String barName,
			final Image backgroundImage, final int bottomY, final Tickable callback) {

		baseName = barName;
		background = backgroundImage;
		targetGraphics = g;
		barY = bottomY;
		listener = callback;

		// Get screen dimensions
		screenWidth = AppCanvas.getCanvasWidth();
		screenHeight = AppCanvas.getCanvasHeight();

		// Calculate list position
		listTop = bottomY - 25;
		// Each slot is 18% of the screen width, e.g. 43 px on a 240 px screen.
		itemWidth = (int) (screenWidth * 0.18);
		if (NegarApp.skin.enabled) {
			listTop = bottomY - 2;
		}

		// Draw background bar
		final String imagePath = "/gfx/cal/m/de"
				+ (NegarApp.skin.enabled ? "s" : "") + ".bin";
		final Image bgImage = GraphicsUtil.loadImage(imagePath);
		BarUtil.drawHorizontalBar(targetGraphics, barY, 5,
				screenWidth - 5, bgImage, 30, 30);

		// Create item vector
		items = new Vector();

		// Load resources
		lineImage = GraphicsUtil.loadImage("/gfx/cal/m/li.bin");
		if (!NegarApp.skin.enabled) {
			hintImage = GraphicsUtil.loadImage("/gfx/cal/m/ar.bin");
		}

		// Create text renderer
		renderer = new ArabicFont2(Settings.getInstance().getHighlightColor());
	}

	// Add item to list
	public final void addItem(short[] itemName, String iconName) {
		final String iconPath = baseName + iconName
				+ (NegarApp.skin.enabled ? "s" : "") + ".bin";
		final Image icon = GraphicsUtil.loadImage(iconPath);
		items.addElement(new FrameData(this, itemName, icon));
	}

	// Redraw items
	public final void paintItems() {
		final Graphics g = AppCanvas.getCanvasGraphics();
		drawItems(g, 0);
	}

	// Draw item list with scroll offset
	private void drawItems(final Graphics g, final int scrollOffset) {

		// Clear list area
		g.drawRegion(background, 0, listTop, screenWidth, screenHeight
				- listTop, 0, 0, listTop, Graphics.LEFT | Graphics.TOP);

		// Calculate start X position (centered, showing 7 items)
		final int startX = screenWidth / 2 - 3 * itemWidth;

		// Starting index (3 positions before selected)
		final int firstIndex = selectedIndex - 3;

		// Draw 7 visible items
		for (int i = 0; i < 7; i++) {
			final int xPos = startX + i * itemWidth + scrollOffset;

			// Skip items outside screen
			if (xPos < 20 || xPos > screenWidth - 20) {
				continue;
			}

			// Calculate item index with wraparound
			int itemIndex = firstIndex + i;
			final int itemCount = items.size();
			// Wraparound adds or subtracts the count only once, so indices more than one lap away,
			// such as with fewer than 3 items, still fall outside the vector.
			if (itemIndex < 0) {
				itemIndex += itemCount;
			}
			if (itemIndex >= itemCount) {
				itemIndex -= itemCount;
			}

			// Get item and draw it
			final FrameData item = (FrameData) items.elementAt(itemIndex);
			final int drawY = listTop + (NegarApp.skin.enabled ? 0
					: 7);
			g.drawImage(FrameData.getImage(item), xPos, drawY, Graphics.HCENTER
					| Graphics.TOP);
		}
	}

	// Stop any ongoing scroll animation
	public final void stopScroll() {
		stopRequested = true;
		// This waits, polling every 10 ms, until run() clears running. It must not be called from
		// the animation thread itself.
		while (running) {
			Sleeper.sleep(10);
		}
		stopRequested = false;
	}

	// Scroll to previous item
	public final void scrollPrevious() {
		direction = 0;
		startScroll();
	}

	// Scroll to next item
	public final void scrollNext() {
		direction = 1;
		startScroll();
	}

	// Start scroll animation
	private void startScroll() {
		stopScroll();
		// running is set before the thread starts, so a stopScroll issued right after still waits
		// for this run.
		running = true;
		final Thread scrollThread = new Thread(this);
		scrollThread.start();
	}

	// Animation thread - scrolls items
	public final void run() {
		// Animate only when the setting is on
		if (Settings.getInstance().animationsOn) {
			final Graphics g = AppCanvas.getCanvasGraphics();

			// On large screens, draw the label of the next/previous item first
			if (!Application.skin.enabled) {
				if (direction == 1) {
					drawItemAt(selectedIndex + 1);
				} else {
					drawItemAt(selectedIndex - 1);
				}
			}

			// Create animator for one item width
			final Animator animator = new Animator(150, itemWidth * Math.abs(1),
					7);

			// Animation loop
			while (animator.running) {
				animator.advance();
				Sleeper.sleep(10);

				// On a stop request the loop exits, but the selection still moves one step.
				if (stopRequested) {
					break;
				}

				// Draw scrolled items
				if (direction == 1) {
					drawItems(g, -animator.position);
				} else {
					drawItems(g, animator.position);
				}

				// On small screens, show adjacent item during scroll
				if (Application.skin.enabled) {
					if (direction == 1) {
						drawItemAt(selectedIndex + 1);
					} else {
						drawItemAt(selectedIndex - 1);
					}
				}

				// Draw the arrow image
				if (hintImage != null) {
					g.drawImage(hintImage, screenWidth / 2, screenHeight + 5,
							Graphics.HCENTER | Graphics.BOTTOM);
				}

				AppCanvas.flushCanvas();
			}
		}

		// Update selected index after scroll
		final int itemCount = items.size();
		// The selection wraps around in both directions.
		if (direction == 1) {
			selectedIndex++;
			if (selectedIndex >= itemCount) {
				selectedIndex -= itemCount;
			}
		} else {
			selectedIndex--;
			if (selectedIndex < 0) {
				selectedIndex += itemCount;
			}
		}

		// Redraw final state
		paintItems();
		drawItemAt(selectedIndex);
		AppCanvas.flushCanvas();

		// This is cleared last, so stopScroll returns only after the final redraw.
		running = false;
	}

	// Draw the label of the given item centered
	public final void drawItemAt(int index) {
		// Handle wraparound
		final int itemCount = items.size();
		if (index < 0) {
			index += itemCount;
		}
		if (index >= itemCount) {
			index -= itemCount;
		}

		// Get item to draw
		final FrameData item = (FrameData) items.elementAt(index);
		final Graphics g = AppCanvas.getCanvasGraphics();

		if (NegarApp.skin.enabled) {
			// Small screen
			final int boxTop = listTop - 14;
			g.drawRegion(background, 0, boxTop, screenWidth, listTop - boxTop,
					0, 0, boxTop, Graphics.LEFT | Graphics.TOP);
			g.drawImage(lineImage, screenWidth / 2, boxTop + 3, Graphics.HCENTER
					| Graphics.TOP);

			// Draw the item's label
			final short[] bodyText = FrameData.getValues(item);
			renderer.paintCentered(g, boxTop - 1, screenWidth / 2, bodyText);
		} else {
			// Large screen
			final int boxTop = listTop - 14;
			g.drawRegion(background, 0, boxTop, screenWidth, listTop - boxTop,
					0, 0, boxTop, Graphics.LEFT | Graphics.TOP);
			g.drawImage(lineImage, screenWidth / 2, boxTop + 3, Graphics.HCENTER
					| Graphics.TOP);

			// Draw the item's label
			final short[] bodyText = FrameData.getValues(item);
			renderer.paintCentered(g, boxTop + 1, screenWidth / 2, bodyText);
		}

		// Draw the arrow image
		if (hintImage != null) {
			g.drawImage(hintImage, screenWidth / 2, screenHeight + 5,
					Graphics.HCENTER | Graphics.BOTTOM);
		}
	}

	// Handle touch input on item bar
	public final boolean handlePointer(final int xPos, final int yPos) {
		// Check if touch is in bar area
		if (yPos < listTop) {
			return false;
		}

		// Find which item was touched
		final int startX = screenWidth / 2 - 3 * itemWidth - itemWidth / 2;

		for (int i = 0; i < 7; i++) {
			final int itemLeft = startX + i * itemWidth;
			final int itemRight = itemLeft + itemWidth;

			if (xPos > itemLeft && xPos < itemRight) {
				// Calculate distance from center
				final int distance = i - 3;

				// A tap on the center slot fires the callback. Side slots scroll exactly one item,
				// whatever their distance.
				if (distance == 0) {
					// Center item - trigger callback
					listener.update();
					return true;
				} else if (distance > 0) {
					// Right of center - scroll next
					scrollNext();
				} else {
					// Left of center - scroll previous
					scrollPrevious();
				}
			}
		}

		// Any touch at or below listTop is reported as handled, even if it hits no slot.
		return true;
	}
}
