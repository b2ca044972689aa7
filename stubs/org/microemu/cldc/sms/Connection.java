/*
 * Stand-in for a phone API: the "sms" protocol of MicroEmulator's Connector, which resolves
 * "sms://..." to this class. Sending is the phone network: this keeps every message sent (address
 * and text) in SENT and prints it.
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection {

    /** Every message sent, as String[] {address, text}, in order. */
    public static final Vector SENT = new Vector();

    private String url;

    private boolean closed;

    public javax.microedition.io.Connection open(String name) throws IOException {
        Connection connection = new Connection();
        connection.url = name;
        return connection;
    }

    public Message newMessage(String type) {
        if (!TEXT_MESSAGE.equals(type))
            throw new IllegalArgumentException("only text messages: " + type);
        Text message = new Text();
        message.setAddress(url);
        return message;
    }

    public void send(Message message) throws IOException {
        if (closed)
            throw new IOException("connection closed");
        // Without an address this sends to the URL; WMA throws IllegalArgumentException for an
        // incomplete message.
        String address = message.getAddress() != null ? message.getAddress() : url;
        String text = ((TextMessage) message).getPayloadText();
        synchronized (SENT) {
            SENT.addElement(new String[] {address, text});
        }
        System.out.println("[SMS stand-in] to " + address + ": " + text);
    }

    public void close() throws IOException {
        closed = true;
    }

    private static final class Text implements TextMessage {
        private String address;
        private String text;

        public void setAddress(String address) {
            this.address = address;
        }

        public String getAddress() {
            return address;
        }

        public void setPayloadText(String text) {
            this.text = text;
        }

        public String getPayloadText() {
            return text;
        }
    }
}
