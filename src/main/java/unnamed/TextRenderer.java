package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Draws glyph-index arrays right to left from a strip image whose column offsets are held in
 * offsets.
 */
public abstract class TextRenderer extends Theme
{

	public TextRenderer(int color)
	{
		super(color);
		ligaturesEnabled = false;
	}

	public TextRenderer()
	{
		ligaturesEnabled = false;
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
			g.drawRegion(image, offsets[glyphIndex], 0, width, height, 0, endX - width, baseline, Graphics.TOP | Graphics.LEFT);
			return width;
		}
		catch(Exception e)
		{
			return 0;
		}
	}

	public final int paintLeftAligned(Graphics g, int baseline, int startX, short glyphs[])
	{
		// paintLeftAligned passes startX + width as the right edge, so the text starts at startX;
		// paintCentered centers it.
		int width = measureWidth(glyphs);
		paintRightAligned(g, baseline, startX + width, glyphs);
		return width;
	}

	public final int paintCentered(Graphics g, int baseline, int centerX, short glyphs[])
	{
		int width = measureWidth(glyphs);
		paintRightAligned(g, baseline, centerX + width / 2, glyphs);
		return width;
	}

	public final int paintRightAligned(Graphics g, int baseline, int endX, short glyphs[])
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
				FontSet2 latinFont = FontSet2.getInstanceFor(currentColor);
				StringBuffer textBuffer = new StringBuffer();
				// A -5 with no closing -5 reads past the array and throws, since paintRightAligned has
				// no catch.
				while(glyphs[textIndex] != -5) 
				{
					textBuffer.append((char)glyphs[textIndex]);
					textIndex++;
				}
				int textWidth = latinFont.drawGlyphs(g, baseline, x, latinFont.toGlyphs(textBuffer));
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
				short mark = (short)(glyph - 200);
				// Marks above 200 are offset by one character width so they sit over the glyph
				// already drawn to the right.
				paintGlyph(g, baseline, x + charWidth(mark), mark);
			} else
			if(ligaturesEnabled && (glyph == ligatureInitial || glyph == ligatureMedial))
			{
				// A ligature letter gets a joined form only when the next real glyph, skipping one
				// mark, is ligaturePartnerC, ligaturePartnerA or ligaturePartnerB.
				boolean joins = true;
				short partner;
				if((partner = i + 1 < glyphs.length ? glyphs[i + 1] : -1) > 200)
				{
					partner = i + 2 < glyphs.length ? glyphs[i + 2] : -1;
					if(partner != ligaturePartnerC && partner != ligaturePartnerA && partner != ligaturePartnerB)
						joins = false;
				} else
				if(partner != ligaturePartnerC && partner != ligaturePartnerA && partner != ligaturePartnerB)
					joins = false;
				if(!joins)
					x -= paintGlyph(g, baseline, x, glyph);
				else
				{
					// The joined form is ligatureBase plus 0, 2 or 4 for ligatureInitial and 1, 3
					// or 5 for ligatureMedial, for ligaturePartnerA, ligaturePartnerB and
					// ligaturePartnerC in turn.
					byte variant = 0;
					if(glyph == ligatureInitial)
					{
						if(partner == ligaturePartnerA)
							variant = 0;
						else
						if(partner == ligaturePartnerB)
							variant = 2;
						else
						if(partner == ligaturePartnerC)
							variant = 4;
					} else
					if(partner == ligaturePartnerA)
						variant = 1;
					else
					if(partner == ligaturePartnerB)
						variant = 3;
					else
					if(partner == ligaturePartnerC)
						variant = 5;
					int letterWidth = paintGlyph(g, baseline, x, (short)(ligatureBase + variant));
					// A mark between the letter and its partner is drawn centered on the joined
					// letter, and both it and the partner are consumed.
					if(glyphs[i + 1] > 200)
					{
						short mark = (short)(glyphs[i + 1] - 200);
						paintGlyph(g, baseline, x + charWidth(mark) - letterWidth / 2, mark);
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
				// backwards, so the plain-font run is drawn 2 px lower than in paintRightAligned.
				for(i++; glyphs.readAt(i) != -5; i++);
				FontSet2 latinFont = FontSet2.getInstanceFor(currentColor);
				StringBuffer textBuffer = new StringBuffer();
				for(int textIndex = i - 1; glyphs.readAt(textIndex) != -5; textIndex--)
					textBuffer.insert(0, (char)glyphs.readAt(textIndex));

				int textWidth = latinFont.drawGlyphs(g, baseline + 2, x, latinFont.toGlyphs(textBuffer));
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
				short mark = (short)(glyph - 200);
				paintGlyph(g, baseline, x + charWidth(mark), mark);
			} else
			if(ligaturesEnabled && (glyph == ligatureInitial || glyph == ligatureMedial))
			{
				boolean joins = true;
				short partner;
				if((partner = glyphs.readAt(i + 1)) > 200)
				{
					partner = glyphs.readAt(i + 2);
					if(partner != ligaturePartnerC && partner != ligaturePartnerA && partner != ligaturePartnerB)
						joins = false;
				} else
				if(partner != ligaturePartnerC && partner != ligaturePartnerA && partner != ligaturePartnerB)
					joins = false;
				if(!joins)
					x -= paintGlyph(g, baseline, x, glyph);
				else
				{
					byte variant = 0;
					if(glyph == ligatureInitial)
					{
						if(partner == ligaturePartnerA)
							variant = 0;
						else
						if(partner == ligaturePartnerB)
							variant = 2;
						else
						if(partner == ligaturePartnerC)
							variant = 4;
					} else
					if(partner == ligaturePartnerA)
						variant = 1;
					else
					if(partner == ligaturePartnerB)
						variant = 3;
					else
					if(partner == ligaturePartnerC)
						variant = 5;
					int letterWidth = paintGlyph(g, baseline, x, (short)(ligatureBase + variant));
					if(glyphs.readAt(i + 1) > 200)
					{
						short mark = (short)(glyphs.readAt(i + 1) - 200);
						paintGlyph(g, baseline, x + charWidth(mark) - letterWidth / 2, mark);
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

		// Unlike paintRightAligned this always returns 0, not the width drawn.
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
					FontSet2 font = FontSet2.getInstanceFor(currentColor);
					StringBuffer textBuffer = new StringBuffer();
					for(; glyphs[textIndex] != -5; textIndex++)
						textBuffer.append((char)glyphs[textIndex]);

					width += font.measure(font.toGlyphs(textBuffer));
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
		return glyphIndex != -2 ? glyphIndex <= 200 && glyphIndex != -3 && glyphIndex != -4 ? offsets[glyphIndex + 1] - offsets[glyphIndex] : 0 : 2;
	}

	public final int measureText(ReadBuffer glyphs, int startOffset, int endOffset)
	{
		int width = 0;
		FontSet2 latinFont = FontSet2.getInstance();
		try
		{
			for(int i = startOffset; i < endOffset; i++)
			{
				int glyph = glyphs.readAt(i);
				if(glyph == -5)
				{
					i++;
					short latinChar = glyphs.readAt(i);
					while(latinChar != -5) 
					{
						// Plain-font runs are measured with the default FontSet2, not the one for
						// currentColor that painting uses.
						width += latinFont.charWidth((char)latinChar);
						i++;
						latinChar = glyphs.readAt(i);
					}
				} else
				if(glyph > 200 || glyph == -3 || glyph == -4);
				else
				if(glyph == -2)
					width += 2;
				else
					width += offsets[glyph + 1] - offsets[glyph];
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

	protected boolean ligaturesEnabled;
	protected short ligatureInitial;
	protected short ligatureMedial;
	protected short ligaturePartnerC;
	protected short ligaturePartnerA;
	protected short ligaturePartnerB;
	protected int ligatureBase;
}
