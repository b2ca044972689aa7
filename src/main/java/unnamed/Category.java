/*
 * Holds one category record (an index, name text and a small type code) and moves it to and from a
 * binary stream. read consumes the fields in exactly the order write emits them: int index,
 * one-byte char count, the chars, then the type byte.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Category {
	public static String[] iconPaths = {"/i/ca1", "/i/ca2", "/i/ca3", "/i/ca4", "/i/ca5"};

	public int index;
	public StringBuffer name;
	public byte type;

	public Category(final StringBuffer name, final int type) {
		index = -1;
		this.name = name;
		this.type = ((byte)type);
	}

	public Category() {
		
	}

	public static Category read(final DataInputStream stream) throws IOException {
		Category category;
		(category = new Category()).index = stream.readInt();
		// This is a signed byte taken from the length field that write emits, so a value of zero
		// or below leaves name empty.
		final byte length = stream.readByte();
		category.name = new StringBuffer();

		for(int i = 0; i < length; ++i) {
			category.name.append(stream.readChar());
		}

		category.type = stream.readByte();
		return category;
	}

	public final void write(final DataOutputStream stream) throws IOException {
		stream.writeInt(index);
		stream.writeByte(name.length());

		for(int i = 0; i < name.length(); ++i) {
			stream.writeChar(name.charAt(i));
		}

		stream.writeByte(type);
	}
}
