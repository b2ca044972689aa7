/*
 * Slides the calendar highlight from the selected day's cell to its neighbour on a separate
 * thread. start records the direction and spawns run. Each frame, run restores the grid strip from
 * the owner's cachedImage, draws the highlight at eased offsets and flushes. It then draws the
 * final highlight and commits the pending date through CalendarScreen2. stop and check share the
 * cancelled flag with the running loop, and running tells stop when run has finished.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import sama.framework.app.AppCanvas;

final class SlideAnimation
	implements Condition, Runnable
{

	/**
	 * Blocks until run clears running, then resets cancelled so the next start is not cancelled at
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

	public final void start(int direction)
	{
		this.direction = direction;
		running = true;
		(new Thread(this)).start();
	}

	public final void run()
	{
		int wrapped;
		int dir = direction;
		// dayIndex is zero-based. Day 10 with a first-week offset of 3 gives grid position 12,
		// which is column 5 and row 1, so cellX is grid.x plus one cell width.
		int dayIndex = CalendarScreen2.getSelectedDate(owner).day - 1;
		// This is the grid position modulo 7, the column of the selected day in the week grid; the
		// x axis is mirrored, so column 0 is drawn at the right.
		int column = (dayIndex + CalendarScreen2.getFirstWeekOffset(owner)) - ((dayIndex + CalendarScreen2.getFirstWeekOffset(owner)) / 7) * 7;
		int row = (dayIndex + CalendarScreen2.getFirstWeekOffset(owner)) / 7;
		int cellX = CalendarScreen2.getGrid(owner).x + (6 - column) * CalendarScreen2.getCellWidth(owner);
		int cellY = CalendarScreen2.getGrid(owner).y + row * CalendarScreen2.getCellHeight(owner);
		int updateTop = CalendarScreen2.getGrid(owner).y - 5;
		int updateHeight = CalendarScreen2.getGrid(owner).height + 5;
		wrapped = 0;
		int nextCellX;
		int nextCellY;
		// Directions 1 and 4 step across the mirrored row, and 2 and 3 step up and down. Stepping
		// past an edge column jumps to the far column of the adjacent row and sets wrapped.
		switch(dir)
		{
		case 1:
			if(column == 0)
			{
				nextCellX = CalendarScreen2.getGrid(owner).x;
				nextCellY = cellY - CalendarScreen2.getCellHeight(owner);
				wrapped = 1;
			} else
			{
				nextCellX = cellX + CalendarScreen2.getCellWidth(owner);
				nextCellY = cellY;
			}
			break;

		case 2:
			nextCellX = cellX;
			nextCellY = cellY - CalendarScreen2.getCellHeight(owner);
			break;

		case 3:
			nextCellX = cellX;
			nextCellY = cellY + CalendarScreen2.getCellHeight(owner);
			break;

		case 4:
			if(column == 6)
			{
				nextCellX = CalendarScreen2.getGrid(owner).x + 6 * CalendarScreen2.getCellWidth(owner);
				nextCellY = cellY + CalendarScreen2.getCellHeight(owner);
				wrapped = 1;
			} else
			{
				nextCellX = cellX - CalendarScreen2.getCellWidth(owner);
				nextCellY = cellY;
			}
			break;

		// Any other direction draws nothing and only clears running.
		default:
			running = false;
			return;
		}
		// Each axis gets a sign of -1, 0 or 1 so the Sleepers can work on distance magnitudes.
		int directionX = nextCellX - cellX <= 0 ? -1 : 1;
		if(nextCellX == cellX)
			directionX = 0;
		int directionY = nextCellY - cellY <= 0 ? -1 : 1;
		if(nextCellY == cellY)
			directionY = 0;
		Graphics g = owner.getGraphics();
		int centerX = cellX + CalendarScreen2.getCellWidth(owner) / 2;
		int centerY = cellY + CalendarScreen2.getCellHeight(owner) / 2;
		int nextCenterX = nextCellX + CalendarScreen2.getCellWidth(owner) / 2;
		int nextCenterY = nextCellY + CalendarScreen2.getCellHeight(owner) / 2;
		if(wrapped == 0)
		{
			int duration = 200;
			// Both axes share the 200 duration. The loop ends when neither Sleeper is running or
			// when check reports a cancel during the wait.
			Sleeper sliderX = new Sleeper(duration, directionX * (nextCellX - cellX));
			Sleeper sliderY = new Sleeper(duration, directionY * (nextCellY - cellY));
			do
			{
				if(!sliderX.running && !sliderY.running)
					break;
				Sleeper.runUntilDone(10, this);
				if(cancelled)
					break;
				sliderX.update();
				sliderY.update();
				// The grid strip is restored from cachedImage each frame before the highlight is
				// drawn over it at the moved position.
				g.drawRegion(owner.cachedImage, 0, updateTop, owner.screenWidth, updateHeight, 0, 0, updateTop, Graphics.TOP | Graphics.LEFT);
				g.drawImage(CalendarScreen2.getHighlightImage(owner), centerX + sliderX.value * directionX, centerY + sliderY.value * directionY + 2, Graphics.VCENTER | Graphics.HCENTER);
				AppCanvas.flushCanvas();
			} while(true);
		}
		// This final frame and the date commit run after a wrapped move, a finished slide or a
		// cancel alike.
		g.drawRegion(owner.cachedImage, 0, updateTop, owner.screenWidth, updateHeight, 0, 0, updateTop, Graphics.TOP | Graphics.LEFT);
		int yOffset = owner.display.enabled ? 4 : 5;
		g.drawImage(CalendarScreen2.getHighlightImageAlt(owner), nextCenterX + 3, nextCenterY + yOffset, Graphics.VCENTER | Graphics.HCENTER);
		AppCanvas.flushCanvas();
		CalendarScreen2.setSelectedDate(owner, CalendarScreen2.getPendingDate(owner));
		CalendarScreen2.updatePopupStatic(owner);
		// running is cleared last, so stop returns only after the new date is committed.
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

	SlideAnimation(CalendarScreen2 owner)
	{
		super();
		this.owner = owner;
	}

}
