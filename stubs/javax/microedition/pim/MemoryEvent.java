/*
 * Stand-in for a phone API: JSR-75 PIM (javax.microedition.pim), which MicroEmulator does not
 * provide. Only the members the program calls; the phone calendar is kept in memory.
 */
package javax.microedition.pim;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * An event of the in-memory calendar: each field holds a list of values (Long, String or
 * Integer).
 */
public final class MemoryEvent implements Event {
    private final Hashtable fields = new Hashtable();

    private Vector values(int field) {
        Vector v = (Vector) fields.get(new Integer(field));
        if (v == null) {
            v = new Vector();
            fields.put(new Integer(field), v);
        }
        return v;
    }

    private Object value(int field, int index) {
        Vector v = (Vector) fields.get(new Integer(field));
        if (v == null || index < 0 || index >= v.size())
            throw new IndexOutOfBoundsException("field " + field + " has no value " + index);
        return v.elementAt(index);
    }

    /**
     * Appends with no check: attributes are ignored and a field takes any number of values,
     * whereas JSR-75 throws for a field the list does not support and FieldFullException for a
     * field already at its maximum count.
     */
    public void addDate(int field, int attributes, long value) {
        values(field).addElement(new Long(value));
    }

    public void addString(int field, int attributes, String value) {
        values(field).addElement(value);
    }

    public void addInt(int field, int attributes, int value) {
        values(field).addElement(new Integer(value));
    }

    public long getDate(int field, int index) {
        return ((Long) value(field, index)).longValue();
    }

    public String getString(int field, int index) {
        return (String) value(field, index);
    }

    public int getInt(int field, int index) {
        return ((Integer) value(field, index)).intValue();
    }

    public void setString(int field, int index, int attributes, String value) {
        value(field, index);
        values(field).setElementAt(value, index);
    }

    public int countValues(int field) {
        Vector v = (Vector) fields.get(new Integer(field));
        return v == null ? 0 : v.size();
    }

    /**
     * Adds the event to the phone calendar, or keeps the changes of one already there.
     */
    public void commit() throws PIMException {
        synchronized (MemoryEventList.EVENTS) {
            if (!MemoryEventList.EVENTS.contains(this))
                MemoryEventList.EVENTS.addElement(this);
        }
        System.out.println("[PIM stand-in] committed event " + this);
    }

    boolean matches(MemoryEvent template) {
        for (Enumeration keys = template.fields.keys(); keys.hasMoreElements();) {
            Integer field = (Integer) keys.nextElement();
            Vector wanted = (Vector) template.fields.get(field);
            Vector have = (Vector) fields.get(field);
            for (int i = 0; i < wanted.size(); i++) {
                Object w = wanted.elementAt(i);
                boolean found = false;
                for (int j = 0; have != null && j < have.size() && !found; j++) {
                    Object h = have.elementAt(j);
                    if (w instanceof String && h instanceof String)
                        found = ((String) h).toLowerCase().indexOf(((String) w).toLowerCase()) >= 0;
                    else
                        found = w.equals(h);
                }
                if (!found)
                    return false;
            }
        }
        return true;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer("{");
        if (countValues(SUMMARY) > 0)
            sb.append("summary=").append(getString(SUMMARY, 0));
        if (countValues(START) > 0)
            sb.append(", start=").append(new java.util.Date(getDate(START, 0)));
        if (countValues(LOCATION) > 0)
            sb.append(", location=").append(getString(LOCATION, 0));
        return sb.append('}').toString();
    }
}
