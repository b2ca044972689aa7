/*
 * Keeps the account list in memory and persists it as one stored blob, while each account's detail
 * entries live in their own record of the "account_details" record store, keyed by the account's
 * recordId. The list is read once in the constructor and rewritten in full after every add, update
 * or remove. Details are loaded for one account at a time and cached with that account's id. The
 * detail mutators load through that cache, change the cached vector and write it back to the
 * cached id, so saveDetails depends on loadDetails having just run for the same account.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

public final class AccountStore {
    private static AccountStore instance;

    private Vector accounts;

    /**
     * Id of the account whose details sit in the details field; -1 until the first loadDetails
     * call.
     */
    private int recordId = -1;

    private Vector details = null;

    /**
     * Lazily creates one shared store on first call; the constructor is public, so building
     * another instance would read the stored list again into a separate copy.
     */
    public static AccountStore getInstance() {
        if(instance==null)
        	instance = new AccountStore();
        return instance;
    }

    public AccountStore() {
        accounts = new Vector();
        try {
            DataInputStream stream = sama.framework.app.StorageUtil.openInput("accounts");
            // The account count is stored as one byte and read back unsigned, up to 255 accounts.
            int count = stream.readUnsignedByte();
            for (int i = 0; i < count; i++)
                accounts.addElement(Transaction.read(stream));
            sama.framework.app.StorageUtil.closeInput(stream);
        }
        catch (Exception e) {
            // Any read failure, including no stored list yet, is only printed, and the accounts
            // read before it stay in the list, possibly none.
            e.printStackTrace();
        }
    }

    private void saveAccounts() {
        try {
            DataOutputStream stream = sama.framework.app.StorageUtil.openOutput();
            // writeByte keeps only the low 8 bits of size(), matching the unsigned byte read in the
            // constructor.
            stream.writeByte(accounts.size());
            for (int i = 0; i < accounts.size(); i++) {
                Transaction accountItem = (Transaction) accounts.elementAt(i);
                accountItem.write(stream);
            }
            sama.framework.app.StorageUtil.saveRecord("accounts", stream);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The detail record is created before the list is saved, so the saved list carries the new
     * recordId; if creating the record fails the id is -1.
     */
    public final void addAccount(Transaction accountItem) {
        accounts.addElement(accountItem);
        accountItem.recordId = createRecord();
        saveAccounts();
    }

    private static int createRecord() {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        DataOutputStream dataStream = new DataOutputStream(byteStream);
        RecordStore recordStore = null;
        int newId = -1;
        try {
            recordStore = RecordStore.openRecordStore("account_details", true);
            // Four zero bytes read back in loadDetails as a readInt count of 0, so a new account
            // starts with an empty detail list.
            newId = recordStore.addRecord(new byte[] {
                                          0, 0, 0, 0}, 0, 4);
            dataStream.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (recordStore != null) {
                try {
                    recordStore.closeRecordStore();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return newId;
    }

    /**
     * Returns the live vector itself, so changes made through it are not persisted until the next
     * call that saves.
     */
    public final Vector getAccounts() {
        return accounts;
    }

    /**
     * Removes only the first account with this id, and saves only when one matched.
     */
    public final void removeAccount(int recordId) {
        for (int i = 0; i < accounts.size(); i++) {
            Transaction accountItem = (Transaction) accounts.elementAt(i);
            if (accountItem.recordId == recordId) {
                accounts.removeElementAt(i);
                saveAccounts();
                return;
            }
        }
    }

    public final Transaction findAccount(int recordId) {
        for (int i = 0; i < accounts.size(); i++) {
            Transaction accountItem = (Transaction) accounts.elementAt(i);
            if (accountItem.recordId == recordId)
                return accountItem;
        }
        return null;
    }

    /**
     * Copies the edited fields into the stored object instead of replacing it, so its recordId and
     * references to it stay valid; with no match nothing is saved.
     */
    public final void updateAccount(Transaction item) {
        for (int i = 0; i < accounts.size(); i++) {
            Transaction currentItem = (Transaction) accounts.elementAt(i);
            if (currentItem.recordId == item.recordId) {
                currentItem.subject = new StringBuffer(item.subject.toString());
                currentItem.date = new SimpleDate(item.date);
                currentItem.accountType = item.accountType;
                currentItem.firstAmount = item.firstAmount;
                currentItem.balance = item.balance;
                saveAccounts();
                return;
            }
        }
    }

    /**
     * Returns the cached vector itself when the same account is asked for again, so callers that
     * change it are changing what saveDetails writes.
     */
    public final Vector loadDetails(Transaction account) {
        if (recordId == account.recordId)
            return details;
        // The cached id is set before reading, so a failed read leaves this account cached with no
        // details.
        recordId = account.recordId;
        try {
            RecordStore store = RecordStore.openRecordStore("account_details", true);
            byte[] data = store.getRecord(account.recordId);
            ByteArrayInputStream input = new ByteArrayInputStream(data);
            DataInputStream dataStream = new DataInputStream(input);
            // Record layout: an int count followed by that many Reminder entries, the same layout
            // saveDetails writes.
            int detailCount = dataStream.readInt();
            details = new Vector(detailCount);
            for (int i = 0; i < detailCount; i++) {
                Reminder reminder = new Reminder();
                reminder.readFrom(dataStream);
                details.addElement(reminder);
            }
            dataStream.close();
            store.closeRecordStore();
        }
        catch (Exception e) {
            // A missing record or a short read leaves an empty list for this account.
            details = new Vector();
            e.printStackTrace();
        }
        sortDetails(details);
        return details;
    }

    private void saveDetails() {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        DataOutputStream dataStream = new DataOutputStream(byteStream);
        RecordStore recordStore = null;
        // Writes to the account last loaded, not to an argument, so the cached id must belong to
        // the account whose details were just changed.
        int id = recordId;
        try {
            dataStream.writeInt(details.size());
            for (int i = 0; i < details.size(); i++) {
                Reminder reminder = (Reminder) details.elementAt(i);
                reminder.writeTo(dataStream);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        try {
            dataStream.flush();
            byte[] encodedData = byteStream.toByteArray();
            recordStore = RecordStore.openRecordStore("account_details", true);
            recordStore.setRecord(id, encodedData, 0, encodedData.length);
            dataStream.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (recordStore != null) {
                try {
                    recordStore.closeRecordStore();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The account must be in the list: for an unknown id findAccount returns null and loadDetails
     * fails on its recordId. A new Reminder built from the argument is stored, not the argument
     * itself.
     */
    public final void addDetail(int recordId, Reminder reminder) {
        Transaction transaction = findAccount(recordId);
        Vector items = loadDetails(transaction);
        Reminder clone = new Reminder(reminder);
        items.addElement(clone);
        sortDetails(items);
        saveDetails();
    }

    public final void removeDetail(int recordId, Reminder reminder) {
        Transaction transaction = findAccount(recordId);
        Vector items = loadDetails(transaction);
        for (int i = 0; i < items.size(); i++) {
            Reminder current = (Reminder) items.elementAt(i);
            // Matches by sameAs, not identity; only the first match is removed, and removal keeps
            // the list sorted without a re-sort.
            if (reminder.sameAs(current)) {
                items.removeElementAt(i);
                saveDetails();
                return;
            }
        }
    }

    public final void replaceDetail(int recordId, Reminder oldReminder, Reminder newReminder) {
        Transaction transaction = findAccount(recordId);
        Vector items = loadDetails(transaction);
        Reminder replacement = new Reminder(newReminder);
        for (int i = 0; i < items.size(); i++) {
            Reminder current = (Reminder) items.elementAt(i);
            if (oldReminder.sameAs(current)) {
                items.setElementAt(replacement, i);
                // Re-sorting is needed because the replacement may carry a different dateKey.
                sortDetails(items);
                saveDetails();
                return;
            }
        }
    }

    /**
     * Exchange sort into ascending dateKey order: each position i is compared with every later j
     * and swapped when larger, so the smallest remaining key settles at i; e.g. keys c, a, b
     * become a, c, b after i = 0 and a, b, c after i = 1.
     */
    private static void sortDetails(Vector items) {
        for (int i = 0; i < items.size(); i++) {
            for (int j = i + 1; j < items.size(); j++) {
                Reminder first = (Reminder) items.elementAt(i);
                Reminder second = (Reminder) items.elementAt(j);
                if (first.dateKey.compareTo(second.dateKey) > 0) {
                    items.setElementAt(second, i);
                    items.setElementAt(first, j);
                }
            }
        }
    }
}
