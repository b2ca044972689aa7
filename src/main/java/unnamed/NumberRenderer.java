/*
 * Draws non-negative integers, and a date laid out as day, separator, month, separator, year, by
 * cutting glyphs from one strip image. Digit d (0 to 9) spans offsets[d] to offsets[d+1] in the
 * strip, and the separator spans offsets[10] to offsets[11]. Every width is taken from these
 * boundaries.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class NumberRenderer extends TextRenderer {
    public NumberRenderer() {
        super();
    }

    public NumberRenderer(final int color) {
        super(color);
    }

    private int drawSeparator(final Graphics graphics, final int x, final int y) {
        graphics.drawRegion(this.image, this.offsets[10], 0, this.offsets[11] - this.offsets[10],
                this.height, 0, x, y, Graphics.TOP | Graphics.LEFT);
        return this.offsets[11] - this.offsets[10];
    }

    /**
     * Sums glyph widths digit by digit from the least significant end, and returns 0 for 0 or any
     * negative number. Example: 10 adds glyph 0, then glyph 1, giving offsets[2] - offsets[0].
     */
    public final int measureNumber(final int number) {
        int remaining = number;
        int width = 0;

        while(remaining > 0) {
            final int digit = remaining - remaining / 10 * 10;
            remaining = remaining / 10;
            width += (this.offsets[digit + 1] - this.offsets[digit]);
        }

        return width;
    }

    /**
     * Walks the decimal text from left to right, advancing x by each glyph's width so that the
     * digits sit edge to edge.
     */
    public final void drawNumber(final Graphics graphics, int x, final int y, final int value) {
        final String text = String.valueOf(value);

        for(int i = 0; i < text.length(); ++i) {
            final int digit = Character.digit(text.charAt(i), 10);
            graphics.drawRegion(this.image, this.offsets[digit], 0, this.offsets[digit + 1] - this.offsets[digit], this.height, 0, x, y, Graphics.TOP | Graphics.LEFT);
            x += (this.offsets[digit + 1] - this.offsets[digit]);
        }
    }

    public final void drawSummary(final Graphics graphics, final int x, final int y, final SimpleDate date) {
        final int dayWidth = this.measureNumber(date.day);
        final int firstSeparatorEnd = dayWidth + this.measureNumber(10);
        final int monthEnd = firstSeparatorEnd + this.measureNumber(date.month);
        final int secondSeparatorEnd = monthEnd + this.measureNumber(10);
        final int totalWidth = secondSeparatorEnd + this.measureNumber(date.year);
        // Laid out right to left from a left margin of 5 (x is not used): day, separator, month, separator, year
        final int right = totalWidth + 5;
        // Example: a day width of 10, measureNumber(10) of 6, a month width of 8 and a year width
        // of 20 give totalWidth 50 and right 55, so the year starts at 5 and the day occupies 45
        // to 55.
        this.drawNumber(graphics, right - dayWidth, y, date.day);
        this.drawSeparator(graphics, right - firstSeparatorEnd, y);
        this.drawNumber(graphics, right - monthEnd, y, date.month);
        this.drawSeparator(graphics, right - secondSeparatorEnd, y);
        this.drawNumber(graphics, right - totalWidth, y, date.year);
    }
}
