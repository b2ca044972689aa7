/*
 * Holds the user's preferences in one lazily created shared instance. The constructor reads a
 * stored record named "settings" field by field, and save writes the same fields in the same
 * order, so the two sequences must always change together or older records will be misread. The
 * theme byte drives a family of color getters, each mapping certain theme numbers to fixed colors
 * and falling back to a default for any other theme. Setting the password writes the whole record
 * at once, while changes to the public fields persist only when save is called.
 */
package unnamed;

/**
 * Persistent application settings.
 */
public final class Settings
{
    // Cached instance.
    private static Settings instance = null;

    /** Alarm sound: 0 off, otherwise the voice choice + 1. */
    public int alarmVoice = 1;

    /**
     * Each of these flags is stored as one boolean in the record, in this order.
     */
    public boolean fajrAzanOn = false;
    public boolean dhuhrAzanOn = false;
    public boolean maghribAzanOn = false;

    /**
     * Each lead time defaults to 5 and is stored as a four-byte int.
     */
    public int fajrLeadMinutes = 5;
    public int dhuhrLeadMinutes = 5;
    public int maghribLeadMinutes = 5;
    public boolean showSplash = true;
    /**
     * Defaults to theme 5; if the stored record cannot be read, narrow screens switch this to 6
     * instead.
     */
    public byte theme = 5;
    /**
     * Stored with writeByte, so it must stay within -128 to 127.
     */
    public byte prayerCity = 0;

    /** The app password. */
    private String password = "";

    public boolean autoSave = true;
    /**
     * Stored as an int after autoSave and kept at -1 until a record is read.
     */
    public int displayMode = -1;

    public boolean animationsOn = true;

    /**
     * The key rows are parallel by position with cityTableIds, so keep both in the same order.
     */
    public short[][] cityNameGlyphs = new short[][]{{165, 127, 165, 81},
    {165, 127, 131, 161, 48, 72},
    {165, 127, 61, 67, 48, 56},
    {165, 111, 86, 54, 164, 65},
    {165, 55, 60, 165, 125},
    {165, 49, 70, 164, 69},
    {161, 144, 62, 60, 127, 131},
    {161, 60, 115, 54, 126},
    {161, 48, 126, 145, 62, 130},
    {153, 160, 126, 49, 124},
    {153, 54, 126, 165, 65},
    {133, 126, 69, -2, 171, 161, 164, 131},
    {127, 115, 154},
    {125, 165, 55, 130, 165, 65},
    {125, 63, 144, 164, 65},
    {119, 164, 127, 51},
    {119, 66, 62, 164, 65},
    {119, 62, 62, 130, 147},
    {115, 54, 126, 79, 126, 131},
    {115, 48, 126, 165, 125},
    {83, 124, 61, 49, 64},
    {83, 68},
    {79, 126, 67, 164, 65},
    {79, 126, 67, 164, 63, 114, 164, 57},
    {75, 126, 75, 164, 65},
    {67, 114, 54, 130, -2, 67, 82, 130, 121},
    {161, 62, 130, 127, 95, 160, 164, 121},
    {55, 66, 130, 165, 65},
    {49, 164, 119, 60, 147},
    };

    /**
     * Each id is held as a short, so any new entry must fit between -32768 and 32767.
     */
    public short[] cityTableIds = new short[]{1095, 125, 70, 153, 482, 225, 462, 261, 367, 16, 290, 994, 934, 601,
            549, 1049, 566, 760, 348, 682, 730, 739, 816, 854, 896, 453, 1119, 1183, 882, 1223};

    static
    {
        /** Theme thumbnails. */
        String[] themeIcons = new String[]{"/i/th1", "/i/th2", "/i/th3", "/i/th4"};
    }


    /**
     * Gets cached settings object.
     */
    public static Settings getInstance()
    {
        // The first call builds the object, which reads storage in the constructor; later calls
        // return that same object without reading again.
        if (instance == null)
        {
            instance = new Settings();
        }
        return instance;
    }


    /**
     * Loads settings from persistent storage.
     */
    public Settings()
    {
        try
        {
            // The order of the reads below is the record format; it must match the writes in save
            // exactly.
            java.io.DataInputStream in = sama.framework.app.StorageUtil.openInput("settings");
            alarmVoice = in.readInt();
            fajrAzanOn = in.readBoolean();
            dhuhrAzanOn = in.readBoolean();
            maghribAzanOn = in.readBoolean();
            fajrLeadMinutes = in.readInt();
            dhuhrLeadMinutes = in.readInt();
            maghribLeadMinutes = in.readInt();
            showSplash = in.readBoolean();
            theme = in.readByte();
            prayerCity = in.readByte();
            // The text read from storage is turned into a String here, so getPassword returns an
            // empty string until a password is set.
            password = sama.framework.app.StorageUtil.readString(in).toString();
            autoSave = in.readBoolean();
            autoSave = true;
            displayMode = in.readInt();
            animationsOn = in.readBoolean();

            // Only reached when every field was read; if a read throws, fields read before the
            // failure keep their loaded values and the rest keep their defaults.
            sama.framework.app.StorageUtil.closeInput(in);
        }
        catch (Exception ex)
        {
            // Keep default settings.

            // Change default theme if screen width is too small.
            if (sama.framework.app.AppCanvas.getCanvasWidth() < 240)
            {
                // The catch also runs when a read fails partway through, so on a narrow screen
                // this can replace a theme that was already loaded.
                theme = 6;
            }
        }
    } // Settings


    /**
     * Saves settings to non-volatile storage.
     */
    public final void save()
    {
        try
        {
            java.io.DataOutputStream stream = sama.framework.app.StorageUtil.openOutput();

            // Write order mirrors the reads in the constructor field for field; a new field must
            // be added at the same point in both.
            stream.writeInt(alarmVoice);
            stream.writeBoolean(fajrAzanOn);
            stream.writeBoolean(dhuhrAzanOn);
            stream.writeBoolean(maghribAzanOn);
            stream.writeInt(fajrLeadMinutes);
            stream.writeInt(dhuhrLeadMinutes);
            stream.writeInt(maghribLeadMinutes);
            stream.writeBoolean(showSplash);
            stream.writeByte(theme);
            stream.writeByte(prayerCity);
            sama.framework.app.StorageUtil.writeString(stream, password);
            stream.writeBoolean(autoSave);
            stream.writeInt(displayMode);
            stream.writeBoolean(animationsOn);

            // Saved under the same record name the constructor opens, so the next start loads
            // these values.
            sama.framework.app.StorageUtil.saveRecord("settings", stream);
        }
        catch (Exception ex)
        {
            // On failure the in-memory values stay as set but are not stored, and the constructor
            // will load the previous record next time.
            ex.printStackTrace();
        }
    }


    public final String getThemeSuffix()
    {
        String returnValue;
        // Only theme 1 yields a suffix; themes 3 and 12 return the same empty string as the
        // default branch.
        switch (theme)
        {
            case 1:
                returnValue = "-g";
                break;

            case 3:
                returnValue = "";
                break;

            case 12:
                returnValue = "";
                break;

            default:
                returnValue = "";
                break;
        }
        return returnValue;
    }


    /**
     * Gets the base color for the app background.
     */
    public final int getBackgroundColor()
    {
        // For example theme 7 returns 8082442; the default theme 5 has no case, so it gets the
        // fallback below.
        switch (theme)
        {
            case 1:
                return 2507282;
            case 3:
                return 12402602;
            case 7:
                return 8082442;
            case 8:
                return 7751711;
            case 11:
                return 2264511;
        }
        return 0xffffff;
    }


    /**
     * Gets the base color for buttons.
     */
    public final int getButtonColor()
    {
        switch (theme)
        {
            case 3:
                return 12402602;
            case 10:
                return 13802522;
        }
        // Every theme except 3 and 10 gets this value.
        return 15383894;
    }


    /**
     * Gets the base color for text.
     */
    public final int getTextColor()
    {
        switch (theme)
        {
            case 3:
                return 12402602;
            case 7:
                return 8082442;
            case 8:
                return 7751711;
            case 9:
                return 2387113;
            case 10:
                return 9544746;
            case 11:
                return 2387113;
            case 13:
                return 11566352;
            case 14:
                return 1064368;
        }
        // The default theme 5 and theme 0 have no case here, so they get this fallback.
        return 14803425;
    }


    /**
     * Gets the base color for borders.
     */
    public final int getBorderColor()
    {
        switch (theme)
        {
            case 3:
                return 15823504;
            case 13:
                return 5209527;
            case 14:
                return 13608972;
        }
        // Only themes 3, 13 and 14 differ; every other theme shares the value also used as the
        // text fallback.
        return 14803425;
    }


    /**
     * Gets the base color for cursor highlighting.
     */
    public final int getHighlightColor()
    {
        switch (theme)
        {
            case 3:
                return 16753856;
        }
        return 0xffffff;
    }


    /**
     * Gets the base color of the heading panel.
     */
    public final int getTitleColor()
    {
        // Theme 5 is the one value from 1 to 15 with no case, so the default theme gets the
        // fallback title color.
        switch (theme)
        {
            case 1:
                return 8694574;
            case 3:
                return 14253514;
            case 4:
                return 12671031;
            case 6:
                return 99509;
            case 7:
                return 14206284;
            case 8:
                return 12555099;
            case 9:
                return 2657231;
            case 10:
                return 13161074;
            case 11:
                return 5748707;
            case 12:
                return 10184007;
            case 13:
                return 15643481;
            case 14:
                return 9886160;
            case 15:
                return 611435;
        }
        return 7108720;
    }


    /**
     * Gets the base color for list items.
     */
    public final int getListColor()
    {
        // Every theme from 1 to 15 has its own case; only 0, negative values or values above 15
        // reach the fallback.
        switch (theme)
        {
            case 1:
                return 11520097;
            case 2:
                return 16155995;
            case 3:
                return 15835621;
            case 4:
                return 15834242;
            case 5:
                return 10918816;
            case 6:
                return 9157840;
            case 7:
                return 14800261;
            case 8:
                return 15256744;
            case 9:
                return 10603496;
            case 10:
                return 14410650;
            case 11:
                return 11066612;
            case 12:
                return 13608591;
            case 13:
                return 16504735;
            case 14:
                return 13887974;
            case 15:
                return 14081761;
        }
        return 10075336;
    }


    public final int getSeparatorColor()
    {
        // Themes 1 to 3 share one value, while 4 and 6 to 16 share another; theme 5 and any other
        // value fall to the default branch.
        switch (theme)
        {
            case 1:
                return 16448937;
            case 2:
                return 16448937;
            case 3:
                return 16448937;
            case 4:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
                return 14253514;
            default:
                return 14803425;
        }
    }


    public final int getSelectionColor()
    {
        // Themes 2 and 5 have no case and fall to the default branch here.
        switch (theme)
        {
            case 1:
                return 14084257;
            case 3:
                return 16046578;
            case 4:
                return 16773355;
            case 6:
                return 15530495;
            case 7:
                return 16513512;
            case 8:
                return 16379874;
            case 9:
                return 15069689;
            case 10:
                return 16382950;
            case 11:
                return 15529468;
            case 12:
                return 16380396;
            case 13:
                return 16379871;
            case 14:
                return 15792632;
            case 15:
                return 15529206;
            default:
                return 15131093;
        }
    }


    public final int getDisabledColor()
    {
        switch (theme)
        {
            case 1:
                return 11520097;
            case 3:
                return 4794922;
            case 4:
                return 16037796;
            case 6:
                return 11459308;
            case 7:
                return 15063961;
            case 8:
                return 14794125;
            case 9:
                return 12246003;
            case 10:
                return 12438341;
            case 11:
                return 8564175;
            case 12:
                return 11893595;
            case 13:
                return 13675118;
            case 14:
                return 6215623;
            case 15:
                return 1674928;
            default:
                return 15131093;
        }
    }


    public final int getPanelColor()
    {
        // Themes 4 and 6 share one value; most others from 9 to 15 share the same value as themes
        // 1 to 3.
        switch (theme)
        {
            case 1:
                return 16448937;
            case 2:
                return 16448937;
            case 3:
                return 16448937;
            case 4:
                return 15728519;
            case 6:
                return 15728519;
            case 7:
                return 15858089;
            case 8:
                return 16509666;
            case 9:
                return 16448937;
            case 10:
                return 16448937;
            case 11:
                return 16448937;
            case 12:
                return 16448937;
            case 13:
                return 16448937;
            case 14:
                return 16448937;
            case 15:
                return 16448937;
            default:
                return 10351416;
        }
    } // getPanelColor


    public final int getShadowColor()
    {
        switch (theme)
        {
            case 1:
                return 2571525;
            case 2:
                return 5131854;
            case 3:
                return 13924551;
            case 4:
                return 9835784;
            case 6:
                return 1527140;
            case 7:
                return 10779427;
            case 8:
                return 8603657;
            case 9:
                return 874636;
            case 10:
                return 5141000;
            case 11:
                return 2255263;
            case 12:
                return 2164224;
            case 13:
                return 10316054;
            case 14:
                return 2338480;
            case 15:
                return 12623;
            default:
                return 5131854;
        }
    }


    public final int getFooterColor()
    {
        // Theme 2 and the default branch return the same value, so themes 2 and 5 look alike here.
        switch (theme)
        {
            case 1:
                return 11389823;
            case 2:
                return 986895;
            case 3:
                return 11550623;
            case 4:
                return 7015426;
            case 6:
                return 1527140;
            case 7:
                return 7754764;
            case 8:
                return 8603657;
            case 9:
                return 874636;
            case 10:
                return 5141000;
            case 11:
                return 540264;
            case 12:
                return 2164224;
            case 13:
                return 6569990;
            case 14:
                return 552045;
            case 15:
                return 12623;
            default:
                return 986895;
        }
    }


    /**
     * Gets the base color for highlighting text.
     */
    public final int getAccentColor()
    {
        // Themes 3 and 7 reuse the background color, giving 12402602 for theme 3 and 8082442 for
        // theme 7.
        switch (theme)
        {
            case 3:
            case 7:
                return getBackgroundColor();
            case 8:
            case 9:
            case 10:
            case 11:
                return 2387113;
            case 13:
                return 6564374;
            case 14:
                // Theme 14 returns 0 rather than falling through to the default.
                return 0;
        }
        return 14803425;
    }


    /**
     * Gets the accent color used for warnings.
     */
    public final int getWarningColor()
    {
        // Only theme 1 gets its own warning color; every other theme gets the value below.
        switch (theme)
        {
            case 1:
                return 16711629;
        }
        return 14548932;
    }


    /**
     * Gets the password.
     */
    public final String getPassword()
    {
        return password;
    }


    /**
     * Sets the password and saves the settings.
     */
    public final void setPassword(String value)
    {
        // The setter saves at once, so each password change writes the whole settings record.
        password = value;
        save();
    }


    /**
     * Gets the theme id as text; empty for theme 0.
     */
    public final String getThemeId()
    {
        // Theme 0 gives an empty string; any other value gives its decimal text, for example theme
        // 5 gives "5".
        if (theme == 0)
        {
            return "";
        }
        return String.valueOf(theme);
    }
} // Settings
