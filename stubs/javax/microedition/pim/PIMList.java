/*
 * Stand-in for a phone API: JSR-75 PIM (javax.microedition.pim), which MicroEmulator does not
 * provide. Only the members the program calls; the phone calendar is kept in memory.
 */
package javax.microedition.pim;

import java.util.Enumeration;

public interface PIMList {
    boolean isSupportedField(int field);

    /**
     * The items that have every field value of the template: dates and numbers equal, strings
     * containing the template's string (ignoring case), as JSR-75 matches.
     */
    Enumeration items(PIMItem matchingItem) throws PIMException;

    void close() throws PIMException;
}
