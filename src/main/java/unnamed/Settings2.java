/*
 * Holds six integer counts, read in a fixed order from the "pse" record on construction and
 * written back in the same order by save. getInstance lazily creates one shared copy. If reading
 * fails, including when nothing was stored yet, the error is ignored and fields not yet read keep
 * their value of 0.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class Settings2 {
    public int fajrCount;
    public int dhuhrCount;
    public int asrCount;
    public int maghribCount;
    public int ishaCount;
    public int ayatCount;
    
    private static Settings2 instance = null;

    public static Settings2 getInstance() {
        if(instance==null)
        	instance = new Settings2();
        return instance;
    }

    public Settings2() {
        try {
            DataInputStream stream = sama.framework.app.StorageUtil.openInput("pse");
            fajrCount = stream.readInt();
            dhuhrCount = stream.readInt();
            asrCount = stream.readInt();
            maghribCount = stream.readInt();
            ishaCount = stream.readInt();
            ayatCount = stream.readInt();
            sama.framework.app.StorageUtil.closeInput(stream);
        }
        catch (Exception e) {
        }
    }

    /**
     * The write order here must match the constructor's reads, since the record holds bare ints
     * with no field tags.
     */
    public final void save() {
        try {
            DataOutputStream stream = sama.framework.app.StorageUtil.openOutput();
            stream.writeInt(fajrCount);
            stream.writeInt(dhuhrCount);
            stream.writeInt(asrCount);
            stream.writeInt(maghribCount);
            stream.writeInt(ishaCount);
            stream.writeInt(ayatCount);
            sama.framework.app.StorageUtil.saveRecord("pse", stream);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
