package unnamed;

/**
 * Holds a date, its glyph codes and an enabled flag. The DateWheel argument is not stored.
 */
final class DateCell {

    public SimpleDate date;
    public short[] cells;
    public boolean enabled;

    public DateCell(DateWheel dateWheel, SimpleDate date, short[] chars, boolean flag) {
        this.date = date;
        this.cells = chars;
        this.enabled = flag;
    }
}
