package unnamed;

import javax.microedition.lcdui.Image;

import sama.framework.app.Application;
import sama.framework.app.BaseScreen;
import sama.framework.app.ChoiceScreen;

/**
 * Financial management. Built with a host screen it lists the accounts of AccountStore: new and
 * edit through AccountEditor (which calls back addAccount/updateAccount), delete after a
 * confirmation, and open, which shows a second AccountListener with that account's entries. The
 * entries are Reminder records (AccountStore's details) edited in ModeScreen: cash receipt or
 * payment (modes 10 and 11), each of which ModeScreen can turn into a received or paid cheque
 * (modes 3 and 4). An account's balance is its first amount plus the entries of its first kind
 * minus those of its second kind (an expense account adds both).
 */
public final class AccountListener extends EventsScreen {
    // the main menu's "financial management" label
    private static short[] titleCodes = {67, 130, 49, 126, 49, 154, -2, 67, 164, 71, 50};

    /**
     * Per account type, the ModeScreen mode of the entry kind labelled Transaction.firstEntryLabels
     * (receipt 10 or payment 11); the kind labelled otherEntryLabels is the other one.
     */
    private static final int[] FIRST_MODE = {10, 11, 10, 10, 10, 10};

    // Account of the instance being built; setupView reads it inside the super constructor.
    private static Transaction nextAccount;

    /**
     * null on the accounts list. Set by the first setupView, which runs inside the super
     * constructor, so the field has no initializer.
     */
    private Transaction account;
    /**
     * This field has no initializer because one would run after the super constructor and undo the
     * true set there. A later setupView would then read nextAccount again, which by then may
     * belong to another instance.
     */
    private boolean built;
    private BaseScreen host;

    private ActionItem cmdNew;
    private ActionItem cmdOther;
    private ActionItem cmdEdit;
    private ActionItem cmdDelete;
    private ActionItem cmdOpen;

    /** The accounts list; back returns to host. */
    public AccountListener(BaseScreen host) {
        // select runs before the super constructor, so nextAccount is already set when setupView
        // reads it.
        super(select(null), null);
        this.host = host;
    }

    /** The entries of one account; back returns to the accounts list. */
    private AccountListener(AccountListener accounts, Transaction account) {
        super(select(account), null);
        // The host of an entries screen is always an accounts list; the cast in back relies on
        // this.
        this.host = accounts;
    }

    // Keeps the account for setupView and gives the title: the account's name, or the section's.
    private static short[] select(Transaction account) {
        nextAccount = account;
        return account == null ? titleCodes : FontSet.getInstance().bufferToGlyphs(new StringBuffer(account.subject.toString()));
    }

    protected final void setupView(PagedList list) {
        // Only the first call, made inside the super constructor, takes nextAccount. Later calls
        // from reload keep account as it is.
        if (!built) {
            account = nextAccount;
            built = true;
        }
        setLocked(true);
        if (list.getItemCount() > 0) {
            list.clearItems();
        }
        Theme font = list.getStyle();
        if (account == null) {
            items = AccountStore.getInstance().getAccounts();
            for (int i = 0; i < items.size(); i++) {
                Transaction t = (Transaction) items.elementAt(i);
                StringBuffer text = new StringBuffer(t.subject.toString()).append(" : ").append(t.balance);
                // The row id is the index into items. onItemSelected, deleteSelected and
                // replaceItem map the selected row back through itemKind.
                addItem(new ListItem(i, null, font.bufferToGlyphs(text), null));
            }
        } else {
            items = AccountStore.getInstance().loadDetails(account);
            // loadDetails may return null. The list then stays empty, so no command that reads
            // items can reach a row.
            for (int i = 0; items != null && i < items.size(); i++) {
                Reminder r = (Reminder) items.elementAt(i);
                StringBuffer text = new StringBuffer("(").append(r.dateKey).append(") ").append(r.title.toString()).append(" : ").append(r.timestamp);
                addItem(new ListItem(i, r.getIconPath(), font.bufferToGlyphs(text), null));
            }
        }
        refreshMenus();
    }

    /**
     * Back (1) is the left key. Accounts: new (2), open (6), edit (4), delete (3). Entries: the
     * account type's two entry kinds (2 and 7, where the type has a label), edit (4), delete (3).
     */
    protected final void createMenus() {
        super.createMenus();
        short[] editLabel = {61, 49, 126, 165, 49, 116};
        short[] deleteLabel = {137, 128, 89};
        short[] openLabel = {165, 63, 152, 132, 164, 163};
        // This reads nextAccount, the account select stored for the instance being built.
        Transaction t = nextAccount;
        if (t == null) {
            cmdNew = new ActionItem(2, FontSet.getInstance().stringToGlyphs("حساب جدید"));
        } else {
            // When a type's label list is empty it has no such entry kind, and the command stays
            // null, out of the menu.
            if (Transaction.firstEntryLabels[t.accountType].length > 0) {
                cmdNew = new ActionItem(2, Transaction.firstEntryLabels[t.accountType]);
            }
            if (Transaction.otherEntryLabels[t.accountType].length > 0) {
                cmdOther = new ActionItem(7, Transaction.otherEntryLabels[t.accountType]);
            }
        }
        cmdEdit = new ActionItem(4, editLabel);
        cmdDelete = new ActionItem(3, deleteLabel);
        cmdOpen = new ActionItem(6, openLabel);
    }

    /**
     * The options menu: its header first, then the commands that apply; the fire key opens (or
     * edits) the selected row, or adds when the list is empty.
     */
    protected final void refreshMenus() {
        clearRightItems();
        addItem(leftMenu, 1);
        if (cmdNew != null) {
            addItem(cmdNew, 1);
        }
        if (cmdOther != null) {
            addItem(cmdOther, 1);
        }
        if (currentView.getItemCount() > 0) {
            if (account == null) {
                addItem(cmdOpen, 1);
            }
            addItem(cmdEdit, 1);
            addItem(cmdDelete, 1);
            setMenu(account == null ? cmdOpen : cmdEdit);
        } else {
            setMenu(cmdNew != null ? cmdNew : cmdOther);
        }
    }

    public final void onItemSelected(ActionItem item) {
        // With an empty list nothing is selected, and each command that needs a row checks for
        // null.
        Object selected = currentView.getItemCount() > 0 ? items.elementAt(currentView.getSelectedItem().itemKind) : null;
        switch (item.getCommandId()) {
        case 1:
            if (account != null) {
                // balances may have changed
                ((AccountListener) host).reload();
            }
            canvas.setScreen(host);
            break;
        case 2:
            if (account == null) {
                canvas.setScreen(new AccountEditor(this, null));
            } else {
                newEntry(FIRST_MODE[account.accountType], Transaction.firstEntryLabels[account.accountType]);
            }
            break;
        case 7:
            // 21 - mode swaps the two cash kinds: 21 - 10 = 11 and 21 - 11 = 10.
            newEntry(21 - FIRST_MODE[account.accountType], Transaction.otherEntryLabels[account.accountType]);
            break;
        case 6:
            if (selected != null) {
                showProgress();
                // The progress indicator is shown first, because the entries screen loads its
                // records while it is constructed.
                canvas.setScreen(new AccountListener(this, (Transaction) selected));
            }
            break;
        case 4:
            if (selected == null) {
                break;
            }
            // The position is saved before leaving, so the reload after the edit returns to this
            // row.
            savePosition();
            if (account == null) {
                canvas.setScreen(new AccountEditor(this, (Transaction) selected));
            } else {
                Reminder r = (Reminder) selected;
                canvas.setScreen(new ModeScreen(this, r.dateKey, r.iconIndex, Reminder.iconCodes[r.iconIndex], r, false, true));
            }
            break;
        case 3:
            if (selected != null) {
                // a yes calls onFinished, which calls deleteSelected
                Image image = skin == null ? null : skin.getTempImage();
                paintTo(image);
                canvas.setScreen(new ChoiceScreen(image, this, this, false).getForm());
            }
            break;
        }
    }

    private void newEntry(int mode, short[] label) {
        canvas.setScreen(new ModeScreen(this, CalendarUtil.today(), mode, label, null, false, true));
    }

    /** AccountEditor's callback for a new account. */
    public final void addAccount(Transaction t) {
        AccountStore.getInstance().addAccount(t);
        reload();
    }

    /** AccountEditor's callback for an edited account. */
    public final void updateAccount(Transaction t) {
        AccountStore.getInstance().updateAccount(t);
        reload();
    }

    /** Deletes the selected account or entry, after the confirmation. */
    protected final void deleteSelected() {
        showLoading();
        Object selected = items.elementAt(currentView.getSelectedItem().itemKind);
        if (account == null) {
            AccountStore.getInstance().removeAccount(((Transaction) selected).recordId);
        } else {
            Reminder r = (Reminder) selected;
            AccountStore.getInstance().removeDetail(account.recordId, r);
            // The entry's amount is taken back from the balance, and the account is stored again.
            changeBalance(r, -1);
        }
        reload();
        repaint();
    }

    /** ModeScreen's callback for a new entry. */
    public final void saveItem(Reminder entry) {
        AccountStore.getInstance().addDetail(account.recordId, entry);
        changeBalance(entry, 1);
        reload();
    }

    /** ModeScreen's callback for the edited entry, which replaces the selected one. */
    public final void replaceItem(Reminder entry) {
        // The old entry is read before reload rebuilds items, and it is taken back before the new
        // amount is added. For example, editing 500 to 700 moves the balance by +200.
        Reminder old = (Reminder) items.elementAt(currentView.getSelectedItem().itemKind);
        changeBalance(old, -1);
        AccountStore.getInstance().replaceDetail(account.recordId, old, entry);
        changeBalance(entry, 1);
        reload();
    }

    /** Adds (direction 1) or takes back (-1) an entry's amount on the account's balance. */
    private void changeBalance(Reminder entry, int direction) {
        // a cheque counts as the cash kind it was made from: 3 as 10, 4 as 11
        int mode = entry.iconIndex == 3 ? 10 : entry.iconIndex == 4 ? 11 : entry.iconIndex;
        // Expense accounts add every entry; other types add their first kind and subtract the
        // other. With first mode 10, a 500 receipt gives +500 and a 500 payment gives -500, and
        // deleting that receipt (direction -1) gives -500.
        boolean adds = mode == FIRST_MODE[account.accountType] || account.accountType == Transaction.TYPE_EXPENSE;
        account.balance += (adds ? direction : -direction) * entry.timestamp;
        // Each change is stored at once, so the balances listed on the accounts screen follow the
        // entries.
        AccountStore.getInstance().updateAccount(account);
    }

    /** Rebuilds the list from the store, keeping the position. */
    private void reload() {
        savePosition();
        setup();
        layoutView();
        // With low memory the list is not refreshed here.
        if (!Application.hasLowMemory) {
            currentView.refresh();
        }
    }
}
