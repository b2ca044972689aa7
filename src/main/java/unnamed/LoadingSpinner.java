package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.AppCanvas;
import sama.framework.app.StorageUtil;

/**
 * Multi-tap character entry: repeated presses of the same number key within one second cycle
 * through that key's characters, then the last one shown is committed.
 */
public final class LoadingSpinner
  extends BaseOverlay
  implements Runnable
{
  private Thread worker;
  private boolean running;
  private int key = -1;
  private int letterIndex;
  private static int highlightColor = 14255427;
  private static Image barImage = null;
  
  // glyph codes and characters cycled by each number key; the last entry is the digit itself
  private static short[][] faChars = {
      {-2, 33},
      {23, 22, 32, 34},
      {163, 159, 155, 151, 35},
      {165, 171, 36},
      {121, 117, 113, 109, 37},
      {131, 129, 127, 125, 123, 38},
      {147, 143, 139, 135, 39},
      {65, 57, 61, 51, 40},
      {89, 85, 81, 77, 73, 69, 41},
      {105, 101, 97, 93, 42}
  };
  
  /**
   * Rows line up with faChars, so faNames[key] must stay the same length as faChars[key] for every
   * key.
   */
  private static char[][] faNames = {
      {' ', '0'},
      {'.', '\u060c', ':', '1'},
      {'\u0628', '\u067e', '\u062a', '\u062b', '2'},
      {'\u0627', '\u0622', '3'},
      {'\u0633', '\u0634', '\u0635', '\u0636', '4'},
      {'\u062f', '\u0630', '\u0631', '\u0632', '\u0698', '5'},
      {'\u062c', '\u0686', '\u062d', '\u062e', '6'},
      {'\u0646', '\u0647', '\u0648', '\u064a', '7'},
      {'\u0641', '\u0642', '\u0643', '\u06af', '\u0644', '\u0645', '8'},
      {'\u0637', '\u0638', '\u0639', '\u063a', '9'}
  };
  
  // second key layout, same structure as above
  private static short[][] ArChars = {
	      {-2, 33},
	      {23, 22, 32, 34},
	      {147, 143, 139, 135, 35},
	      {165, 171, 163, 159, 155, 151, 36},
	      {105, 101, 97, 93, 37},
	      {121, 117, 113, 109, 38},
	      {131, 129, 127, 125, 123, 39},
	      {61, 51, 40},
	      {69, 65, 57, 41},
	      {89, 85, 81, 77, 73, 42}
  };
  
  /**
   * Rows line up with ArChars; this layout is never read here, since every lookup uses faChars and
   * faNames.
   */
  private static char[][] ArNames = {
	      {' ', '0'},
	      {'.', '\u060c', ':', '1'},
	      {'\u062c', '\u0686', '\u062d', '\u062e', '2'},
	      {'\u0627', '\u0622', '\u0628', '\u067e', '\u062a', '\u062b', '3'},
	      {'\u0637', '\u0638', '\u0639', '\u063a', '4'},
	      {'\u0633', '\u0634', '\u0635', '\u0636', '5'},
	      {'\u062f', '\u0630', '\u0631', '\u0632', '\u0698', '6'},
	      {'\u0648', '\u064a', '7'},
	      {'\u0645', '\u0646', '\u0647', '8'},
	      {'\u0641', '\u0642', '\u0643', '\u06af', '\u0644', '9'}
   };

  public LoadingSpinner() {}

  /**
   * The field the chosen letters are typed into.
   */
  private TextInputField textField;

  public LoadingSpinner(TextInputField textField) {
    this.textField = textField;
  }
  
  /**
   * Draws the popup of the current key's characters when start is true, otherwise asks the canvas
   * to repaint and so removes it; running follows start.
   */
  private synchronized void paintFrame(boolean start) {
    int cellWidth = 16 * StorageUtil.sizeVariant;
    running = start;
    
    Graphics g = getGraphics();
    if (start) {
      // Popup width grows with the key's character count, for example 4 characters at sizeVariant
      // 1 give 16 * 4 + 6 = 70.
      int popupWidth = cellWidth * faChars[key].length + 6;
      Rect rect = new Rect(-popupWidth, 0, popupWidth, 0);
      GraphicsUtil.drawClipped(g, null, rect);
      g.setColor(0);
      g.drawRect(-popupWidth, 0, popupWidth, 0);
      
      g.setColor(highlightColor);
      // Cells are laid out toward negative x, so letterIndex 0 sits one cell left of the origin.
      int selX = -(letterIndex + 1) * cellWidth;
      g.fillRect(selX - 3, 1, cellWidth + 2, -1);
      

      Theme font = null;
      if (StorageUtil.sizeVariant == 1) {
        font = FontSet.getInstance();
      } else {
        font = ArabicFont2.getInstance();
      }
      
      for (int i = 0; i < faChars[key].length; i++) {
        font.setTheme(i == letterIndex ? 1 : 0);
        int charY = 0 + (0 - font.height) / 2;
        int charX = -i * cellWidth - 3;
        // Centres each glyph inside its cell using the glyph's own width.
        charX -= (cellWidth - font.charWidth(faChars[key][i])) / 2;
        font.paintGlyph(g, charY, charX, faChars[key][i]);
      }
    } else {
      AppCanvas.repaintCurrent();
    }
  }
  
  /**
   * Waits one second after drawing; only the newest worker commits the character, so an older
   * thread woken after a later press returns without touching the text.
   */
  public final void run() {
    try {
      Thread thisThread = Thread.currentThread();
      paintFrame(true);
      AppCanvas.flushCanvas();
      Thread.sleep(1000L);
      
      // A later keypress replaces worker, which marks this thread as stale.
      if (worker != thisThread)
        return;
      textField.replaceLastChar(faNames[key][letterIndex]);
      key = -1;
      paintFrame(false);
    }
    catch (InterruptedException e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Same key while the popup is up advances the letter index, wrapping to 0 after the last entry; a
   * different key first commits the pending character, then starts a new cycle and appends its
   * first character.
   */
  public final void startAnimation(int newKey) {
    try {
      if ((newKey == key) && (running)) {
        // Never true here, because the enclosing condition already requires running.
        if (!running)
          return;
        letterIndex += 1;
        if (letterIndex == faChars[key].length) {
          letterIndex = 0;
        }
        worker = new Thread(this);
        worker.start();
        return;
      }
      
      // key is -1 at first and after stopAnimation or a commit by timeout, meaning there is no
      // pending character to commit.
      if (key != -1) {
    	textField.replaceLastChar(faNames[key][letterIndex]);
      }
      key = newKey;
      letterIndex = 0;
      paintFrame(false);
      worker = new Thread(this);
      worker.start();
      
      // Appended after the worker starts; the worker later overwrites this last character with the
      // one finally chosen.
      textField.appendChar(faNames[key][letterIndex]);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Commits the pending character and clears the state; nulling worker makes any sleeping worker
   * exit without writing.
   */
  public final void stopAnimation() {
    if (key == -1) {
      return;
    }
    textField.replaceLastChar(faNames[key][letterIndex]);
    key = -1;
    letterIndex = 0;
    paintFrame(false);
    worker = null;
  }
  
  public final void onHide() {}
}
