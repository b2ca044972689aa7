package unnamed;

import javax.microedition.lcdui.Graphics;

import sama.framework.app.AppCanvas;

/**
 * Slides the highlight from the selected calendar cell to the neighbor in the given direction on
 * its own thread; the cancel flag is exposed through check.
 */
final class SlideAnimation
	implements Condition, Runnable
{

	/**
	 * Blocks until run clears running, then resets cancelled so the next start is not aborted at
	 * once.
	 */
	public final void stop()
	{
		cancelled = true;
		do
		{
			if(!running)
				break;
			Sleeper.sleep(10);
		} while(true);
		cancelled = false;
	}

	public final void start2(int forDay)
	{
		direction = forDay;
		running = true;
		(new Thread(this)).start();
	}

	public final void run()
	{
		int dest;
		int dir = direction;
		int selday0 = CalendarScreen2.getSelectedDate(owner).day - 1;
		// This is selx modulo 7, the column of the selected day in the week grid; the x axis is
		// mirrored, so column 0 is drawn at the right.
		int selx = (selday0 + CalendarScreen2.getFirstWeekOffset(owner)) - ((selday0 + CalendarScreen2.getFirstWeekOffset(owner)) / 7) * 7;
		int sely = (selday0 + CalendarScreen2.getFirstWeekOffset(owner)) / 7;
		int topx = CalendarScreen2.getGrid(owner).x + (6 - selx) * CalendarScreen2.getCellWidth(owner);
		int topy = CalendarScreen2.getGrid(owner).y + sely * CalendarScreen2.getCellHeight(owner);
		int leftx = 0;
		int lefty = 0;
		int updateTop = CalendarScreen2.getGrid(owner).y - 5;
		int updateHeight = CalendarScreen2.getGrid(owner).height + 5;
		dest = 0;
		int nextSelStX;
		int nextSelStY;
		switch(dir)
		{
		// Directions 1 and 4 move one cell sideways; at the row edge they wrap to the other end of
		// the previous or next row and skip the sliding animation.
		case 1:
			if(selx == 0)
			{
				nextSelStX = CalendarScreen2.getGrid(owner).x;
				nextSelStY = topy - CalendarScreen2.getCellHeight(owner);
				dest = 1;
			} else
			{
				nextSelStX = topx + CalendarScreen2.getCellWidth(owner);
				nextSelStY = topy;
			}
			break;

		case 2:
			nextSelStX = topx;
			nextSelStY = topy - CalendarScreen2.getCellHeight(owner);
			break;

		case 3:
			nextSelStX = topx;
			nextSelStY = topy + CalendarScreen2.getCellHeight(owner);
			break;

		case 4:
			if(selx == 6)
			{
				nextSelStX = CalendarScreen2.getGrid(owner).x + 6 * CalendarScreen2.getCellWidth(owner);
				nextSelStY = topy + CalendarScreen2.getCellHeight(owner);
				dest = 1;
			} else
			{
				nextSelStX = topx - CalendarScreen2.getCellWidth(owner);
				nextSelStY = topy;
			}
			break;

		// An unknown direction clears running at once so stop does not wait forever.
		default:
			running = false;
			return;
		}
		int directionX = nextSelStX - topx <= 0 ? -1 : 1;
		if(nextSelStX == topx)
			directionX = 0;
		int directionY = nextSelStY - topy <= 0 ? -1 : 1;
		if(nextSelStY == topy)
			directionY = 0;
		Graphics g = owner.getGraphics();
		int relX = topx + CalendarScreen2.getCellWidth(owner) / 2;
		int relY = topy + CalendarScreen2.getCellHeight(owner) / 2;
		int nextSelCX = nextSelStX + CalendarScreen2.getCellWidth(owner) / 2;
		int nextSelCY = nextSelStY + CalendarScreen2.getCellHeight(owner) / 2;
		// Only moves inside the row or column slide; the wrapped moves jump straight to the final
		// frame below.
		if(dest == 0)
		{
			int space = 200;
			Sleeper slider1 = new Sleeper(space, directionX * (nextSelStX - topx));
			Sleeper slider2 = new Sleeper(space, directionY * (nextSelStY - topy));
			do
			{
				if(!slider1.running && !slider2.running)
					break;
				Sleeper.runUntilDone(10, this);
				if(cancelled)
					break;
				slider1.update();
				slider2.update();
				// The grid strip is restored from cachedImage each frame before the highlight is
				// drawn over it at the moved position.
				g.drawRegion(owner.cachedImage, 0, updateTop, owner.screenWidth, updateHeight, 0, 0, updateTop, 20);
				g.drawImage(CalendarScreen2.getHighlightImage(owner), relX + slider1.value * directionX, relY + slider2.value * directionY + 2, 3);
				AppCanvas.flushCanvas();
			} while(true);
		}
		g.drawRegion(owner.cachedImage, 0, updateTop, owner.screenWidth, updateHeight, 0, 0, updateTop, 20);
		int yOffset = owner.display.enabled ? 4 : 5;
		g.drawImage(CalendarScreen2.getHighlightImageAlt(owner), nextSelCX + 3, nextSelCY + yOffset, 3);
		// The selection is committed only after the last frame, even if the slide was cancelled.
		AppCanvas.flushCanvas();
		CalendarScreen2.setSelectedDate(owner, CalendarScreen2.getPendingDate(owner));
		CalendarScreen2.updatePopupStatic(owner);
		running = false;
	}

	public final boolean check()
	{
		return cancelled;
	}

	private int direction;
	private boolean cancelled;
	private boolean running;
	private final CalendarScreen2 owner;

	SlideAnimation(CalendarScreen2 calendarscreen2)
	{
		super();
		owner = calendarscreen2;
	}

}
