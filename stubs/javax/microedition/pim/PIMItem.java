/*
 * Stand-in for a phone API: JSR-75 PIM (javax.microedition.pim), which MicroEmulator does not
 * provide. Only the members the program calls; the phone calendar is kept in memory.
 */
package javax.microedition.pim;

public interface PIMItem {
    void addDate(int field, int attributes, long value);

    void addString(int field, int attributes, String value);

    void addInt(int field, int attributes, int value);

    long getDate(int field, int index);

    String getString(int field, int index);

    int getInt(int field, int index);

    void setString(int field, int index, int attributes, String value);

    int countValues(int field);

    void commit() throws PIMException;
}
