package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class Settings2 {
    public int primary;
    public int secondary;
    public int tertiary;
    public int quaternary;
    public int quinary;
    public int senary;
    
    /**
     * Lazily created shared instance; the public constructor still allows separate copies that
     * reload from storage.
     */
    private static Settings2 instance = null;

    public static Settings2 getInstance() {
        if(instance==null)
        	instance = new Settings2();
        return instance;
    }

    /**
     * Reads six ints in a fixed order from the "pse" record; save() must write them in the same
     * order or values shift between fields.
     */
    public Settings2() {
        try {
            DataInputStream stream = sama.framework.app.StorageUtil.openInput("pse");
            primary = stream.readInt();
            secondary = stream.readInt();
            tertiary = stream.readInt();
            quaternary = stream.readInt();
            quinary = stream.readInt();
            senary = stream.readInt();
            sama.framework.app.StorageUtil.closeInput(stream);
        }
        catch (Exception e) {
        }
    }

    public final void save() {
        try {
            DataOutputStream stream = sama.framework.app.StorageUtil.openOutput();
            stream.writeInt(primary);
            stream.writeInt(secondary);
            stream.writeInt(tertiary);
            stream.writeInt(quaternary);
            stream.writeInt(quinary);
            stream.writeInt(senary);
            sama.framework.app.StorageUtil.saveRecord("pse", stream);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
