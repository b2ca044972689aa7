/*
 * Carries everything a Component needs to draw one range: the graphics target, page index, layer,
 * start and end, font and font theme, line width, word gap and color, plus an icon that starts out
 * null. render sets the font to this context's theme before calling the component's draw. That way
 * the component draws with this theme, whatever the shared font was last set to.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DrawContext {

	public int lineWidth;
	public int start;
	public int end;
	public int wordGap;
	public Graphics graphics;
	public ReadBuffer layer;
	public Theme font;
	public int color;
	public int pageIndex;
	public int fontTheme;
	public Image icon;
	
	public DrawContext(Graphics graphics, int pageIndex, ReadBuffer layer, int start, 
			int end, Theme font, 	int lineWidth, int wordGap, int color, int fontTheme) {
		 icon = null;
		 this.layer = layer;
		 this.start = start;
		 this.end = end;
		 this.lineWidth = lineWidth;
		 this.font = font;
		 this.wordGap = wordGap;
		 this.color = color;
		 this.pageIndex = pageIndex;
		 this.fontTheme = fontTheme;
		 this.graphics = graphics;
	}

	public final void setColor(int c) {
		this.color = c;
	}
	
	public final void render(Component component, int y , int right) {
		font.setTheme(fontTheme);
		component.draw(this, y, right);
	}

	public final Graphics getGraphics() {
		return graphics;
	}
	
}
