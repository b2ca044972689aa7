package sama.framework.app;

/**
 * Callback invoked when a popup screen completes; receives the screen that finished.
 */
public interface FinishListener {
    /**
     * The argument passed is the popup object that finished.
     */
    public void onFinished(Object result);
}
