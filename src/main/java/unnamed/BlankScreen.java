/*
 * A content-less overlay with priority 0 and a reset that does nothing, marked ready on
 * construction.
 */
package unnamed;

public class BlankScreen extends BaseOverlay {
    protected boolean ready;

    public BlankScreen() {
        super(null, null);
        ready = true;
    }

    protected final int getPriority() {
        return 0;
    }

    public final void reset() {
    }
}
