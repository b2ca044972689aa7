/*
 * Stand-in for a phone API: JSR-75 PIM (javax.microedition.pim), which MicroEmulator does not
 * provide. Only the members the program calls; the phone calendar is kept in memory.
 */
package javax.microedition.pim;

public class PIMException extends Exception {
    public PIMException() {
    }

    public PIMException(String message) {
        super(message);
    }
}
