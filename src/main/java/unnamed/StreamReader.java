package unnamed;

public final class StreamReader {

	public static java.lang.StringBuffer readString( java.io.DataInputStream dis ) throws java.io.IOException {

		int b0 = dis.readUnsignedByte();
		int b1 = dis.readUnsignedByte();
		int b2 = dis.readUnsignedByte();
		int b3 = dis.readUnsignedByte();

		// Character count as stored by the file format
		final int nChars = ( ( ( ( ( b3 << 8 ) + b2 ) << 8 ) + b1 ) << 8 ) + b0;

		final java.lang.StringBuffer str = new java.lang.StringBuffer();

		for ( int i = 0; i < nChars; ++i ) {

			final int n0 = dis.readUnsignedByte(); // low-byte first
			final int n1 = dis.readUnsignedByte();

			// Little-endian UTF-16 stored plus one.
			final char c = ( char ) ( ( n1 << 8 ) + n0 - 1 );

			str.append( c );

		}

		return str;

	}

	public static java.lang.StringBuffer read( java.io.DataInputStream dis ) throws java.io.IOException {
		return readString( dis );
	}

}
