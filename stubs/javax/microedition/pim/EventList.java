/*
 * Stand-in for a phone API: JSR-75 PIM (javax.microedition.pim), which MicroEmulator does not
 * provide. Only the members the program calls; the phone calendar is kept in memory.
 */
package javax.microedition.pim;

public interface EventList extends PIMList {
    Event createEvent();

    void removeEvent(Event item) throws PIMException;
}
