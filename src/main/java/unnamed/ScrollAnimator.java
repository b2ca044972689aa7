package unnamed;

import javax.microedition.lcdui.Graphics;

import sama.framework.app.AppCanvas;
import sama.framework.app.Application;

final class ScrollAnimator implements Runnable {

	private final ScrollableList target;
	
	ScrollAnimator(ScrollableList target) {
		this.target = target;
	}

	/**
	 * Eases the list toward the drag position in 10 ms frames under a clip, until scrolling takes
	 * over.
	 */
	public final void run() {
		Graphics graphics = AppCanvas.getCanvasGraphics();
		ClipState clipState = new ClipState(graphics);
		clipState.setClipFromRect(this.target.bounds);
		int offset = 0;
		int step = this.target.getPageHeight() + this.target.pagePadding;
		while (true) {
			Sleeper.sleep(10);
			// The loop exits when a stop is requested, then the clip is restored and the fling flag
			// cleared.
			if (ScrollableList.isStopRequested(this.target)) {
				break;
			}
			// move halfway towards the drag target each frame
			offset = (int) (offset + (ScrollableList.getDragDelta(this.target) - offset) / 2.0F);
			// steps is the whole steps moved, and the remainder offset - steps * step becomes the
			// pixel offset.
			int steps = offset / step;
			// The scroll amount never drops below 1, and the offset is zeroed then.
			if (ScrollableList.getDragBase(this.target) - steps <= 1) {
				this.target.scrollToPage(1);
				ScrollableList.setScrollOffset(this.target, 0);
			} else {
				this.target.scrollToPage(ScrollableList.getDragBase(this.target) - steps);
				ScrollableList.setScrollOffset(this.target, offset - steps * step);
			}
			// At the end of the text the offset is dropped; otherwise the trial step down is undone.
			if (!this.target.scrollDown()) {
				ScrollableList.setScrollOffset(this.target, 0);
			} else {
				this.target.scrollUp();
			}
			if (Application.hasLowMemory) {
				AppCanvas.repaintCurrent();
			  } else {
					target.paintItems(graphics, true);
					AppCanvas.flushCanvas();
			  }
		}

		clipState.restoreClip();
		ScrollableList.setFlinging(this.target, false);
	}

}
