/*
 * Holds a title and body; the constructor sets neither, leaving both null.
 */
package unnamed;

public final class Message {
    public StringBuffer title;

    public StringBuffer body;

    public Message(CalendarLoader loader) {
    }

}
