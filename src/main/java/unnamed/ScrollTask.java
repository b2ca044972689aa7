/*
 * Animates a list scroll on the shared canvas. run eases an offset toward view.targetOffset,
 * splits it into whole rows and a pixel remainder, and repaints view inside its own clip each
 * frame. When ColorSetB.isFinished reports done, it clears animating.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import sama.framework.app.AppCanvas;

final class ScrollTask implements Runnable
{

	public ScrollTask(ColorSetB view, ColorSetB targetView)
	{
		super();
		this.view = view;
		target = targetView;
	}

	public final void run()
	{
		int offset = 0;
		Graphics g = AppCanvas.getCanvasGraphics();
		ClipState clipState = new ClipState(g);
		clipState.setClipFromRect(view.bounds);
		int rowHeight = ColorSetB.defaultRowHeight;
		if(target instanceof PagedList)
		{
			rowHeight = ((PagedList)target).rowHeight;
		}
		do
		{
			Sleeper.sleep(10);
			if(ColorSetB.isFinished(view))
				break;
			// Each 10 ms tick moves the offset half the remaining distance, truncated to int; a
			// targetOffset of 40 gives 20, 30, 35, 37. With rowHeight 16, an offset of 20 gives 1
			// row and a subOffset of 4.
			offset = (int)(offset + (view.targetOffset - offset) / 2.0F);
			int rowsScrolled = offset / rowHeight;
			view.pageIndex = ColorSetB.getCurrentIndex(view) - rowsScrolled;
			view.subOffset = offset - rowsScrolled * rowHeight;
			if(view.pageIndex > view.items.size() - view.visibleCount)
			{
				view.pageIndex = view.items.size() - view.visibleCount;
				view.subOffset = 0;
			} else
			if(view.pageIndex < 0)
			{
				view.pageIndex = 0;
				view.subOffset = 0;
			}
			if(view.pageIndex == 0 && rowsScrolled >= 0 && view.subOffset > 0 || view.pageIndex + view.visibleCount == view.items.size() && view.subOffset < 0)
				continue;
			// Under one row scrolled, the previous row is shown with a negative subOffset.
			if(view.pageIndex > 0 && rowsScrolled == 0 && offset < rowHeight)
			{
				view.pageIndex--;
				view.subOffset -= rowHeight;
			}
			view.refresh();
			view.paintContent(g);
			AppCanvas.flushCanvas();
		} while(true);
		view.subOffset = 0;
		view.refresh();
		view.paintContent(g);
		clipState.restoreClip();
		AppCanvas.flushCanvas();
		view.animating = false;
	}

	private final ColorSetB view;
	private ColorSetB target;
}
