package sama.framework.app;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;

import unnamed.SimpleDate;
import unnamed.Time;

/**
 * Utility helpers that simplify persistent storage operations and basic data serialization tasks for the J2ME platform.
 *
 * <p>This class wraps {@link javax.microedition.rms.RecordStore} operations and provides convenient methods for reading/writing
 * strings, integers, dates, and other primitive types to persistent storage using data streams.
 */
public final class StorageUtil {
    /**
     * Selects the prefix used by {@link #getResourcePath(String)}
     */
    public static int sizeVariant = 1;
    /**
     * current opened record store
     */
    private static RecordStore recordStore = null;
    /**
     * Internal stream backing {@code openOutput()}. Stores bytes written through the {@link java.io.DataOutputStream} until the current record is persisted.
     */
    private static ByteArrayOutputStream outputBuffer = null;
    /**
     * When set, {@link AppCanvas#setScreen(BaseScreen)} draws a waiting image
     */
    public static boolean transitionActive = false;
    /**
     * Not read in this class.
     */
    public static boolean persistEnabled = true;

    /**
     * Opens an existing {@link javax.microedition.rms.RecordStore} and wraps a data input stream over its first record.
     * The returned {@link java.io.DataInputStream} should be passed to {@link #closeInput(DataInputStream)} to release the record store.
     */
    public static DataInputStream openInput(String resourceName) {
        try {
            // The store is opened with create set to false, so a missing store throws, and that
            // exception is rethrown unchecked.
            recordStore = RecordStore.openRecordStore(resourceName, false);
            if (recordStore == null) {
                throw new Exception("Cannot open config record store: " + resourceName);
            }
            // Only record id 1 is read, because saveRecord writes all data into a single record.
            byte[] data = recordStore.getRecord(1);
            ByteArrayInputStream datastream = new ByteArrayInputStream(data);
            return new DataInputStream(datastream);
        } catch (Exception ex) {
            throw rethrow(ex);
        }
    }

    /**
     * Closes the {@link java.io.DataInputStream} produced by
     * {@link #openInput(String)} and releases the underlying RMS store.
     *
     * @param input stream to close
     */
    public static void closeInput(DataInputStream input) {
        try {
            input.close();
            // The opened store is held in a static field, so one input may be open at a time; a
            // later open replaces the field.
            if (recordStore != null) {
                recordStore.closeRecordStore();
            }
        } catch (Exception ex) {
            throw rethrow(ex);
        }
    }

    /**
     * Creates a {@link java.io.DataOutputStream} backed by a byte buffer. Subsequent writes are kept in memory until
     * {@link #saveRecord(String, DataOutputStream)} is invoked.
     *
     */
    public static DataOutputStream openOutput() {
        DataOutputStream output = null;
        try {
            // The buffer is a single static field, so saveRecord persists whatever the latest
            // openOutput created, not necessarily the buffer behind its own stream.
            outputBuffer = new ByteArrayOutputStream();
            output = new DataOutputStream(outputBuffer);
        } catch (Exception ex) {
            throw ex;
        }
        return output;
    }

    /**
     * Flushes the in-memory stream and persists it to the nominated record store, creating or overwriting the first record.
     *
     */
    public static void saveRecord(String resourceName, DataOutputStream data) {
        try {
            try {
                data.flush();
                byte[] rec = outputBuffer.toByteArray();
                recordStore = RecordStore.openRecordStore(resourceName, true);
                // An empty store gets its first record, which RMS numbers 1; otherwise record 1 is
                // overwritten.
                if (recordStore.getNumRecords() == 0) {
                    recordStore.addRecord(rec, 0, rec.length);
                } else {
                    recordStore.setRecord(1, rec, 0, rec.length);
                }
                data.close();
            } finally {
                // The store is closed even if the write fails, although the output stream is then
                // left open.
                if (recordStore != null) {
                    recordStore.closeRecordStore();
                }
            }
        } catch (Exception ex) {
            throw rethrow(ex);
        }

    }

    /**
     * Constructs a resource path by combining the folder prefix of the size variant with a
     * suffix.
     *
     * @param suffix path below the folder
     * @return resource path
     */
    public static String getResourcePath(String suffix) {
        StringBuffer buffer = new StringBuffer();
        String prefix;
        switch (sizeVariant) {
            case 1:
                // Example: variant 2 with suffix "cfg" gives "/bcfg"; any variant other than 1 or
                // 2 uses "/c".
                prefix = "/a";
                break;
            case 2:
                prefix = "/b";
                break;
            default:
                prefix = "/c";
                break;
        }

        buffer.append(prefix);
        buffer.append(suffix);
        return buffer.toString();
    }

    /**
     * Writes a {@link SimpleDate} structure as three integers.
     *
     * @param output data stream
     * @param date   value to persist
     * @throws IOException if write fails
     */
    public static void writeDate(DataOutputStream output, SimpleDate date) throws IOException {
        output.writeInt(date.year);
        output.writeInt(date.month);
        output.writeInt(date.day);
    }

    /**
     * Reads a {@link SimpleDate} structure that was previously persisted by {@link #writeDate(java.io.DataOutputStream, SimpleDate)}.
     *
     * @param input data stream
     * @return deserialized date
     * @throws IOException if read fails
     */
    public static SimpleDate readDate(DataInputStream input) throws IOException {
        return new SimpleDate(input.readInt(), input.readInt(), input.readInt());
    }

    /**
     * Serializes a {@link Time} wrapper as two bytes.
     *
     * @param output data stream
     * @param time   value to persist
     * @throws IOException if write fails
     */
    public static void writeTime(DataOutputStream output, Time time) throws IOException {
        // Bytes are signed, so values outside -128..127 are truncated when written.
        output.writeByte(time.hours);
        output.writeByte(time.minutes);
    }

    /**
     * Reverses {@link #writeTime(java.io.DataOutputStream, Time)} by reconstructing the {@link Time} wrapper.
     *
     * @param input data stream
     * @return deserialized time pair
     * @throws IOException if read fails
     */
    public static Time readTime(DataInputStream input) throws IOException {
        return new Time(input.readByte(), input.readByte());
    }

    /**
     * Persists a length-prefixed string by writing its length followed by individual characters.
     *
     * @param output data stream
     * @param s      string to persist
     * @throws IOException if write fails
     */
    public static void writeString(DataOutputStream output, String s) throws IOException {
        // Writes a 4-byte length, then 2 bytes per char; the reader must use the same format, not
        // readUTF.
        output.writeInt(s.length());
        for (int i = 0; i < s.length(); i++) {
            output.writeChar(s.charAt(i));
        }

    }

    /**
     * Reads a string that was written using {@link #writeString(java.io.DataOutputStream, String)}.
     *
     * @param input data stream
     * @return {@link StringBuffer} containing the decoded text
     * @throws IOException if read fails
     */
    public static StringBuffer readString(DataInputStream input) throws IOException {
        // A negative length yields an empty buffer; a corrupt large length reads until the stream
        // ends and then throws EOFException.
        int length = input.readInt();

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            sb.append(input.readChar());
        }

        return sb;
    }

    /**
     * Rethrows the given throwable unchanged without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Generic type erasure lets checked exceptions pass through without being declared.
        throw (T) thrown;
    }
}
