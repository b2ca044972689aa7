/*
 * showMessage paints a text in a 100 by 100 box at the top-left of the canvas and pushes it to the
 * display. It then holds the calling thread for three seconds and redraws the current screen over
 * it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import sama.framework.app.AppCanvas;
import sama.framework.app.Application;

public final class MessageUtil {
    private static boolean debugEnabled = false;

    public static void logInfo(String message) {
    }

    public static void logWarning(String message) {
    }

    public static void showMessage(String message) {
        Graphics gfx = AppCanvas.getCanvasGraphics();
        gfx.setColor(16777215);
        gfx.fillRect(0, 0, 100, 100);
        gfx.setColor(0);
        gfx.drawString(message, 0, 0, Graphics.TOP | Graphics.LEFT);
        Application.appViewer.flushGraphics();
        try {
            Thread.sleep(3000);
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Redrawing the current screen and flushing again is what removes the box.
        AppCanvas.drawCurrent();
        Application.appViewer.flushGraphics();
    }
}
