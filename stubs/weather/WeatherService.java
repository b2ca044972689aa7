package weather;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the weather service that unnamed.AboutScreen asks (the real one cannot be had): a
 * small HTTP server on the loopback address that answers {@code GET /weather?city=<key>} with the
 * reading for that city from a plain data file, read again on every request.
 *
 * <p>Data file: a {@code [city key]} line starts a city (the keys are WeatherConfig's city names),
 * followed by {@code key=value} lines; {@code #} starts a comment. The reply is that city's
 * {@code key=value} lines as text/plain UTF-8, after a {@code city=<key>} line; an unknown city
 * gets 404 and {@code error=unknown city}.
 *
 * <p>Usage: {@code java weather.WeatherService [port [data file]]}, default port 8089 and file
 * stubs/weather/weather.txt. The program then needs the setting
 * {@code weather-url=http://127.0.0.1:<port>/weather} (a -D system property or a JAD attribute).
 */
public final class WeatherService implements HttpHandler {
    private final File data;

    private WeatherService(File data) {
        this.data = data;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File data = new File(args.length > 1 ? args[1] : "stubs/weather/weather.txt");
        if (!data.isFile()) {
            System.err.println("weather: no data file " + data);
            System.exit(1);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/weather", new WeatherService(data));
        server.start();
        System.out.println("weather: serving " + data + " at http://127.0.0.1:" + port + "/weather");
    }

    public void handle(HttpExchange exchange) throws IOException {
        String city = null;
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            String[] pairs = query.split("&");
            for (int i = 0; i < pairs.length; i++) {
                if (pairs[i].startsWith("city=")) {
                    city = URLDecoder.decode(pairs[i].substring(5), "UTF-8");
                }
            }
        }
        Map<String, String> readings = load();
        String reading = city == null ? null : readings.get(city);
        int status = reading == null ? 404 : 200;
        String body = reading == null ? "error=unknown city\n" : "city=" + city + "\n" + reading;
        System.out.println("weather: " + exchange.getRequestURI() + " -> " + status);
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** City key to its "key=value" lines. */
    private Map<String, String> load() throws IOException {
        Map<String, String> readings = new HashMap<String, String>();
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(data), "UTF-8"));
        try {
            String city = null;
            StringBuilder lines = new StringBuilder();
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#")) {
                    continue;
                }
                if (line.startsWith("[") && line.endsWith("]")) {
                    if (city != null) {
                        readings.put(city, lines.toString());
                    }
                    city = line.substring(1, line.length() - 1).trim();
                    lines.setLength(0);
                } else if (city != null && line.indexOf('=') > 0) {
                    lines.append(line).append('\n');
                }
            }
            if (city != null) {
                readings.put(city, lines.toString());
            }
        } finally {
            in.close();
        }
        return readings;
    }
}
