/*
 * Stand-in for a phone API: JSR-75 PIM (javax.microedition.pim), which MicroEmulator does not
 * provide. Only the members the program calls; the phone calendar is kept in memory.
 */
package javax.microedition.pim;

public interface Event extends PIMItem {
    int ALARM = 100;
    int CLASS = 101;
    int END = 102;
    int LOCATION = 103;
    int START = 106;
    int SUMMARY = 107;
}
