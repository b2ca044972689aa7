package unnamed;

/**
 * Sends a text message by SMS on a background thread and tells the success or failure listener.
 */
public final class SmsSender implements Runnable
{
    private String message;
    private String address;
    private sama.framework.app.FinishListener successListener;
    private sama.framework.app.FinishListener failureListener;
    private int attempts = 0;


    public SmsSender(String message, String address, sama.framework.app.FinishListener successListener, sama.framework.app.FinishListener failureListener)
    {
        this.message = message;
        this.address = address;
        this.successListener = successListener;
        this.failureListener = failureListener;
        // The thread starts inside the constructor, so every field it reads has to be assigned
        // above this line.
        new Thread(this).start();
    }


    public final void run()
    {
        try
        {
            javax.wireless.messaging.MessageConnection client = null;
            // This local shadows the address field, so from here on the name means the full URL.
            String address = "sms://" + this.address;

            try
            {
                client = (javax.wireless.messaging.MessageConnection) javax.microedition.io.Connector.open(address);
            }
            catch (java.io.IOException ex)
            {
                // A failed open is only logged here; client stays null, so the send step below
                // throws and reports the failure through its catch.
                System.out.println("Client connection could not be obtained");
                ex.printStackTrace();
            }

            // Send message.
            try
            {
                javax.wireless.messaging.TextMessage msg = (javax.wireless.messaging.TextMessage) client.newMessage(javax.wireless.messaging.MessageConnection.TEXT_MESSAGE);
                msg.setAddress(address);
                msg.setPayloadText(message);
                client.send(msg);
            }
            catch (Exception ex)
            {
                if (failureListener != null)
                {
                    failureListener.onFinished(this);
                }
                ex.printStackTrace();
                // Returning here skips the success callback, so exactly one listener is called for
                // a failed send.
                return;
            }
        }
        catch (Exception ex)
        {
            if (failureListener != null)
            {
                failureListener.onFinished(this);
            }
            return;
        }

        // Only reached when send returned without throwing.
        if (successListener != null)
        {
            successListener.onFinished(this);
        }
    } // run
} // SmsSender
