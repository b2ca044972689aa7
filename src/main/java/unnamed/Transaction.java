/*
 * Holds one money entry (subject text, first amount, account type, date, balance and record id)
 * and serialises it with StorageUtil. read rebuilds an entry from the fields in exactly the order
 * write emits them, with the record id last. The static tables give, for each account type, the
 * label text and glyph codes used to display it.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import sama.framework.app.StorageUtil;

public final class Transaction {
	/**
	 * One glyph-code row per account type, indexed by the TYPE_ values 0 to 5.
	 */
	public static short[][] labelGlyphs = {
        {137,118,164,163,-2,161,164,63,78,50},
        {61,165,69,-2,157,126,131,165,133,152,50},
        {61,165,69,-2,131,127,49,164,87,152,50},
        {55,124,49,62,56},
        {131,127,171,67,130},
        {67,152,86,126,83,56}
    };

	/**
	 * Same order as labelGlyphs, so TYPE_ values index both tables.
	 */
	public static String[] labels = {"\u062d\u0633\u0627\u0628 \u0628\u0627\u0646\u06a9\u06cc",
	"\u0648\u0627\u0645 \u067e\u0631\u062f\u0627\u062e\u062a\u06cc",
	"\u0648\u0627\u0645 \u062f\u0631\u06cc\u0627\u0641\u062a\u06cc", "\u0647\u0632\u06cc\u0646\u0647",
	"\u062f\u0631\u0622\u0645\u062f", "\u0645\u062a\u0641\u0631\u0642\u0647"};
	/**
	 * One row per account type; the expense row is an empty array rather than null.
	 */
	public static short[][] firstEntryLabels = {{61,165,127,49,124,-2,161,56,-2,137,118,164,163},
	{157,126,131,165,133,154,-2,67,144,130,131},
	{131,127,49,164,87,154,-2,67,144,130,131},
	new short[0],
	{165,87,124,61,131,65,-2,161,56,-2,131,127,171,67,130},
	{161,118,152,164,63,78,164,127,51}};

	/**
	 * One row per account type; here the income row is the empty array rather than null.
	 */
	public static short[][] otherEntryLabels = {{161,126,131,165,115,154,-2,165,125,-2,137,118,164,163},
	{161,164,125,157,126,131,165,133,154},
	{161,164,125,157,126,131,165,133,154},
	{157,126,131,165,133,154,-2,61,145,56},
	new short[0],
	{161,130,55,78,164,127,51}};

	/**
	 * Values 0 to 5 match the row order of labels, labelGlyphs, firstEntryLabels and
	 * otherEntryLabels.
	 */
	public static int TYPE_BANK_ACCOUNT = 0;
	public static int TYPE_LOAN_PAID = 1;
	public static int TYPE_LOAN_RECEIVED = 2;
	public static int TYPE_EXPENSE = 3;
	public static int TYPE_INCOME = 4;
	public static int TYPE_MISC = 5;

	public int recordId;
	public StringBuffer subject;
	/**
	 * Stored as one byte. The constructor narrows its int argument, which keeps the TYPE_ values 0
	 * to 5 unchanged.
	 */
	public byte accountType;
	public long firstAmount;
	public SimpleDate date;
	public long balance;

	public Transaction(final StringBuffer subject, final long firstAmount, final int accountType, final SimpleDate date, final long balance) {
		this.subject = subject;
		this.firstAmount = firstAmount;
		this.accountType = ((byte)accountType);
		this.date = date;
		this.balance = balance;
	}

	public Transaction() {
		
	}

	public static Transaction read(final DataInputStream stream) throws IOException {
		Transaction transaction;
		(transaction = new Transaction(StorageUtil.readString(stream), stream.readLong(), stream.readByte(), StorageUtil.readDate(stream), stream.readLong())).recordId = stream.readInt();
		return transaction;
	}

	public final void write(final DataOutputStream stream) throws IOException {
		StorageUtil.writeString(stream, subject.toString());
		stream.writeLong(firstAmount);
		stream.writeByte(accountType);
		StorageUtil.writeDate(stream, date);
		stream.writeLong(balance);
		stream.writeInt(recordId);
	}

	public final String toString() {
		// balance and recordId are left out of this text.
		return new StringBuffer().append("subject:").append(subject).append(", firstAmount:").append(firstAmount).append(", accountType:").append(accountType).append(", date:").append(date).toString();
	}
}
