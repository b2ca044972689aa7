package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.AppCanvas;
import sama.framework.app.Application;
import sama.framework.app.TextScreen;

/**
 * Weather screen (main menu "weather"): shows WeatherConfig's last reading for the chosen city,
 * opens the city chooser MenuScreen3, and updates the reading from the weather service over HTTP.
 * The service's address comes from the application property (or system property) "weather-url";
 * it is asked GET url?city=<city key> and answers plain "key=value" lines named after
 * WeatherConfig's fields (tempRange, humidity, windSpeed, pressure, visibility, dewPoint, uvIndex,
 * feelsLike, sunrise, sunset, observationTime).
 */
public final class AboutScreen extends ScreenWithPanel implements Runnable {
    /**
     * The address is looked up in the application properties first, then in the system properties.
     * An empty value counts as unset.
     */
    public static final String URL_PROPERTY = "weather-url";

    // true while an update runs, so a second one is not started
    private boolean loading;

    public AboutScreen() {
        super(WeatherConfig.getInstance().getCityNameGlyphs(), null, (byte) 0);
    }

    protected final void populate() {
        WeatherConfig config = WeatherConfig.getInstance();
        StringBuffer text = new StringBuffer();
        text.append("دما: ").append(config.tempRange)
            .append("\nدمای محسوس: ").append(config.feelsLike)
            .append("\nرطوبت: ").append(config.humidity)
            .append("\nسرعت باد: ").append(config.windSpeed)
            .append("\nفشار هوا: ").append(config.pressure)
            .append("\nمیدان دید: ").append(config.visibility)
            .append("\nنقطه شبنم: ").append(config.dewPoint)
            .append("\nشاخص پرتو فرابنفش: ").append(config.uvIndex)
            .append("\nطلوع آفتاب: ").append(config.sunrise)
            .append("\nغروب آفتاب: ").append(config.sunset)
            .append('\n');
        // The year code is 0 until the first update and after a change of city.
        if (config.updateYear == 0) {
            text.append("برای دریافت وضعیت آب و هوای این شهر، گزینه به روز رسانی را انتخاب کنید.");
        } else {
            text.append("زمان اندازه گیری: ").append(config.observationTime)
                .append("\nآخرین به روز رسانی: ").append(config.updateDate).append(' ')
                .append(new Time(config.updateHour, config.updateMinute));
        }
        // bufferToGlyphs keeps the '^' marks around the Latin units of the stored values
        short[] glyphs = FontSet.getInstance().bufferToGlyphs(text);
        // With low memory the text is laid out on the screen's own Graphics instead of the back
        // buffer, and a fixed colour is used.
        Graphics g = lowMemory ? getGraphics() : backBuffer.getGraphics();
        int color = (lowMemory || skin == null) ? 14803425 : CalendarScreen4.textColor;
        panel = new ScrollableList(g, getContentArea(), glyphs, FontSet.getInstance(), color, true, skin == null ? null : skin.icon);
    }

    /**
     * Back (command 1) on the left; the options menu holds choose city (2) and update (3), and
     * the fire key updates.
     */
    protected final void createMenus() {
        super.createMenus();
        short[] cityLabel = {165, 63, 152, 132, 164, 163, -2, 115, 54, 126};
        ActionItem update = new ActionItem(3, FontSet.getInstance().stringToGlyphs("به روز رسانی"));
        addItem(new ActionItem(2, cityLabel), 1);
        addItem(update, 1);
        // The update item sits in the options menu and is also bound to the fire key.
        setMenu(update);
    }

    /**
     * MenuScreen3 returns here with enableUpdate() after a city is chosen, so the title and the
     * text are rebuilt for that city.
     */
    public final void onShow() {
        super.onShow();
        if (updateEnabled) {
            reload();
        }
    }

    /**
     * Rebuilds the title and the panel from WeatherConfig and redraws the back buffer; the next
     * repaint shows it.
     */
    private void reload() {
        titleText = WeatherConfig.getInstance().getCityNameGlyphs();
        setup();
        enableUpdate();
        draw();
    }

    public final void onItemSelected(ActionItem item) {
        switch (item.getCommandId()) {
        case 1:
            canvas.setScreen(MainMenuScreen.getInstance());
            break;
        case 2:
            canvas.setScreen(new MenuScreen3(this));
            break;
        case 3:
            // loading is set on the key thread before the worker starts, so a quick second press
            // cannot start another request. run clears it.
            if (!loading) {
                loading = true;
                showProgress();
                new Thread(this).start();
            }
            break;
        }
    }

    /**
     * Asks the service for the chosen city, then fills and saves WeatherConfig and redraws; on a
     * failure the old reading stays and a message says so.
     */
    public final void run() {
        boolean ok;
        try {
            ok = update(WeatherConfig.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
            ok = false;
        }
        // It is cleared before the screen check, so an update can be started again even after the
        // user has left.
        loading = false;
        // The user may have left the screen while waiting.
        if (AppCanvas.getScreen() != this) {
            return;
        }
        if (ok) {
            reload();
            repaint();
        } else {
            // The current screen is painted into the skin's image so the message appears over it.
            // Closing the message returns here.
            Image image = skin == null ? null : skin.getTempImage();
            paintTo(image);
            short[] message = FontSet.getInstance().stringToGlyphs("ارتباط با سرویس آب و هوا برقرار نشد. لطفا بعدا دوباره امتحان کنید.");
            canvas.setScreen(new TextScreen(image, this, null, false, message, null, 100, null).getForm());
        }
    }

    private static boolean update(WeatherConfig config) throws IOException {
        String base = Application.instance.getAppProperty(URL_PROPERTY);
        if (base == null || base.length() == 0) {
            base = System.getProperty(URL_PROPERTY);
        }
        if (base == null || base.length() == 0) {
            System.out.println("weather: no " + URL_PROPERTY + " set");
            return false;
        }
        // A base of "x" gives "x?city=k". A base that already has a query, such as "x?a=1", gives
        // "x?a=1&city=k".
        String url = base + (base.indexOf('?') < 0 ? "?city=" : "&city=") + urlEncode(config.getCityName());
        HttpConnection connection = null;
        InputStream in = null;
        Hashtable reply = new Hashtable();
        try {
            connection = (HttpConnection) Connector.open(url);
            connection.setRequestMethod(HttpConnection.GET);
            // Any status other than 200 counts as a failure. The finally block still closes the
            // connection.
            if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
                return false;
            }
            in = connection.openInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] chunk = new byte[256];
            int n;
            // This reads until the end of the stream. The bytes are decoded only after all have
            // arrived, so a UTF-8 character split across two chunks still decodes.
            while ((n = in.read(chunk)) > 0) {
                bytes.write(chunk, 0, n);
            }
            parse(new String(bytes.toByteArray(), "UTF-8"), reply);
        } finally {
            if (in != null) {
                in.close();
            }
            if (connection != null) {
                connection.close();
            }
        }
        // Without tempRange the reply is not taken as a reading, and config keeps its old values.
        if (reply.get("tempRange") == null) {
            return false;
        }
        config.tempRange = value(reply, "tempRange", "", "--/--");
        config.humidity = value(reply, "humidity", "% ", "% --");
        config.windSpeed = value(reply, "windSpeed", "^m/s^ ", "^m/s^ --");
        config.pressure = value(reply, "pressure", "^mmhg^ ", "^mmhg^ --");
        config.visibility = value(reply, "visibility", "", "--");
        config.dewPoint = value(reply, "dewPoint", "", "--");
        config.uvIndex = value(reply, "uvIndex", "", "--/--");
        config.feelsLike = value(reply, "feelsLike", "", "--/--");
        config.sunrise = value(reply, "sunrise", "", "--/--");
        config.sunset = value(reply, "sunset", "", "--/--");
        // A missing or malformed time becomes 00:00 rather than failing the whole update.
        config.observationTime = parseTime((String) reply.get("observationTime"));
        // the time of this update
        SimpleDate today = CalendarUtil.today();
        Time now = Clock.now();
        config.updateDate = today;
        config.updateHour = (byte) now.hours;
        config.updateMinute = (byte) now.minutes;
        config.updateDay = (byte) today.day;
        config.updateMonth = (byte) today.month;
        // Only the last two digits of the year fit the byte; for example, 1403 stores 3.
        config.updateYear = (byte) (today.year % 100);
        // Every failure path above returns before any field of config changes, so a failed request
        // saves nothing.
        config.save();
        return true;
    }

    /** Splits "key=value" lines; other lines are ignored. */
    private static void parse(String text, Hashtable into) {
        int start = 0;
        while (start < text.length()) {
            // The last line needs no trailing newline, because end falls back to the text's
            // length. A '\r' before the newline is removed by trim.
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            String line = text.substring(start, end).trim();
            int eq = line.indexOf('=');
            // eq > 0 skips lines without '=' and lines with an empty key. For example, " humidity
            // = 40 " gives humidity -> 40.
            if (eq > 0) {
                into.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
            start = end + 1;
        }
    }

    /**
     * The value with its unit prefix, in the form of WeatherConfig's placeholders; Latin letters
     * are wrapped in the encoder's '^' marks.
     */
    private static String value(Hashtable reply, String key, String prefix, String missing) {
        String v = (String) reply.get(key);
        if (v == null || v.length() == 0) {
            return missing;
        }
        for (int i = 0; i < v.length(); i++) {
            char c = v.charAt(i);
            // One Latin letter anywhere wraps the whole value, so "N/A" becomes "^N/A^", while
            // "12.5" stays bare. With the prefix "^m/s^ ", a speed of 4 reads "^m/s^ 4".
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                v = "^" + v + "^";
                break;
            }
        }
        return prefix + v;
    }

    /** "HH:MM", or 00:00 when absent or malformed. */
    private static Time parseTime(String s) {
        try {
            // The string is split at the first ':', so " 6:05" gives 6 and 5. A null string, a
            // missing colon or non-digits all land in the catch.
            int colon = s.indexOf(':');
            return new Time(Integer.parseInt(s.substring(0, colon).trim()), Integer.parseInt(s.substring(colon + 1).trim()));
        } catch (Exception e) {
            return new Time();
        }
    }

    /** Percent-encodes the UTF-8 bytes of a city key. */
    private static String urlEncode(String s) throws IOException {
        byte[] bytes = s.getBytes("UTF-8");
        StringBuffer out = new StringBuffer();
        String hex = "0123456789ABCDEF";
        for (int i = 0; i < bytes.length; i++) {
            // The mask gives 0-255, since Java bytes are signed. For example, byte 0xD8 gives
            // "%D8" (13 -> 'D', 8 -> '8'), and a space gives "%20".
            int b = bytes[i] & 0xFF;
            if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9') || b == '-' || b == '_' || b == '.') {
                out.append((char) b);
            } else {
                out.append('%').append(hex.charAt(b >> 4)).append(hex.charAt(b & 15));
            }
        }
        return out.toString();
    }
}
