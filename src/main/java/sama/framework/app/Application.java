package sama.framework.app;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.BaseItem;
import unnamed.PeriodicGarbageCollector;

/**
 * Base MIDlet that manages the {@link AppCanvas} lifecycle and the root screen.
 */
public abstract class Application extends MIDlet {

    /**
     * Set by the constructor and cleared by quitApp; the static helpers dereference it, so they
     * must not run after quitApp.
     */
    public static Application instance = null;
    /**
     * Canvas hosting the current screen.
     */
    public static AppCanvas appViewer = null;
    public static BaseItem skin = null;
    public static boolean isArabic = false;
    /**
     * Set when the canvas is hidden and cleared by the first key or pointer press that follows,
     * which also resets gc.
     */
    public static boolean paused = false;
    /**
     * Reset on start-up and on the first input after a pause; marked hidden when the canvas is hidden.
     */
    public static PeriodicGarbageCollector gc;
    /**
     * Only ever set, on the first pointer press; a device is never marked non-touch again.
     */
    public static boolean touchScreenPhone = false;
    public static boolean hasLowMemory;

    /**
     * Creates a new instance of the Application class.
     * Initializes the singleton instance.
     */
    public Application() {
        instance = this;
        gc = new PeriodicGarbageCollector();
        gc.start();
    }

    /**
     * Called at start-up to create {@link AppCanvas} if not exist.
     *
     * @see #getPortlet()
     */
    public void startApp() {
        // The first start builds the canvas and root screen; a resume after pauseApp only re-shows
        // the existing canvas, so screen state survives a pause.
        if (appViewer == null) {
            appViewer = new AppCanvas();
            Display display = Display.getDisplay(this);
            // The canvas is made current before setScreen so the first screen's repaint and flush
            // go to a visible display.
            display.setCurrent(appViewer);
            appViewer.setScreen(this.getPortlet());
        } else {
            Display.getDisplay(this).setCurrent(appViewer);
        }
    }

    public static void showOtherForm(Displayable displayable) {
        // The current screen is notified before the switch; this throws if no screen has been set
        // yet.
        AppCanvas.getScreen().onHide();
        Display.getDisplay(instance).setCurrent(displayable);
    }

    public static void showSamaForm() {
        // The screen is told it is shown before the canvas is made current again.
        AppCanvas.getScreen().onShow();
        Display.getDisplay(instance).setCurrent(appViewer);
    }

    /**
     * Returns the first screen shown on the {@link AppCanvas}.
     *
     * @return the default screen
     */
    public abstract BaseScreen getPortlet();

    /**
     * Notifies the MIDlet manager that the application is paused.
     */
    public void pauseApp() {
        instance.notifyPaused();
    }

    /**
     * Notifies destruction to the MIDlet manager.
     *
     * @param unconditional ignored force flag
     */
    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }

    /**
     * Destroys the application and releases resources.
     */
    public static void quitApp() {
        // Cleared first so a later startApp on a stale call path would build a new canvas.
        appViewer = null;
        instance.destroyApp(true);
        instance.notifyDestroyed();
        // Any static helper called after this throws a NullPointerException.
        instance = null;
    }

    public static void hide() {
        try {
            // Exceptions from the platform are swallowed, so hiding never fails the caller.
            Display.getDisplay(instance).setCurrent(null);
        } catch (Exception ex) {
        }
    }

    public static void unhide() {
        Display.getDisplay(instance).setCurrent(appViewer);
    }

}
