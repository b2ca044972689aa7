package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Bundle of drawing state passed to a component's draw call.
 */
public final class DrawContext {

	public int left;
	public int top;
	public int width;
	public int height;
	public Graphics graphics;
	public ReadBuffer layer;
	public Theme font;
	public int color;
	public int depth;
	public int fontIndex;
	public Image icon;
	
	public DrawContext(Graphics graphics, int depth, ReadBuffer layer, int top, 
			int width, Theme font, 	int left, int height, int color, int fontIndex) {
		 icon = null;
		 this.layer = layer;
		 this.top = top;
		 this.width = width;
		 this.left = left;
		 this.font = font;
		 this.height = height;
		 this.color = color;
		 this.depth = depth;
		 this.fontIndex = fontIndex;
		 this.graphics = graphics;
	}

	public final void setColor(int c) {
		this.color = c;
	}
	
	/**
	 * Applies this context's font theme before drawing, since the font instance may be shared.
	 */
	public final void render(Component component, int y , int right) {
		font.setTheme(fontIndex);
		component.draw(this, y, right);
	}

	public final Graphics getGraphics() {
		return graphics;
	}
	
}
