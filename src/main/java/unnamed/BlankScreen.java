package unnamed;

public class BlankScreen extends BaseOverlay {
    public BlankScreen() {
        super(null);
        ready = true;
    }

    protected final int getPriority() {
        return 0;
    }

    public final void reset() {
    }
}
