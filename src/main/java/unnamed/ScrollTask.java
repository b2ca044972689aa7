package unnamed;

import javax.microedition.lcdui.Graphics;

import sama.framework.app.AppCanvas;

/**
 * Animates a list toward its target offset on the calling thread, drawing each frame straight to
 * the canvas clip of the view.
 */
final class ScrollTask implements Runnable
{

	public ScrollTask(ColorSetB v, ColorSetB targetView)
	{
		super();
		this.v = v;
		target = targetView;
	}

	public final void run()
	{
		int lastPos = 0;
		Graphics g = AppCanvas.getCanvasGraphics();
		ClipState cc = new ClipState(g);
		cc.setClipFromRect(v.bounds);
		int rowHeight = ColorSetB.defaultRowHeight;
		if(PagedList.class.isInstance(target))
		{
			PagedList l = (PagedList)target;
			rowHeight = l.rowHeight;
		}
		do
		{
			Sleeper.sleep(10);
			if(ColorSetB.isFinished(v))
				break;
			// Each step covers half the remaining distance, so the motion slows and ends once
			// isFinished reports done.
			int newPos = (int)((float)lastPos + (float)(v.targetOffset - lastPos) / 2.0F);
			lastPos = newPos;
			int pixesScrolled = newPos / rowHeight;
			v.pageIndex = ColorSetB.getCurrentIndex(v) - pixesScrolled;
			v.subOffset = newPos - pixesScrolled * rowHeight;
			// pageIndex is clamped to 0..items-visibleCount, and subOffset is reset so no partial
			// row shows at either end.
			if(v.pageIndex > v.items.size() - v.visibleCount)
			{
				v.pageIndex = v.items.size() - v.visibleCount;
				v.subOffset = 0;
			} else
			if(v.pageIndex < 0)
			{
				v.pageIndex = 0;
				v.subOffset = 0;
			}
			// At an end with the offset pointing past it, the frame is skipped and nothing is
			// drawn.
			if(v.pageIndex == 0 && pixesScrolled >= 0 && v.subOffset > 0 || v.pageIndex + v.visibleCount == v.items.size() && v.subOffset < 0)
				continue;
			if(v.pageIndex > 0 && pixesScrolled == 0 && lastPos < rowHeight)
			{
				v.pageIndex--;
				v.subOffset -= rowHeight;
			}
			v.refresh();
			v.paintContent(g);
			AppCanvas.flushCanvas();
		} while(true);
		// The view is left aligned to a whole row, and the animating flag is cleared only after
		// the last paint.
		v.subOffset = 0;
		v.refresh();
		v.paintContent(g);
		cc.restoreClip();
		AppCanvas.flushCanvas();
		v.animating = false;
	}

	private final ColorSetB v;
	private ColorSetB target;
}
