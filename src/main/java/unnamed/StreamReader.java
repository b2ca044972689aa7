/*
 * Decodes a string from a stream: a four-byte little-endian character count, then two bytes per
 * character, low byte first, each holding the character plus one; read only delegates to
 * readString.
 */
package unnamed;

public final class StreamReader {

	public static java.lang.StringBuffer readString( java.io.DataInputStream dis ) throws java.io.IOException {

		int countByte0 = dis.readUnsignedByte();
		int countByte1 = dis.readUnsignedByte();
		int countByte2 = dis.readUnsignedByte();
		int countByte3 = dis.readUnsignedByte();

		// Character count as stored by the file format
		final int nChars = ( ( ( ( ( countByte3 << 8 ) + countByte2 ) << 8 ) + countByte1 ) << 8 ) + countByte0;

		final java.lang.StringBuffer str = new java.lang.StringBuffer();

		for ( int i = 0; i < nChars; ++i ) {

			final int lowByte = dis.readUnsignedByte(); // low-byte first
			final int highByte = dis.readUnsignedByte();

			// Example: bytes 0x42, 0x00 give 'A'; a pair 0, 0 wraps to 0xFFFF.
			final char c = ( char ) ( ( highByte << 8 ) + lowByte - 1 );

			str.append( c );

		}

		return str;

	}

	public static java.lang.StringBuffer read( java.io.DataInputStream dis ) throws java.io.IOException {
		return readString( dis );
	}

}
