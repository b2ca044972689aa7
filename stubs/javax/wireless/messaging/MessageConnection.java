/*
 * Stand-in for a phone API: JSR-120 Wireless Messaging (javax.wireless.messaging), which
 * MicroEmulator does not provide. Only the members the program calls.
 */
package javax.wireless.messaging;

import java.io.IOException;

public interface MessageConnection extends javax.microedition.io.Connection {
    String TEXT_MESSAGE = "text";

    Message newMessage(String type);

    void send(Message message) throws IOException;
}
