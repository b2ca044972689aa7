/*
 * Turns three integer parts into strings left-padded with zeros to four digits, where a part equal
 * to 0 gives an empty string instead of "0000". The three formatters work the same way, each on
 * its own field.
 */
package unnamed;

public final class DigitFormatter {
    public int index;
    public int firstPart;
    public int secondPart;
    public int thirdPart;

    public final StringBuffer formatFirstPart() {
        if (this.firstPart == 0)
            return new StringBuffer("");
        StringBuffer value = new StringBuffer(String.valueOf(this.firstPart));
        // E.g. 42 becomes "0042"; a value already four or more characters long is returned
        // unchanged.
        for (int i = value.length(); i < 4; i++)
            value = value.insert(0, '0');
        return value;
    }

    public final StringBuffer formatSecondPart() {
        if (this.secondPart == 0)
            return new StringBuffer("");
        StringBuffer value = new StringBuffer(String.valueOf(this.secondPart));
        for (int i = value.length(); i < 4; i++)
            value = value.insert(0, '0');
        return value;
    }

    public final StringBuffer formatThirdPart() {
        if (this.thirdPart == 0)
            return new StringBuffer("");
        StringBuffer value = new StringBuffer(String.valueOf(this.thirdPart));
        for (int i = value.length(); i < 4; i++)
            value = value.insert(0, '0');
        return value;
    }
}
