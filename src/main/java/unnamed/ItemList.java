/*
 * A scrolling vertical list of overlay items with one selected item. updateVisibleRange places
 * items from firstVisible downward and finds lastVisible, the last one that still fits, and
 * paintItems fills the background and paints that range. Up and down keys move the selection past
 * items that are not focusable and scroll to keep it in view. onValueChanged jumps to a percentage
 * position by repeating down moves.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import sama.framework.app.AppCanvas;

public final class ItemList extends BaseOverlay implements ValueListener {

	private static int backgroundColor = 0xF4F3F3;
	public static int focusColor = 0xD98543;
	private static int rowHeight = 40;
	private int selected;
	private int firstVisible;
	private int lastVisible;
	public static int mode = 1;
	private int scrollPos;
	public final Vector items = new Vector();
	
	/**
	 * Classes looked up by name on first use and kept; the names gn, gs and aq are used as they
	 * stand.
	 */
	private static Class firstType;
	private static Class secondType;
	private static Class thirdType;

	public void paintItems() {
		Graphics graphics = getGraphics();
		graphics.setColor(backgroundColor);
		graphics.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
		updateVisibleRange();
		// Paint visible portion:
		for (int i = firstVisible; i <= lastVisible; i++) {
			// Select item to paint
			BaseOverlay item = (BaseOverlay) items.elementAt(i);
			// Paint the item itself
			item.setGraphics(graphics);
			item.paintItems();
		}
	}

	private void updateVisibleRange() {
		int yOffset = bounds.y + 1;
		// By default show all the way to end
		lastVisible = items.size() - 1;
		// Find the first and last item to paint
		for (int k = firstVisible; k < items.size(); k++) {
			BaseOverlay currentItem = (BaseOverlay) items.elementAt(k);
			currentItem.place(yOffset, bounds.x + 1, bounds.width - 2);
			// Items of class gn take no vertical space, so the next item is placed at the same y.
			if (!currentItem.getClass().equals(firstType == null ? (firstType = classFor("gn")) : firstType)) {
				yOffset += currentItem.bounds.height + 1;
			}
			if (yOffset > bounds.y + bounds.height - 1) {
				// The item that crossed the bottom edge is left out; if the first one does not
				// fit, lastVisible ends below firstVisible and nothing is painted.
				lastVisible = k - 1;
				break;
			}
		}
	}

	public void onExit() {
		((BaseOverlay) items.elementAt(selected)).onExit();
		super.onExit();
	}

	public void onShow() {
		// An empty list skips both the item's onShow and the base onShow.
		if (items.size() == 0) {
			return;
		}
		((BaseOverlay) items.elementAt(selected)).onShow();
		super.onShow();
	}
	
	public boolean handleKey(int key, boolean longPress) {
		if (super.handleKey(key, longPress)) {
			return true;
		}
		// The selected item gets the key first; when it takes the key and is of class gs or aq,
		// the list still answers false.
		if (((BaseOverlay) items.elementAt(selected)).handleKey(key, longPress)) {
			if (!items.elementAt(selected).getClass().equals(secondType == null ? (secondType = classFor("gs")) : secondType)
					&& !items.elementAt(selected).getClass().equals(thirdType == null ? (thirdType = classFor("aq")) : thirdType)) {
				return true;
			}
			return false;
		}
		int previousSelected = selected;
		int previousFirstVisible = firstVisible;
		switch (key) {
			case -2:
				// If there is nothing after this, return
				if (items.size() == selected + 1) {
					return true;
				}
				updateVisibleRange();
				onExit();
				do {
					selected++;
					if (selected > lastVisible) {
						firstVisible++;
					}
				} while ((selected < items.size() - 1) && (!((BaseOverlay) items.elementAt(selected)).focusable));
				// Page is okay, now ensure the selected portion is fully visible
				while (true) {
					updateVisibleRange();
					if (selected <= lastVisible || lastVisible >= items.size()) {
						break;
					}
					firstVisible++;
				}
				// Reaching the end with no focusable item restores the previous selection and
				// scroll position.
				if (!((BaseOverlay) items.elementAt(selected)).focusable) {
					selected = previousSelected;
					firstVisible = previousFirstVisible;
					updateVisibleRange();
				}
				onShow();
				paintItems();
				AppCanvas.flushCanvas();
				return true;
			case -1:
				// If there is nothing before this, return
				if (selected == 0) {
					return true;
				}
				onExit();
				do {
					selected--;
					if (selected < firstVisible) {
						firstVisible--;
					}
				} while ((selected > 0) && (!((BaseOverlay) items.elementAt(selected)).focusable));
				// Page is okay, now ensure the selected portion is fully visible
				while (true) {
					updateVisibleRange();
					if (selected >= firstVisible || firstVisible <= 0) {
						break;
					}
					firstVisible--;
				}
				if (!((BaseOverlay) items.elementAt(selected)).focusable) {
					selected = previousSelected;
					firstVisible = previousFirstVisible;
					updateVisibleRange();
				}
				BaseOverlay selectedItem = ((BaseOverlay) items.elementAt(selected));
				// A gn item does not stay selected after moving up, so one down move follows.
				if (selectedItem.getClass().equals(firstType == null ? (firstType = classFor("gn")) : firstType)) {
					handleKey(-2, longPress);
				}
				onShow();
				paintItems();
				AppCanvas.flushCanvas();
				return true;
		}
		// Any other key is offered to the selected item again and its answer is returned.
		return ((BaseOverlay) items.elementAt(selected)).handleKey(key, longPress);
	}

	public void onValueChanged(int currentValue, int finalValue) {
		selected = 0;
		scrollPos = 0;
		firstVisible = 0;
		// Based on given percentages
		int targetIndex = (currentValue * items.size()) / 100;
		for (int i = 0; i < targetIndex; i++) {
			handleKey(-2, false);
		}
	}
		
	/**
	 * A missing class becomes a NoClassDefFoundError, which is unchecked, so callers need no
	 * catch.
	 */
	private static Class classFor(String className) {
		try{
			return Class.forName(className);
		}
		catch(ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}	

}
