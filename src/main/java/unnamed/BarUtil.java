package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Graphical bar drawing utilities
public final class BarUtil {

	// Creates a hashtable that is never used
	public BarUtil() {
		final Hashtable resizedImages = new Hashtable();
	}

	// Draw a horizontal bar, automatically tiling the middle section
	public static void drawHorizontalBar(final Graphics g, final int yPos,
			final int xStart, final int xEnd, final Image barImage,
			final int leftCap, final int rightCap) {
		// The middle section is the image minus both caps and is repeated to fill the span. Caps
		// must leave a positive middle, or the division below throws.
		final int imgWidth = barImage.getWidth();
		final int imgHeight = barImage.getHeight();

		// Draw left cap
		if (leftCap > 0) {
			// The left cap is anchored at xStart. The right cap is anchored by its right edge at
			// xEnd, so the bar spans exactly xStart..xEnd.
			g.drawRegion(barImage, 0, 0, leftCap, imgHeight, 0, xStart, yPos,
					Graphics.LEFT | Graphics.TOP);
		}

		// Draw right cap
		if (rightCap > 0) {
			g.drawRegion(barImage, imgWidth - rightCap, 0, rightCap, imgHeight,
					0, xEnd, yPos, Graphics.RIGHT | Graphics.TOP);
		}

		// Calculate tiling parameters
		final int tileWidth = imgWidth - leftCap - rightCap;
		// Example: an 80 px image with 30 px caps gives a 20 px tile. Drawn from 5 to 235, the
		// middle is 170 px, which is 8 full tiles with 10 px left over.
		final int totalWidth = (xEnd - xStart) - leftCap - rightCap;
		final int fullTiles = totalWidth / tileWidth;

		// Draw full tiles
		int x = 0;
		for (x = 0; x < fullTiles; x++) {
			g.drawRegion(barImage, leftCap, 0, tileWidth, imgHeight, 0,
					xStart + leftCap + x * tileWidth, yPos, Graphics.LEFT
							| Graphics.TOP);
		}

		// Draw remaining partial tile
		final int remainingWidth = totalWidth - x * tileWidth;
		// The leftover piece is right-anchored at the start of the right cap, so it closes the gap
		// after the last full tile instead of following it.
		g.drawRegion(barImage, leftCap, 0, remainingWidth, imgHeight, 0, xEnd
				- rightCap, yPos, Graphics.RIGHT | Graphics.TOP);
	}

	// Draw a vertical bar, automatically tiling the middle section
	public static void drawVerticalBar(final Graphics g, final int xPos,
			final int yStart, final int yEnd, final Image barImage,
			final int topCap, final int bottomCap) {
		// This mirrors drawHorizontalBar, with caps on the top and bottom. The top and bottom caps
		// must leave a positive middle height.
		final int imgWidth = barImage.getWidth();
		final int imgHeight = barImage.getHeight();

		// Draw top cap
		if (topCap > 0) {
			g.drawRegion(barImage, 0, 0, imgWidth, topCap, 0, xPos, yStart,
					Graphics.LEFT | Graphics.TOP);
		}

		// Draw bottom cap
		if (bottomCap > 0) {
			// The bottom cap is placed with a TOP anchor at yEnd - bottomCap, so it ends exactly
			// at yEnd.
			g.drawRegion(barImage, 0, imgHeight - bottomCap, imgWidth,
					bottomCap, 0, xPos, yEnd - bottomCap, Graphics.LEFT
							| Graphics.TOP);
		}

		// Calculate tiling parameters
		final int tileHeight = imgHeight - topCap - bottomCap;
		final int totalHeight = (yEnd - yStart) - topCap - bottomCap;
		final int fullTiles = totalHeight / tileHeight;

		// Draw full tiles
		int y = 0;
		for (y = 0; y < fullTiles; y++) {
			g.drawRegion(barImage, 0, topCap, imgWidth, tileHeight, 0, xPos,
					yStart + topCap + y * tileHeight, Graphics.LEFT
							| Graphics.TOP);
		}

		// Draw remaining partial tile
		final int remainingHeight = totalHeight - y * tileHeight;
		// The BOTTOM anchor makes the leftover strip end where the bottom cap begins.
		g.drawRegion(barImage, 0, topCap, imgWidth, remainingHeight, 0, xPos,
				yEnd - bottomCap, Graphics.LEFT | Graphics.BOTTOM);
	}

	// Stretch a horizontal bar image to a new width
	public static Image stretchHorizontal(final int targetWidth,
			final Image sourceImage, final int leftCap, final int rightCap) {
		// This builds a new ARGB image of targetWidth by copying the caps unchanged and repeating
		// the middle columns. The result keeps the source height.
		final int srcWidth = sourceImage.getWidth();
		final int srcHeight = sourceImage.getHeight();

		// Create destination image buffer
		final int destHeight = sourceImage.getHeight();
		final int[] destPixels = new int[targetWidth * destHeight];

		// Get source pixel data
		final int[] srcPixels = new int[sourceImage.getWidth()
				* sourceImage.getHeight()];
		sourceImage.getRGB(srcPixels, 0, sourceImage.getWidth(), 0, 0,
				sourceImage.getWidth(), sourceImage.getHeight());

		// Copy left cap
		if (leftCap > 0) {
			copyRegion(destPixels, targetWidth, srcWidth, srcPixels, 0, 0,
					leftCap, srcHeight, 0, 0);
		}

		// Copy right cap
		if (rightCap > 0) {
			// The right cap lands in the last rightCap columns of the destination.
			copyRegion(destPixels, targetWidth, srcWidth, srcPixels, srcWidth
					- rightCap, 0, rightCap, srcHeight, targetWidth - rightCap,
					0);
		}

		// Calculate tiling parameters
		final int srcMiddleWidth = srcWidth - leftCap - rightCap;
		final int destMiddleWidth = targetWidth - leftCap - rightCap;
		// Example: a 40 px source with 10 px caps stretched to 100 px gives a 20 px middle tile
		// and an 80 px destination middle, which is 4 full tiles.
		final int fullTiles = destMiddleWidth / srcMiddleWidth;

		// Copy full tiles
		int x;
		for (x = 0; x < fullTiles; x++) {
			copyRegion(destPixels, targetWidth, srcWidth, srcPixels, leftCap,
					0, srcMiddleWidth, srcHeight, leftCap + x * srcMiddleWidth,
					0);
		}

		// Copy final partial tile
		copyRegion(destPixels, targetWidth, srcWidth, srcPixels, leftCap, 0,
				srcMiddleWidth, srcHeight, targetWidth - rightCap
						- srcMiddleWidth, 0);

		// Create and return result image
		final Image result = Image.createRGBImage(destPixels, targetWidth,
				destHeight, true);
		// The full-size pixel arrays are garbage once the image exists, and collection is
		// requested right away.
		System.gc();
		return result;
	}

	// Stretch a vertical bar image to a new height
	public static Image stretchVertical(final int targetHeight,
			final Image sourceImage, final int topCap, final int bottomCap) {
		// This is the vertical counterpart of stretchHorizontal. The width stays the same and the
		// middle rows repeat down to targetHeight.
		final int srcWidth = sourceImage.getWidth();
		final int srcHeight = sourceImage.getHeight();

		// Create destination image buffer
		final int destWidth = sourceImage.getWidth();
		final int[] destPixels = new int[destWidth * targetHeight];

		// Get source pixel data
		final int[] srcPixels = new int[sourceImage.getWidth()
				* sourceImage.getHeight()];
		sourceImage.getRGB(srcPixels, 0, sourceImage.getWidth(), 0, 0,
				sourceImage.getWidth(), sourceImage.getHeight());

		// Copy top cap
		if (topCap > 0) {
			copyRegion(destPixels, destWidth, srcWidth, srcPixels, 0, 0,
					destWidth, topCap, 0, 0);
		}

		// Calculate tiling parameters
		final int srcMiddleHeight = srcHeight - topCap - bottomCap;
		final int destMiddleHeight = targetHeight - topCap - bottomCap;
		final int fullTiles = destMiddleHeight / srcMiddleHeight;

		// Copy full tiles
		int y;
		for (y = 0; y < fullTiles; y++) {
			copyRegion(destPixels, destWidth, srcWidth, srcPixels, 0, topCap,
					destWidth, srcMiddleHeight, 0, topCap + y * srcMiddleHeight);
		}

		// Copy final partial tile
		copyRegion(destPixels, destWidth, srcWidth, srcPixels, 0, topCap,
				destWidth, srcMiddleHeight, 0, targetHeight - bottomCap
						- srcMiddleHeight);

		// Copy bottom cap
		if (bottomCap > 0) {
			// The bottom cap is copied after the tiles, so it wins over any tile rows that reach
			// it.
			copyRegion(destPixels, destWidth, srcWidth, srcPixels, 0, srcHeight
					- bottomCap, destWidth, bottomCap, 0, targetHeight
					- bottomCap);
		}

		// Create and return result image
		final Image result = Image.createRGBImage(destPixels, destWidth,
				targetHeight, true);
		System.gc();
		return result;
	}

	// Copy a rectangular region of pixels from source to destination
	private static void copyRegion(final int[] destPixels,
			final int destWidth, final int srcWidth, final int[] srcPixels,
			final int srcX, final int srcY, final int width, final int height,
			final int destX, final int destY) {

		// Copying never exceeds the destination row width. A negative destX is pulled to 0, so the
		// copy shifts right instead of writing into the previous row.
		final int numColumns = Math.min(destWidth, width);

		// Handle negative destination X
		int actualDestX = destX;
		if (destX < 0) {
			actualDestX = 0;
		}

		// Copy pixels column by column
		for (int col = 0; col < numColumns; col++) {
			// Indices are not range-checked. A region reaching past either buffer throws
			// ArrayIndexOutOfBoundsException.
			for (int row = 0; row < height; row++) {
				// Calculate destination and source indices
				final int destIndex = (destY + row) * destWidth + actualDestX
						+ col;
				final int srcIndex = (srcY + row) * srcWidth + srcX + col;

				// Copy pixel
				destPixels[destIndex] = srcPixels[srcIndex];
			}
		}
	}
}
