/*
 * Turns text into an array of glyph codes for the custom fonts. encodeText first rewrites special
 * sequences inside the caller's buffer. It then walks the characters, toggling pass-through
 * sections at '^', marking spaces and line breaks, and reversing runs of number-range characters.
 * Letters take one of four glyphTable entries, chosen as their fontChars index times four plus a
 * form offset. encode and encodeWords both call encodeText with the range fixed at 39 to 49;
 * encodeWords first wraps Latin words in '^'.
 */
package unnamed;

public final class TextEncoder {

	/**
	 * A letter from this set sets newWord, so the letter after it takes an initial form.
	 */
	private static String nonJoining = "\u0627\u062f\u0630\u0631\u0632\u0698\u0648\u0622\u0624\u0623";
	/**
	 * The letters a to f are the single-character replacements encodeText makes for paired marks,
	 * so those replacements count as diacritics.
	 */
	private static String diacritics = "\u0651\u0652\u064e\u064f\u0650\u064b\u064c\u064dabcdef";
	private static char escapeChar = '^';

	public static short[] encode(String fontChars, short[] glyphTable,
			int numberStart, int numberEnd, StringBuffer rawText) {
		// The number-range arguments are ignored; 39 and 49 are always used.
		return encodeText(fontChars, glyphTable, 39, 49, rawText, true);
	}

	public static short[] encodeText(String fontChars, short[] glyphTable,
			int numberStart, int numberEnd, StringBuffer rawText,
			boolean replaceSpecials) {
		// The indexes are -1 when the character is absent, and inside a number run both count as
		// part of the run.
		short slashIndex = (short) fontChars.indexOf("/");
		short commaIndex = (short) fontChars.indexOf("\u060c");
		if (rawText == null)
			return null;
		if (replaceSpecials) {
			String[] pairs = { "\u0651\u064e", "\u0651\u0650", "\u0651\u064f",
					"\u0651\u064b", "\u0651\u064d", "\u0651\u064c", "\n\r",
					"\r\n", "\n", "\u200c", "\u200f", "\u06a9", "\u06cc",
					"\u0640", ",", "\u0649" };
			String[] updates = { "a", "b", "c", "d", "e", "f", "\r", "\r",
					"\r", " ", " ", "\u0643", "\u064a", "", "\u060c", "\u064a" };
			// Each pattern is replaced everywhere, rescanning from the start. The caller's buffer
			// is modified. "\n\r" and "\r\n" must come before "\n", or a pair would become two
			// "\r".
			for (int i = 0; i < pairs.length; ++i) {
				int index;
				while ((index = rawText.toString().indexOf(pairs[i])) > -1) {
					rawText.delete(index, index + pairs[i].length());
					rawText.insert(index, updates[i]);
				}
			}
		}
		// There is one slot per character left after replacement. Since several replacements
		// shorten the text, the array can be shorter than the original input.
		short[] visual = new short[rawText.length()];
		boolean newWord = true;
		boolean latinSection = false;
		char c = ' ';
		for (int i = 0; i < rawText.length(); ++i) {
			try {
				c = rawText.charAt(i);
				// A character not in fontChars gives -1. When numberStart is above -1 it reaches
				// glyphTable[-4], which throws, so the catch logs it and the slot stays 0.
				short index = (short) fontChars.indexOf(c);
				// the escape character toggles passing characters through unchanged
				if (c == TextEncoder.escapeChar) {
					latinSection = !latinSection;
					visual[i] = -5;
					continue;
				}
				if (latinSection) {
					visual[i] = (short) c;
					continue;
				}
				if (c == ' ') {
					visual[i] = -2;
					newWord = true;
					continue;
				}
				if (c == '\r') {
					visual[i] = -4;
					newWord = true;
					continue;
				}
				// Selects the character's block of four entries; index 5 gives entries 20 to 23.
				int startIndex = index << 2;
				// Characters whose index lies in the number range, plus '/' and the Arabic
				// comma, form runs that are written reversed. For "12/3" the slots get 3,/,2,1. i
				// then jumps past the run.
				if (index >= numberStart && index <= numberEnd) {
					// runs of digits and separators are written in reverse order
					int j = 0;
					while (i + j < rawText.length()
							&& ((index = (short) fontChars.indexOf(rawText
									.charAt(i + j))) >= numberStart && index <= numberEnd
									|| index == slashIndex || index == commaIndex))
						++j;
					int k = 0;
					while (k < j) {
						// Each slot takes offset 3 of the character at the mirrored position in
						// the run.
						visual[i + k] = glyphTable[(fontChars.indexOf(rawText
								.charAt(i + j - k - 1)) << 2) + 3];
						++k;
					}
					newWord = true;
					// Combined with the loop's ++i, this resumes at the first character after the
					// run.
					i += j - 1;
					continue;
				}
				// Characters below numberStart are shaped: offset 0 or 1 when a joinable character
				// follows, otherwise 3 or 2. The choice also depends on whether a new word is
				// starting.
				if (index < numberStart) {
					// Joining needs a next character that is not space or '\r' and is a shaped
					// letter or a diacritic. If the next character is a diacritic, the one after
					// it is also checked. So a letter followed by a mark and then a space or the
					// end of the text takes the unjoined form.
					if (i != rawText.length() - 1
							&& rawText.charAt(i + 1) != ' '
							&& rawText.charAt(i + 1) != '\r'
							&& (fontChars.indexOf(rawText.charAt(i + 1)) < numberStart || TextEncoder.diacritics
									.indexOf(rawText.charAt(i + 1)) != -1)
							&& (i != rawText.length() - 2
									&& (i >= rawText.length() - 2
											|| rawText.charAt(i + 2) != ' '
											&& rawText.charAt(i + 2) != '\r'
											&& (fontChars.indexOf(rawText
													.charAt(i + 2)) <= numberEnd
													|| TextEncoder.diacritics
															.indexOf(rawText
																	.charAt(i + 2)) != -1))
									|| TextEncoder.diacritics
											.indexOf(rawText.charAt(i + 1)) <= -1)) {
						if (newWord)
							visual[i] = glyphTable[startIndex];
						else
							visual[i] = glyphTable[startIndex + 1];
						newWord = false;
					} else {
						if (newWord)
							visual[i] = glyphTable[startIndex + 3];
						else
							visual[i] = glyphTable[startIndex + 2];

					}
					// Non-joining letters do not join to the following letter, so the next one
					// starts a new form.
					for (int l = 0; l < TextEncoder.nonJoining.length(); ++l) {
						if (c == TextEncoder.nonJoining.charAt(l))
							newWord = true;
					}
				} else {
					// Characters above the range take offset 3, plus 200 for diacritics; an entry
					// of 15 becomes 215. Results below 200 end the joining context.
					visual[i] = (short) ((TextEncoder.diacritics.indexOf(c) > -1 ? 200
							: 0) + glyphTable[startIndex + 3]);

					if (visual[i] < 200)
						newWord = true;
				}
			} catch (Exception e) {
				// After logging, the loop continues with the next character.
				MessageUtil.logInfo(new StringBuffer().append("error for:")
						.append(rawText).toString());
				MessageUtil.logInfo(new StringBuffer().append("error at: ")
						.append(i).toString());
				MessageUtil.logInfo(new StringBuffer().append("error char: ")
						.append(c).toString());
				MessageUtil.logInfo(new StringBuffer().append("error ascii: ")
						.append((byte) c).toString());
			}
		}
		return visual;
	}

	/**
	 * Latin words go into '^' sections, so encodeText passes them through as raw character codes.
	 */
	public static short[] encodeWords(String fontChars, short[] glyphTable,
			int numberStart, int numberEnd, StringBuffer rawText) {
		int length = rawText.length();
		StringBuffer cleaned = new StringBuffer();
		boolean inWord = false;
		char c;
		// wrap each run of Latin letters in escape characters
		for (int i = 0; i < length; ++i) {
			if ((((c = rawText.charAt(i)) >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'))
					&& !inWord && c != ' ') {
				inWord = true;
				cleaned.append('^');
				cleaned.append(c);
				++i;
				while (i < length) {
					if ((c = rawText.charAt(i)) == ' ' || c == '\n'
							|| c == '.') {
						cleaned.append('^');
						inWord = false;
						break;
					}
					cleaned.append(c);
					++i;
				}
			}
			if (i < length) {
				cleaned.append(c);
			}
		}
		// Closes a Latin run that reaches the end of the text.
		if (inWord)
			cleaned.append('^');
		return encodeText(fontChars, glyphTable, 39, 49, cleaned, true);
	}
}
