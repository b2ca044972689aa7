/*
 * Holds one reminder's fields and converts them to and from a stored byte stream, with writeTo and
 * readFrom sharing a single field order. The copy constructor builds new StringBuffer, Time and
 * SimpleDate objects for each reference field rather than sharing the source's. sameAs compares a
 * subset of fields to locate a stored entry. The icon helpers map iconIndex to an image path under
 * /i/.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

import sama.framework.app.StorageUtil;

public class Reminder {

    /**
     * There are 12 entries, parallel to the rows of iconCodes. Indices 3, 4, 10 and 11 share one
     * file name.
     */
    public static final String[] iconNames = new String[]{"r_si", "r_me",
	"r_to", "r_ch", "r_ch", "r_va", "r_ej", "r_sa", "r_ex", "r_da",
	"r_ch", "r_ch"};
    public static final short[][] iconCodes = new short[][]{
	{95, 66, 60, 67, 50},
	{145, 70, 118, 56},
	{79, 164, 127, -2, 127, 61, 125, 165, 63, 56},
	{141, 80, -2, 131, 127, 49, 164, 87, 152, 50},
	{141, 80, -2, 157, 126, 131, 165, 133, 152, 50},
	{83, 118, 104, -2, 61, 165, 69},
	{165, 145, 164, 127, 57, -2, 133, 164, 63, 56},
	{119, 164, 71, 74, 126, 131, 23, 23, 23},
	{165, 67, 152, 136, 164, 65},
	{67, 110, 126, 89, -2, 131, 165, 127, 61},
	{131, 127, 49, 164, 87, 154, -2, 63, 82, 130, 51},
	{157, 126, 131, 165, 133, 154, -2, 63, 82, 130, 51}};
    public SimpleDate dateKey;
    public byte iconIndex;
    public StringBuffer title;
    public StringBuffer body;
    public long timestamp;
    public Time startTime;
    public Time endTime;
    /**
     * These defaults last only with the no-argument constructor, since every other constructor and
     * readFrom overwrite them.
     */
    public byte repeatCode = -1;
    public boolean enabled = false;
    public SimpleDate endDate;
    public byte priority;
    public StringBuffer note;
    public boolean active;
    public boolean done;
    public SimpleDate dueDate;
    public Time dueTime;
    public byte category;
    public SimpleDate createdDate;

    /**
     * The int index, repeat, priority and category values are narrowed to byte, so values outside
     * -128 to 127 wrap. Example: 200 becomes -56.
     */
    public Reminder(SimpleDate dateKey, int iconIndexValue,
	    StringBuffer title, StringBuffer body,
	    long timestamp, Time startTime, Time endTime,
	    int repeatCodeValue, boolean enabled, SimpleDate endDate,
	    int priorityValue,
	    StringBuffer note, boolean active,
	    boolean done, SimpleDate dueDate, Time dueTime,
	    int categoryValue, SimpleDate createdDate) {
	this.dateKey = dateKey;
	this.note = note;
	this.iconIndex = (byte) iconIndexValue;
	this.title = title;
	this.body = body;
	this.timestamp = timestamp;
	this.startTime = startTime;
	this.endTime = endTime;
	this.repeatCode = (byte) repeatCodeValue;
	this.enabled = enabled;
	this.endDate = endDate;
	this.priority = (byte) priorityValue;
	this.active = active;
	this.done = done;
	this.dueDate = dueDate;
	this.dueTime = dueTime;
	this.category = (byte) categoryValue;
	this.createdDate = createdDate;
    }

    public Reminder(Reminder other) {
	this.dateKey = new SimpleDate(other.dateKey);
	this.iconIndex = other.iconIndex;
	this.repeatCode = other.repeatCode;
	// The source's title, body and note must be non-null, because each is read through toString.
	this.title = new StringBuffer(other.title.toString());
	this.body = new StringBuffer(other.body.toString());
	this.timestamp = other.timestamp;
	this.startTime = new Time(other.startTime);
	this.endTime = new Time(other.endTime);
	this.enabled = other.enabled;
	this.endDate = new SimpleDate(other.endDate);
	this.priority = other.priority;
	this.note = new StringBuffer(other.note.toString());
	this.active = other.active;
	this.done = other.done;
	this.dueDate = new SimpleDate(other.dueDate);
	this.dueTime = new Time(other.dueTime);
	this.category = other.category;
	this.createdDate = new SimpleDate(other.createdDate);
    }

    public Reminder() {
    }

    /**
     * This order is the stored format. readFrom must read in exactly this order, so a field added
     * here must be added at the same position there.
     */
    public void writeTo(DataOutputStream dos) throws IOException {
	StorageUtil.writeDate(dos, this.dateKey);
	StorageUtil.writeString(dos, this.title.toString());
	StorageUtil.writeString(dos, this.body.toString());
	StorageUtil.writeString(dos, this.note.toString());
	dos.writeByte(this.iconIndex);
	dos.writeLong(this.timestamp);
	StorageUtil.writeTime(dos, this.startTime);
	StorageUtil.writeTime(dos, this.endTime);
	dos.writeByte(this.repeatCode);
	dos.writeBoolean(this.enabled);
	StorageUtil.writeDate(dos, this.endDate);
	dos.writeByte(this.priority);
	dos.writeBoolean(this.active);
	dos.writeBoolean(this.done);
	StorageUtil.writeDate(dos, this.dueDate);
	StorageUtil.writeTime(dos, this.dueTime);
	dos.writeByte(this.category);
	StorageUtil.writeDate(dos, this.createdDate);
    }

    /**
     * Times are read as two raw bytes, matching what writeTime writes for startTime, endTime and
     * dueTime.
     */
    public void readFrom(DataInputStream dis) throws IOException {
	this.dateKey = StorageUtil.readDate(dis);
	this.title = StorageUtil.readString(dis);
	this.body = StorageUtil.readString(dis);
	this.note = StorageUtil.readString(dis);
	this.iconIndex = dis.readByte();
	this.timestamp = dis.readLong();
	byte hours = dis.readByte();
	byte minutes = dis.readByte();
	this.startTime = new Time(hours, minutes);
	hours = dis.readByte();
	minutes = dis.readByte();
	this.endTime = new Time(hours, minutes);
	this.repeatCode = dis.readByte();
	this.enabled = dis.readBoolean();
	this.endDate = StorageUtil.readDate(dis);
	this.priority = dis.readByte();
	this.active = dis.readBoolean();
	this.done = dis.readBoolean();
	this.dueDate = StorageUtil.readDate(dis);
	hours = dis.readByte();
	minutes = dis.readByte();
	this.dueTime = new Time(hours, minutes);
	this.category = dis.readByte();
	this.createdDate = StorageUtil.readDate(dis);
    }

    /**
     * title and note match ignoring case, and active, done, dueTime, dueDate, category,
     * createdDate and timestamp must be equal. dateKey, body, icon, repeat, enabled, priority,
     * start and end times and endDate are ignored, so an edit to those alone still matches.
     */
    public final boolean sameAs(Reminder other) {
	if (this.title.toString().equalsIgnoreCase(other.title.toString()) &&
		this.active == other.active && this.dueTime.compareTo(other.dueTime) == 0 &&
		this.dueDate.compareTo(other.dueDate) == 0 && this.category == other.category
		&& this.createdDate.compareTo(other.createdDate) == 0 && this.note.toString()
			.equalsIgnoreCase(other.note.toString()) &&
		this.timestamp == other.timestamp && this.done == other.done) {
	    return true;
	} else {
	    return false;
	}
    }

    public String toString() {
	StringBuffer sb = new StringBuffer();
	// Produces debug text in the form title>>date:time:active.
	sb.append(this.title).append(">>").append(this.dateKey).append(":")
		.append(this.dueTime).append(":").append(this.active);
	return sb.toString();
    }

    public final Image getIcon() {
	StringBuffer sb = new StringBuffer();
	// An iconIndex outside 0 to 11 throws ArrayIndexOutOfBoundsException. Example: iconIndex 5
	// loads /i/r_va.png.
	sb.append("/i/").append(iconNames[this.iconIndex]).append(".png");
	return GraphicsUtil.loadAppImage(sb.toString());
    }

    /**
     * Builds the same path as getIcon but returns it without loading the image.
     */
    public String getIconPath() {
	StringBuffer sb = new StringBuffer();
	sb.append("/i/").append(iconNames[this.iconIndex]).append(".png");
	return sb.toString();
    }
}
