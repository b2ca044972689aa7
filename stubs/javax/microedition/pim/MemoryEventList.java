/*
 * Stand-in for a phone API: JSR-75 PIM (javax.microedition.pim), which MicroEmulator does not
 * provide. Only the members the program calls; the phone calendar is kept in memory.
 */
package javax.microedition.pim;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The phone's calendar: one event list shared by every open, holding the committed events.
 */
public final class MemoryEventList implements EventList {
    /** The committed events (MemoryEvent), in commit order. */
    public static final Vector EVENTS = new Vector();

    private boolean closed;

    public Event createEvent() {
        return new MemoryEvent();
    }

    public boolean isSupportedField(int field) {
        return field == Event.ALARM || field == Event.CLASS || field == Event.END || field == Event.LOCATION
                || field == Event.START || field == Event.SUMMARY;
    }

    public Enumeration items(PIMItem matchingItem) throws PIMException {
        check();
        Vector found = new Vector();
        synchronized (EVENTS) {
            for (int i = 0; i < EVENTS.size(); i++) {
                MemoryEvent event = (MemoryEvent) EVENTS.elementAt(i);
                // A null template throws only when an event is stored; JSR-75 always throws
                // NullPointerException.
                if (event.matches((MemoryEvent) matchingItem))
                    found.addElement(event);
            }
        }
        return found.elements();
    }

    public void removeEvent(Event item) throws PIMException {
        check();
        synchronized (EVENTS) {
            if (!EVENTS.removeElement(item))
                throw new PIMException("the event is not in the list");
        }
        System.out.println("[PIM stand-in] removed event " + item);
    }

    public void close() throws PIMException {
        check();
        closed = true;
    }

    private void check() throws PIMException {
        if (closed)
            throw new PIMException("list closed");
    }
}
