package unnamed;

/**
 * Holds a date, its glyph codes and whether it has an occasion. The DateWheel argument is not stored.
 */
final class DateCell {

    public SimpleDate date;
    public short[] glyphs;
    public boolean hasOccasion;

    public DateCell(DateWheel dateWheel, SimpleDate date, short[] glyphs, boolean hasOccasion) {
        this.date = date;
        this.glyphs = glyphs;
        this.hasOccasion = hasOccasion;
    }
}
