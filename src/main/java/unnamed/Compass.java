package unnamed;

/**
 * The Qibla direction of the prayer-time city (Settings.prayerCity), computed from the city's
 * coordinates and the Kaaba's on the sphere, and that city's name label.
 */
public final class Compass {

    /**
     * Degrees, north and east positive.
     */
    private static final double KAABA_LATITUDE = 21.4225;
    private static final double KAABA_LONGITUDE = 39.8262;

    /**
     * Latitude and longitude of each city, indexed like WeatherConfig's city names: 0 Mashhad,
     * then the province capitals of Settings.cityNameGlyphs (Arak .. Yasuj).
     */
    private static final double[][] CITY_COORDINATES = {
        {36.2605, 59.6168}, {34.0917, 49.6892}, {38.2498, 48.2933}, {37.5527, 45.0761},
        {32.6546, 51.6680}, {31.3183, 48.6706}, {33.6374, 46.4227}, {37.4747, 57.3290},
        {28.9234, 50.8203}, {32.8649, 59.2262}, {38.0800, 46.2919}, {35.6892, 51.3890},
        {33.4878, 48.3558}, {37.2808, 49.5832}, {29.4963, 60.8629}, {36.6736, 48.4787},
        {36.5633, 53.0601}, {35.5729, 53.3971}, {35.3219, 46.9862}, {32.3256, 50.8644},
        {29.5918, 52.5837}, {36.2797, 50.0049}, {34.6399, 50.8759}, {30.2839, 57.0834},
        {34.3142, 47.0650}, {36.8427, 54.4439}, {36.2605, 59.6168}, {27.1832, 56.2666},
        {34.7989, 48.5150}, {30.6682, 51.5880}};

    private static Compass instance = null;

    public static Compass getInstance() {
        if (instance == null)
            instance = new Compass();
        return instance;
    }

    private static int cityIndex() {
        int city = Settings.getInstance().prayerCity;
        // An out-of-range city falls back to index 0.
        if (city < 0 || city >= CITY_COORDINATES.length)
            city = 0;
        return city;
    }

    /**
     * The Qibla bearing in degrees clockwise from true north.
     */
    public final double getBearing() {
        double[] city = CITY_COORDINATES[cityIndex()];
        double lat = Math.toRadians(city[0]);
        double kaabaLat = Math.toRadians(KAABA_LATITUDE);
        // Initial great-circle bearing from the city toward the Kaaba, with the longitude
        // difference measured eastward.
        double dLon = Math.toRadians(KAABA_LONGITUDE - city[1]);
        double y = Math.sin(dLon) * Math.cos(kaabaLat);
        double x = Math.cos(lat) * Math.sin(kaabaLat) - Math.sin(lat) * Math.cos(kaabaLat) * Math.cos(dLon);
        double bearing = Math.toDegrees(atan2(y, x));
        // atan2 gives -180..180 degrees; for example, -100 becomes 260.
        if (bearing < 0)
            bearing += 360.0;
        return bearing;
    }

    /**
     * 360 minus the Qibla bearing: the dial turn QiblaScreen draws with.
     */
    public final double getHeading() {
        double heading = 360.0 - getBearing();
        // A bearing of 0 would give 360, which becomes 0.
        return heading >= 360.0 ? heading - 360.0 : heading;
    }

    /**
     * The city's name in glyph codes (the label WeatherConfig.getCityNameGlyphs gives the same index).
     */
    public final short[] getLabelGlyphs() {
        int city = cityIndex();
        // Index 0 has its own label, because cityNameGlyphs starts with the city at index 1.
        if (city == 0)
            return new short[]{67, 114, 54, 130, -2, 67, 82, 130, 121};
        return Settings.getInstance().cityNameGlyphs[city - 1];
    }

    /**
     * atan2 for CLDC 1.1, which has no Math.atan.
     */
    static double atan2(double y, double x) {
        if (x > 0)
            return atan(y / x);
        // x < 0 gives the second or third quadrant, so pi is added or subtracted to match the sign
        // of y.
        if (x < 0)
            return y >= 0 ? atan(y / x) + Math.PI : atan(y / x) - Math.PI;
        if (y > 0)
            return Math.PI / 2;
        // atan2(0, 0) is taken as 0.
        return y < 0 ? -Math.PI / 2 : 0.0;
    }

    static double atan(double x) {
        if (x < 0)
            return -atan(-x);
        // Brings x into 0..1. For example, atan(4) = pi/2 - atan(0.25).
        if (x > 1)
            return Math.PI / 2 - atan(1 / x);
        // Two halvings, atan(x) = 2 atan(x / (1 + sqrt(1 + x*x))), bring x below 0.2, where the
        // series converges fast.
        x = x / (1 + Math.sqrt(1 + x * x));
        x = x / (1 + Math.sqrt(1 + x * x));
        double x2 = x * x;
        double term = x;
        double sum = x;
        // After the two halvings x is at most tan(pi/16), about 0.199. The first term left out,
        // x^25/25, is below 1e-18.
        for (int n = 1; n < 12; n++) {
            term = -term * x2;
            sum += term / (2 * n + 1);
        }
        // Multiplying by 4 undoes the two halvings.
        return 4 * sum;
    }
}
