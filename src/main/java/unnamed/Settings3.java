package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * The zikr counter that remembers its place: the stored target and count, in the RMS record
 * "zikr". mode is 0 until a target has been stored.
 */
public final class Settings3 {
    public int mode;
    public int target;
    public int count;

    private static Settings3 instance = null;

    public static Settings3 getInstance() {
        if (instance == null)
            instance = new Settings3();
        return instance;
    }

    /**
     * A missing or unreadable record leaves mode, target and count at 0.
     */
    public Settings3() {
        try {
            DataInputStream stream = sama.framework.app.StorageUtil.openInput("zikr");
            mode = stream.readInt();
            target = stream.readInt();
            count = stream.readInt();
            sama.framework.app.StorageUtil.closeInput(stream);
        }
        catch (Exception e) {
            // Nothing stored yet.
        }
    }

    public final void save(int target, int count) {
        // The fields change before the write, so mode is 1 for this run even when saving fails.
        this.mode = 1;
        this.target = target;
        this.count = count;
        try {
            DataOutputStream stream = sama.framework.app.StorageUtil.openOutput();
            stream.writeInt(mode);
            stream.writeInt(target);
            stream.writeInt(count);
            sama.framework.app.StorageUtil.saveRecord("zikr", stream);
        }
        catch (Exception e) {
            // A failed write is only printed; the values stay in memory for this run.
            e.printStackTrace();
        }
    }

    public final void store(int target, int count) {
        save(target, count);
    }
}
