package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Draws glyph-index arrays right to left from a strip image whose column offsets are held in
 * offsets.
 */
public abstract class TextRenderer extends Theme
{

	public TextRenderer(int fontSize)
	{
		super(fontSize);
		boldEnabled = false;
	}

	public TextRenderer()
	{
		boldEnabled = false;
	}

	public final int paintGlyph(Graphics g, int baseline, int endX, short glyphIndex)
	{
		try
		{
			// -2 is a two-pixel space, -3 and -4 take no width, and values above 200 are marks
			// drawn over the previous glyph without moving the pen.
			if(glyphIndex == -2)
				return charWidth(glyphIndex);
			if(glyphIndex == -3 || glyphIndex == -4)
				return 0;
			// Glyph n spans offsets[n] to offsets[n+1], so offsets needs one more entry than there
			// are glyphs; a bad index is caught and draws nothing.
			int width = offsets[glyphIndex + 1] - offsets[glyphIndex];
			g.drawRegion(image, offsets[glyphIndex], 0, width, height, 0, endX - width, baseline, 20);
			return width;
		}
		catch(Exception e)
		{
			return 0;
		}
	}

	public final int paintTitle(Graphics g, int baseline, int centerX, short glyphs[])
	{
		// paintTitle passes centerX + width as the right edge, so the text starts at centerX;
		// paintBody centers it.
		int width = measureWidth(glyphs);
		paintFooter(g, baseline, centerX + width, glyphs);
		return width;
	}

	public final int paintBody(Graphics g, int baseline, int centerX, short glyphs[])
	{
		int width = measureWidth(glyphs);
		paintFooter(g, baseline, centerX + width / 2, glyphs);
		return width;
	}

	public final int paintFooter(Graphics g, int baseline, int endX, short glyphs[])
	{
		int x = endX;
		for(int i = 0; i < glyphs.length; i++)
		{
			short glyph = glyphs[i];
			if(glyph == -5)
			{
				// text between two -5 markers is drawn with the plain font
				int textIndex = i + 1;
				i++;
				FontSet2 cFont2 = FontSet2.getInstanceWithSize(currentColor);
				StringBuffer textBuffer = new StringBuffer();
				// A -5 with no closing -5 reads past the array and throws, since paintFooter has
				// no catch.
				while(glyphs[textIndex] != -5) 
				{
					textBuffer.append((char)glyphs[textIndex]);
					textIndex++;
				}
				int textWidth = cFont2.drawGlyphs(g, baseline, x, cFont2.toGlyphs(textBuffer));
				x -= textWidth;
				while(glyphs[i] != -5) 
					i++;
				continue;
			}
			if(glyph == -2)
				x -= 2;
			else
			if(glyph > 200)
			{
				short altGlyph = (short)(glyph - 200);
				// Marks above 200 are offset by one character width so they sit over the glyph
				// already drawn to the right.
				paintGlyph(g, baseline, x + charWidth(altGlyph), altGlyph);
			} else
			if(boldEnabled && (glyph == boldCodeA || glyph == boldCodeB))
			{
				// A bold letter gets a joined form only when the next real glyph, skipping one
				// mark, is headerCode, codeD or codeE.
				boolean failed = true;
				short nextGlyph2;
				if((nextGlyph2 = i + 1 < glyphs.length ? glyphs[i + 1] : -1) > 200)
				{
					nextGlyph2 = i + 2 < glyphs.length ? glyphs[i + 2] : -1;
					if(nextGlyph2 != headerCode && nextGlyph2 != codeD && nextGlyph2 != codeE)
						failed = false;
				} else
				if(nextGlyph2 != headerCode && nextGlyph2 != codeD && nextGlyph2 != codeE)
					failed = false;
				if(!failed)
					x -= paintGlyph(g, baseline, x, glyph);
				else
				{
					// The joined form is glyphOffset plus 0, 2 or 4 for boldCodeA and 1, 3 or 5
					// for boldCodeB, for codeD, codeE and headerCode in turn.
					byte glyphIndex = 0;
					if(glyph == boldCodeA)
					{
						if(nextGlyph2 == codeD)
							glyphIndex = 0;
						else
						if(nextGlyph2 == codeE)
							glyphIndex = 2;
						else
						if(nextGlyph2 == headerCode)
							glyphIndex = 4;
					} else
					if(nextGlyph2 == codeD)
						glyphIndex = 1;
					else
					if(nextGlyph2 == codeE)
						glyphIndex = 3;
					else
					if(nextGlyph2 == headerCode)
						glyphIndex = 5;
					int letterWidth = paintGlyph(g, baseline, x, (short)(glyphOffset + glyphIndex));
					// A mark between the letter and its partner is drawn centered on the joined
					// letter, and both it and the partner are consumed.
					if(glyphs[i + 1] > 200)
					{
						short boldAlt = (short)(glyphs[i + 1] - 200);
						paintGlyph(g, baseline, x + charWidth(boldAlt) - letterWidth / 2, boldAlt);
						i++;
					}
					i++;
					x -= letterWidth;
				}
			} else
			{
				x -= paintGlyph(g, baseline, x, glyph);
			}
		}

		return endX - x;
	}

	public final int paintItem(Graphics g, int baseline, int x, ReadBuffer glyphs, int start, int end)
	{
		for(int i = start; i < end; i++)
		{
			short glyph = glyphs.readAt(i);
			if(glyph == -5)
			{
				// Here the index moves to the closing -5 first and the text is collected
				// backwards, so the plain-font run is drawn 2 px lower than in paintFooter.
				for(i++; glyphs.readAt(i) != -5; i++);
				FontSet2 cFont2 = FontSet2.getInstanceWithSize(currentColor);
				StringBuffer textBuffer = new StringBuffer();
				for(int textIndex = i - 1; glyphs.readAt(textIndex) != -5; textIndex--)
					textBuffer.insert(0, (char)glyphs.readAt(textIndex));

				int textWidth = cFont2.drawGlyphs(g, baseline + 2, x, cFont2.toGlyphs(textBuffer));
				x -= textWidth;
			} else
			if(glyph == -3 || glyph == -4)
				;
			else
			if(glyph == -2)
				x -= 2;
			else
			if(glyph > 200)
			{
				short altGlyph = (short)(glyph - 200);
				paintGlyph(g, baseline, x + charWidth(altGlyph), altGlyph);
			} else
			if(boldEnabled && (glyph == boldCodeA || glyph == boldCodeB))
			{
				boolean failed = true;
				short nextGlyph2;
				if((nextGlyph2 = glyphs.readAt(i + 1)) > 200)
				{
					nextGlyph2 = glyphs.readAt(i + 2);
					if(nextGlyph2 != headerCode && nextGlyph2 != codeD && nextGlyph2 != codeE)
						failed = false;
				} else
				if(nextGlyph2 != headerCode && nextGlyph2 != codeD && nextGlyph2 != codeE)
					failed = false;
				if(!failed)
					x -= paintGlyph(g, baseline, x, glyph);
				else
				{
					byte glyphIndex = 0;
					if(glyph == boldCodeA)
					{
						if(nextGlyph2 == codeD)
							glyphIndex = 0;
						else
						if(nextGlyph2 == codeE)
							glyphIndex = 2;
						else
						if(nextGlyph2 == headerCode)
							glyphIndex = 4;
					} else
					if(nextGlyph2 == codeD)
						glyphIndex = 1;
					else
					if(nextGlyph2 == codeE)
						glyphIndex = 3;
					else
					if(nextGlyph2 == headerCode)
						glyphIndex = 5;
					int letterWidth = paintGlyph(g, baseline, x, (short)(glyphOffset + glyphIndex));
					if(glyphs.readAt(i + 1) > 200)
					{
						short boldAlt = (short)(glyphs.readAt(i + 1) - 200);
						paintGlyph(g, baseline, x + charWidth(boldAlt) - letterWidth / 2, boldAlt);
						i++;
					}
					i++;
					x -= letterWidth;
				}
			} else
			{
				x -= paintGlyph(g, baseline, x, glyph);
			}
		}

		// Unlike paintFooter this always returns 0, not the width drawn.
		return 0;
	}

	public final int measureWidth(short glyphs[])
	{
		int width = 0;
		try
		{
			for(int i = 0; i < glyphs.length; i++)
			{
				short glyph = glyphs[i];
				if(glyph == -5)
				{
					int textIndex = i + 1;
					i++;
					FontSet2 font = FontSet2.getInstanceWithSize(currentColor);
					StringBuffer temp = new StringBuffer();
					for(; glyphs[textIndex] != -5; textIndex++)
						temp.append((char)glyphs[textIndex]);

					width += font.measure(font.toGlyphs(temp));
					for(glyph = glyphs[i]; glyph != -5;)
					{
						i++;
						glyph = glyphs[i];
					}

				} else
				if(glyph == -2)
					width += 2;
				else
				if(glyph > 200 || glyph == -3 || glyph == -4);
				else
					width += offsets[glyph + 1] - offsets[glyph];
			}

		}
		catch(Exception e) { }
		return width;
	}

	public final int charWidth(short glyphIndex)
	{
		// Width is 2 for -2, 0 for marks and -3/-4, else the offsets span.
		int charWidth = glyphIndex != -2 ? glyphIndex <= 200 && glyphIndex != -3 && glyphIndex != -4 ? offsets[glyphIndex + 1] - offsets[glyphIndex] : 0 : 2;
		return charWidth;
	}

	public final int measureText(ReadBuffer words, int startOffset, int endOffset)
	{
		int width = 0;
		FontSet2 f = FontSet2.getInstance();
		try
		{
			for(int i = startOffset; i < endOffset; i++)
			{
				int next = words.readAt(i);
				if(next == -5)
				{
					i++;
					short nw = words.readAt(i);
					while(nw != -5) 
					{
						// Plain-font runs are measured with the default FontSet2, not the one for
						// currentColor that painting uses.
						width += f.charWidth((char)nw);
						i++;
						nw = words.readAt(i);
					}
				} else
				if(next > 200 || next == -3 || next == -4);
				else
				if(next == -2)
					width += 2;
				else
					width += offsets[next + 1] - offsets[next];
			}

		}
		catch(Exception e) { }
		return width;
	}

	public short[] stringToGlyphs(String text)
	{
		return bufferToGlyphs(new StringBuffer(text));
	}

	public abstract short[] encode(String s);

	public abstract short[] bufferToGlyphs(StringBuffer stringbuffer);

	protected boolean boldEnabled;
	protected short boldCodeA;
	protected short boldCodeB;
	protected short headerCode;
	protected short codeD;
	protected short codeE;
	protected int glyphOffset;
}
