/*
 * Keeps the weather values last stored for one city as display strings. They are read from the
 * record named wse when the object is built and written back by save. The constructor first sets
 * placeholder text, then reads fields in the order save writes them. If reading fails partway, the
 * fields read before the failure keep their stored values and the rest stay placeholders.
 * getInstance lazily creates one shared object, and the city helpers turn cityIndex into a name or
 * a glyph-code array.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import sama.framework.app.StorageUtil;

public final class WeatherConfig {

    public byte cityIndex;
    public SimpleDate updateDate;
    public String tempRange;
    public String humidity;
    public String windSpeed;
    public String pressure;
    public String visibility;
    public String dewPoint;
    public String uvIndex;
    public String feelsLike;
    public String sunrise;
    public String sunset;
    public byte updateHour;
    public byte updateMinute;
    public byte updateDay;
    public byte updateMonth;
    public byte updateYear;
    public Time observationTime;

    private static WeatherConfig instance = null;
    /**
     * Holds 30 entries indexed directly by cityIndex, unlike the glyph table, which is shifted by
     * one.
     */
    private String[] cityNames = new String[]{"mashhad", "arak",
		"ardabil", "orumiyeh", "esfahan", "ahvaz", "ilam", "bojnurd",
		"bushehr", "birjand", "tabriz", "tehran", "khur-ramabad", "rasht",
		"zahedan", "zangan", "sari", "semnan", "sanandaj", "shahr-kord",
		"shiraz", "ghazvin", "ghom", "kerman", "kermanshah", "gorgan",
		"mashhad", "bandar-abbas", "hamadan", "yasuj"};

    public static WeatherConfig getInstance() {
	if (instance == null) {
	    instance = new WeatherConfig();
	}
	return instance;
    }

    public WeatherConfig() {
	updateDate = new SimpleDate();
	cityIndex = 0;
	// Placeholders shown until a record is read; humidity, wind speed and pressure keep their unit
	// text beside the dashes.
	String undefined = "--/--";
	tempRange = undefined;
	humidity = "% --";
	windSpeed = "^m/s^ --";
	pressure = "^mmhg^ --";
	visibility = "--";
	dewPoint = "--";
	uvIndex = undefined;
	feelsLike = undefined;
	sunrise = undefined;
	sunset = undefined;
	updateHour = 0;
	updateMinute = 0;
	updateDay = 0;
	updateMonth = 0;
	updateYear = 0;
	observationTime = new Time();
	try {
	    DataInputStream dis = StorageUtil.openInput("wse");
	    updateDate = StorageUtil.readDate(dis);
	    cityIndex = dis.readByte();
	    tempRange = StorageUtil.readString(dis).toString();
	    humidity = StorageUtil.readString(dis).toString();
	    windSpeed = StorageUtil.readString(dis).toString();
	    pressure = StorageUtil.readString(dis).toString();
	    visibility = StorageUtil.readString(dis).toString();
	    dewPoint = StorageUtil.readString(dis).toString();
	    uvIndex = StorageUtil.readString(dis).toString();
	    feelsLike = StorageUtil.readString(dis).toString();
	    sunrise = StorageUtil.readString(dis).toString();
	    sunset = StorageUtil.readString(dis).toString();
	    updateHour = dis.readByte();
	    updateMinute = dis.readByte();
	    updateDay = dis.readByte();
	    updateMonth = dis.readByte();
	    updateYear = dis.readByte();
	    observationTime = StorageUtil.readTime(dis);
	    StorageUtil.closeInput(dis);
	} catch (Exception e) {
	    // no stored record: keep the defaults
	}
    }

    public final void save() {
	try {
	    // Writes fields in the same order the constructor reads them, under the record name wse
	    // that it opens. Errors are printed, and the in-memory values stay as they are.
	    DataOutputStream dos = StorageUtil.openOutput();
	    StorageUtil.writeDate(dos, updateDate);
	    dos.writeByte(cityIndex);
	    StorageUtil.writeString(dos, tempRange);
	    StorageUtil.writeString(dos, humidity);
	    StorageUtil.writeString(dos, windSpeed);
	    StorageUtil.writeString(dos, pressure);
	    StorageUtil.writeString(dos, visibility);
	    StorageUtil.writeString(dos, dewPoint);
	    StorageUtil.writeString(dos, uvIndex);
	    StorageUtil.writeString(dos, feelsLike);
	    StorageUtil.writeString(dos, sunrise);
	    StorageUtil.writeString(dos, sunset);
	    dos.writeByte(updateHour);
	    dos.writeByte(updateMinute);
	    dos.writeByte(updateDay);
	    dos.writeByte(updateMonth);
	    dos.writeByte(updateYear);
	    StorageUtil.writeTime(dos, observationTime);
	    StorageUtil.saveRecord("wse", dos);
	} catch (Exception ex) {
	    ex.printStackTrace();
	}
    }

    /**
     * Index 0 has its own fixed code array, so the name table is shifted by one: city 5 uses
     * cityNameGlyphs[4].
     */
    public final short[] getCityNameGlyphs() {
	// Any index other than 0 reads the shared Settings table, so an index past that table's length
	// throws.
	if (cityIndex == 0) {
	    return new short[]{67, 114, 54, 130, -2, 67, 82, 130, 121};
	} else {
	    Settings settings = Settings.getInstance();
	    return settings.cityNameGlyphs[cityIndex - 1];
	}
    }

    public final String getCityName() {
	// Returns the plain name from cityNames, separate from the glyph array that getCityNameGlyphs
	// returns.
	return cityNames[cityIndex];
    }
}
