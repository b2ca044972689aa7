/*
 * Singleton holding a total count and a list of SimpleDate entries. They are loaded from the
 * record "roozeh" at construction, and save writes them back in the same order: total, entry
 * count, then each date.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import sama.framework.app.StorageUtil;

public final class Config {
	public int totalCount = 0;
	public Vector items;
	private static Config instance = null;

	public static Config getInstance() {
		if (instance == null) {
			instance = new Config();
		}
		return instance;
	}

	public Config() {
		DataInputStream dis;
		int count;

		// If reading fails, the exception is dropped and the fields keep what was read so far. If
		// the record cannot be opened, totalCount stays 0 and items stays empty.
		try {
			items = new Vector();
			dis = StorageUtil.openInput("roozeh");
			totalCount = dis.readInt();
			count = dis.readInt();
			for (int i = 0; i < count; ++i) {
				items.addElement(StorageUtil.readDate(dis));
			}
			StorageUtil.closeInput(dis);
		} catch (Exception ex) {
		}
	}

	public final void save() {
		DataOutputStream dos;
		try {
			dos = StorageUtil.openOutput();
			dos.writeInt(this.totalCount);
			dos.writeInt(items.size());
			for (int i = 0; i < this.items.size(); ++i) {
				StorageUtil.writeDate(dos, (SimpleDate) items.elementAt(i));
			}
			StorageUtil.saveRecord("roozeh", dos);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public final int getRemaining() {
		return totalCount - items.size();
	}
}
