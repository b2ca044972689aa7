/*
 * Stand-in for a phone API: JSR-75 PIM (javax.microedition.pim), which MicroEmulator does not
 * provide. Only the members the program calls; the phone calendar is kept in memory.
 */
package javax.microedition.pim;

public abstract class PIM {
    public static final int EVENT_LIST = 2;
    public static final int READ_ONLY = 1;
    public static final int WRITE_ONLY = 2;
    public static final int READ_WRITE = 3;

    private static PIM instance;

    protected PIM() {
    }

    public static PIM getInstance() {
        if (instance == null)
            instance = new PIM() {
                // Mode is ignored here; JSR-75 enforces READ_ONLY and WRITE_ONLY.
                public PIMList openPIMList(int pimListType, int mode) throws PIMException {
                    if (pimListType != EVENT_LIST)
                        throw new PIMException("only the event list is available");
                    return new MemoryEventList();
                }
            };
        return instance;
    }

    public abstract PIMList openPIMList(int pimListType, int mode) throws PIMException;
}
