/*
 * Stores a reminder entry in a compact binary form. writeTo and readFrom move the same fields in
 * the same order, keeping each date only as month and day bytes and rebuilding it with the year
 * 1389. The class also picks a checkbox icon from enabled and the size variant. canPlace is true
 * when dateKey is on or before a given date, and getStatusFor combines that with enabled into a
 * status of 1, 2 or 3.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import sama.framework.app.StorageUtil;

public final class SaveSlot extends Reminder {

	// only the date key is taken over; everything else starts with defaults
	public SaveSlot(SimpleDate dateKey, StringBuffer title, byte priority,
			boolean active, SimpleDate createdDate, byte repeatCode, 
			boolean done, boolean enabled, SimpleDate dueDate, Time dueTime) {
		super(dateKey, 2, null, new StringBuffer(), 0L, new Time(), new Time(), -1, false, null, 0,
				new StringBuffer(), false, false, null, null, 0, new SimpleDate(1389, 1, 1));
	}

	public SaveSlot(SaveSlot slot) {
		super(slot);
	}

	public SaveSlot(Reminder reminder) {
		super(reminder);
	}

	/**
	 * Field order here must match readFrom exactly. The title length is written as two bytes.
	 */
	public final void writeTo(DataOutputStream dos) throws IOException {
		dos.writeByte(dateKey.month);
		dos.writeByte(dateKey.day);
		// readFrom reads the length back unsigned, so lengths from 0 to 65535 round-trip.
		dos.writeShort(title.length());
		for(int i = 0; i < title.length(); i++) {
			// Each char takes two bytes.
			dos.writeChar(title.charAt(i));
		}
		dos.writeByte(repeatCode);
		dos.writeBoolean(enabled);
		dos.writeByte(dueDate.month);
		dos.writeByte(dueDate.day);
		dos.writeByte(priority);
		dos.writeBoolean(active);
		dos.writeBoolean(done);
		dos.writeByte(createdDate.month);
		dos.writeByte(createdDate.day);
		dos.writeByte(dueTime.hours);
		dos.writeByte(dueTime.minutes);
		dos.writeByte(endDate.month);
		dos.writeByte(endDate.day);
	}

	public final void readFrom(DataInputStream dis) throws IOException {
		dateKey.month = dis.readByte();
		dateKey.day = dis.readByte();
		// iconIndex is not in the stream; every read sets it to 2.
		iconIndex = 2;
		int titleSize = dis.readUnsignedShort();
		title = new StringBuffer(titleSize);
		for(int i = 0; i < titleSize; i++) {
			title.append(dis.readChar());
		}
		repeatCode = dis.readByte();
		enabled = dis.readBoolean();
		// Java evaluates arguments left to right, so month is read before day, in the order they
		// were written.
		this.dueDate = new SimpleDate(1389, dis.readByte(), dis.readByte());
		priority =  dis.readByte();
		active = dis.readBoolean();
		done = dis.readBoolean();
		createdDate = new SimpleDate(1389, dis.readByte(), dis.readByte());
		dueTime = new Time(dis.readByte(), dis.readByte());
		this.endDate = new SimpleDate(1389, dis.readByte(), dis.readByte());
	}

	public final String getIconPath() {
		String dir = StorageUtil.sizeVariant == 1 ? "/a" : "/b";
		if (this.enabled)
			return new StringBuffer().append(dir).append("/i/chbo2.png").toString();
		return new StringBuffer().append(dir).append("/i/chbo.png").toString();
	}

	public final boolean canPlace(SimpleDate date) {
		return dateKey.compareTo(date) <= 0 ? true : false;
	}

	public final int getStatusFor(SimpleDate date) {
		boolean placed = canPlace(date);
		// Placed and disabled gives 1, not placed gives 2, and placed and enabled gives 3.
		if (placed && !this.enabled) {
			return 1;
		} else if (!placed) {
			return 2;
		}
		return 3;
	}
}
