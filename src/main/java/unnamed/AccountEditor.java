/*
 * Edits an existing account, or creates one when the transaction passed in is null, through a form
 * with four fields: name, type, amount and date. The fields start from the transaction's values or
 * empty. Saving builds a new Transaction from the field values and hands it to the listener's
 * addAccount or updateAccount. Either command then makes the listener the current screen again,
 * and going back saves nothing.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class AccountEditor extends GameScreen2 {
	private static short[] keyCodes = new short[] { 153, 94, 126, 49, 88, -2,
			137, 118, 164, 163 };

	private FooterScreen nameField;
	private OptionPicker typeField;
	private LogoCanvas priceField;
	private HeaderIconPanel dateField;

	private final AccountListener listener;

	/**
	 * Static, so it is shared by every editor instance; null means a new account is being created,
	 * and each null check in this class branches on it.
	 */
	private static Transaction editedAccount;

	public AccountEditor(AccountListener expenseListener,
			Transaction transaction) {
		super(selectAccount(transaction), null);
		this.listener = expenseListener;
	}

	// editedAccount has to be set before the base constructor runs
	private static short[] selectAccount(Transaction transaction) {
		editedAccount = transaction;
		return keyCodes;
	}

	protected final void onViewCreated(ColorSetB view) {
		Image background = skin == null ? null : skin.icon;
		short[] prompt = new short[] { 95, 62, 60, 165, 65, 32 };
		nameField = new FooterScreen(view,
				"/frm/i_su.png", prompt,
				editedAccount == null ? null : editedAccount.subject, background);
		view.add(nameField);
		short[] typePrompt = new short[] { 63, 60, 97, -2, 137, 118, 164, 163,
				32 };
		Vector typeOptions = new Vector();
		// The picker's selected index is used directly as accountType and as an index into
		// Transaction.labels, so the order of these six options has to stay in step with those
		// type constants.
		typeOptions.addElement(Transaction.labelGlyphs[Transaction.TYPE_BANK_ACCOUNT]);
		typeOptions.addElement(Transaction.labelGlyphs[Transaction.TYPE_LOAN_PAID]);
		typeOptions.addElement(Transaction.labelGlyphs[Transaction.TYPE_LOAN_RECEIVED]);
		typeOptions.addElement(Transaction.labelGlyphs[Transaction.TYPE_EXPENSE]);
		typeOptions.addElement(Transaction.labelGlyphs[Transaction.TYPE_INCOME]);
		typeOptions.addElement(Transaction.labelGlyphs[Transaction.TYPE_MISC]);
		typeField = new OptionPicker(view,
				"/frm/i_ty.png", typePrompt, typeOptions,
				editedAccount == null ? 0 : (int) editedAccount.accountType,
				background);
		view.add(typeField);
		short[] amountPrompt = new short[] { 67, 60, 145, 60, 131, 51, -2, 165,
				61, 71, 48, 56, 32 };
		// When editing, the amount field starts from firstAmount, the opening amount, not from the
		// running balance.
		priceField = new LogoCanvas(view,
				"/frm/i_pr.png", amountPrompt,
				editedAccount == null ? null : new StringBuffer(String
						.valueOf(editedAccount.firstAmount)), background, true);
		view.add(priceField);
		short[] datePrompt = new short[] { 153, 164, 127, 49, 134, -2, 115,
				126, 61, 97, 32 };
		dateField = new HeaderIconPanel(view,
				"/frm/i_da.png", datePrompt,
				editedAccount == null ? null
						: new SimpleDate(editedAccount.date), background);
		view.add(dateField);
	}

	/**
	 * Command id 0 is back and 1 is save; onItemSelected switches on these ids.
	 */
	protected final void createMenus() {
		short[] saveLabel = new short[] { 153, 164, 49, 48, 130 };
		short[] backLabel = new short[] { 165, 63, 110, 126, 165, 89 };
		addMenuItem(new ActionItem(0, backLabel), 0);
		addMenuItem(new ActionItem(1, saveLabel), 1);
		setMenu(new ActionItem(1, saveLabel));
	}

	public final void onItemSelected(ActionItem item) {
		switch (item.getCommandId()) {
		case 0:
			canvas.setScreen(this.listener);
			return;
		case 1: {
			StringBuffer accountName;
			Transaction newAccount;
			showLoading();
			long originalBalance = 0L;
			long newBalance;
			// A new account's balance equals the entered amount; an edited one moves its stored
			// balance by the change in opening amount, e.g. firstAmount 1000, balance 700 and a
			// new amount of 1500 give 700 + 500 = 1200.
			if (editedAccount == null) {
				newBalance = priceField.getLongValue();
			} else {
				originalBalance = editedAccount.balance;
				long priceDifference = priceField.getLongValue()
						- editedAccount.firstAmount;
				newBalance = originalBalance + priceDifference;
			}
			accountName = nameField.getText();
			// An empty name falls back to the label of the chosen type.
			if (accountName.length() == 0)
				accountName = new StringBuffer(
						Transaction.labels[typeField.getSelectedIndex()]);
			newAccount = new Transaction(accountName, priceField
					.getLongValue(), typeField.getSelectedIndex(),
					dateField.getDate(), newBalance);
			// Carrying the record id over is what lets updateAccount find the stored account to
			// overwrite.
			if (editedAccount != null)
				newAccount.recordId = editedAccount.recordId;
			if (editedAccount == null)
				listener.addAccount(newAccount);
			else
				listener.updateAccount(newAccount);
			canvas.setScreen(listener);
			break;
		}
		}
	}
}
