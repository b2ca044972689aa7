/*
 * Picks one of 26 bundled calendar resources at random and reads a title and then a body from it
 * into a new Message, through one lazily created shared instance. If the resource is missing, the
 * message keeps whatever its constructor set. A read error is printed and the partly filled
 * message is still returned.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public final class CalendarLoader {

    private static CalendarLoader instance;

    public static CalendarLoader getInstance() {
        if (instance == null) {
            instance = new CalendarLoader();

        }

        return instance;
    }

    public final Message loadRandomCalendar() {
        Message message;

        InputStream input = null;

        DataInputStream dataInput = null;

        long now = System.currentTimeMillis();

        Random random = new Random(now);

        // The index runs from 1 to 26. For example, if nextInt gives 53, then 53 % 26 + 1 = 2, so
        // /cal/2.h is opened.
        int randomIndex = Math.abs(random.nextInt()) % 26 + 1;

        message = new Message(this);

        try {
            input = getClass().getResourceAsStream("/cal/" + randomIndex + ".h");

            if (input != null) {
                dataInput = new DataInputStream(input);

                message.title = StreamReader.read(dataInput);

                message.body = StreamReader.read(dataInput);

                input.close();
            }
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        return message;
    }
}
