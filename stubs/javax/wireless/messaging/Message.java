/*
 * Stand-in for a phone API: JSR-120 Wireless Messaging (javax.wireless.messaging), which
 * MicroEmulator does not provide. Only the members the program calls.
 */
package javax.wireless.messaging;

public interface Message {
    void setAddress(String address);

    String getAddress();
}
