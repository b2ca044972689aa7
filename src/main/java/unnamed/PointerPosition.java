package unnamed;

/**
 * Where a pointer was pressed, kept so that a later drag or release can be measured from it.
 */
public final class PointerPosition {

    /**
     * Not final: the press point can be overwritten in place rather than reallocated.
     */
    public int x;
    public int y;

    public PointerPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
