/*
 * Loads the text for a calendar day from the resource /cal/m<month>_<day>.c, so month 3, day 14
 * reads /cal/m3_14.c. readTextResource returns an empty buffer when the resource is missing, fails
 * to read, or holds fewer than 3 characters. loadText then drops the first character and turns
 * every carriage return into a space and every '-' into the Arabic comma U+060C.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class TextLoader {

	public static StringBuffer loadText(SimpleDate date) {
		StringBuffer buf;

		if ((buf = readTextResource(date)) == null)
			return new StringBuffer("");
		buf.delete(0, 1);

		int pos;
		// The search restarts from the front after each swap; it ends because the inserted
		// character is never the one being searched for.
		while ((pos = buf.toString().indexOf("\r")) > -1) {
			buf.delete(pos, pos + 1);
			buf.insert(pos, " ");
		}

		while ((pos = buf.toString().indexOf("-")) > -1) {
			buf.delete(pos, pos + 1);
			buf.insert(pos, "\u060c");
		}

		return buf;
	}

	public static StringBuffer readTextResource(SimpleDate date) {
		StringBuffer text = new StringBuffer();
		try {
			InputStream inputStream = TextLoader.class
					.getResourceAsStream(new StringBuffer()
							.append("/cal/m")
							.append(date.month)
							.append("_")
							.append(date.day)
							.append(".c")
							.toString());
			if (inputStream != null) {
				DataInputStream dis = new DataInputStream(inputStream);
				text = StreamReader.read(dis);
				inputStream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Results shorter than 3 characters count as no text.
		if (text.length() < 3) {
			text = new StringBuffer();
		}
		return text;
	}

}
