/*
 * Drives the finance screens by keys and checks AccountStore afterwards. The tests cover defining
 * an account, editing and deleting it, and entries that move the balance only in the full edition.
 * A last test works on the store alone: accounts round-trip, each account's entries come back in
 * date order, and an account whose detail record cannot be read gets none. Key codes in the
 * sequences are the character codes of the digits typed, so 53, 48, 48 enter 500.
 */
package app;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

import unnamed.AccountEditor;
import unnamed.AccountListener;
import unnamed.AccountStore;
import unnamed.ButtonStyle;
import unnamed.CalendarUtil;
import unnamed.ModeScreen;
import unnamed.PagedList;
import unnamed.Reminder;
import unnamed.ReminderStore;
import unnamed.SimpleDate;
import unnamed.Time;
import unnamed.Transaction;

/** Finance: accounts and their entries, kept in "accounts" and "account_details". */
public class FinanceTest extends MidletHarness {

    /** The accounts list from the main menu (no password set). */
    private static void openFinance(boolean graphic) {
        ReminderStore.storeDisabled = true; // as shipped; an earlier full-edition run cleared it
        toMainMenu(graphic);
        // The finance entry is one step from the start of the main menu: right in graphic mode,
        // down in simple mode.
        keys(graphic ? RIGHT : DOWN, FIRE);
        assertEquals(AccountListener.class, screen().getClass());
    }

    private static Transaction onlyAccount() {
        // A new store reads what was kept. The assertion fails unless exactly one account exists.
        Vector accounts = new AccountStore().getAccounts();
        assertEquals(1, accounts.size());
        return (Transaction) accounts.elementAt(0);
    }

    @Test
    public void anAccountIsDefinedByKeysInBothModes() {
        // The second pass also finds exactly one account, so each toMainMenu starts without the
        // first pass's account.
        for (boolean graphic : new boolean[] {true, false}) {
            openFinance(graphic);
            keys(FIRE); // the list is empty: a new account
            assertEquals(AccountEditor.class, screen().getClass());
            keys(DOWN, LEFT); // type: the second, a loan paid
            keys(DOWN, 53, 48, 48, SOFT_RIGHT); // opening balance 500; no title given
            assertEquals(AccountListener.class, screen().getClass());
            Transaction t = onlyAccount();
            assertEquals(Transaction.TYPE_LOAN_PAID, t.accountType);
            assertEquals("no title: the type's name", Transaction.labels[Transaction.TYPE_LOAN_PAID], t.subject.toString());
            assertEquals(500, t.firstAmount);
            assertEquals(500, t.balance);
            // Under the year lock the account's date is today with its year shown as 1389.
            // substring(4) drops the four-digit year and keeps the rest.
            assertEquals("today, in the locked year", "1389" + CalendarUtil.today().toString().substring(4), t.date.toString());
            assertEquals(1, ((PagedList) field(screen(), "currentView")).getItemCount());
        }
    }

    @Test
    public void anEditMovesTheBalanceByTheChangeAndADeleteAsksFirst() {
        openFinance(true);
        keys(FIRE, DOWN, DOWN, 53, 48, 48, SOFT_RIGHT); // a bank account, 500
        keys(SOFT_RIGHT, DOWN, DOWN, FIRE); // edit
        assertEquals(AccountEditor.class, screen().getClass());
        // Three CLEARs erase "500" before 800 is typed. The balance follows the change of 300 and
        // becomes 800.
        keys(DOWN, DOWN, CLEAR, CLEAR, CLEAR, 56, 48, 48, SOFT_RIGHT); // 800
        assertEquals(800, onlyAccount().balance);
        keys(SOFT_RIGHT, DOWN, DOWN, DOWN, FIRE); // delete
        assertEquals(ButtonStyle.class, screen().getClass());
        keys(SOFT_LEFT); // no
        assertEquals(800, onlyAccount().firstAmount);
        keys(SOFT_RIGHT, DOWN, DOWN, DOWN, FIRE, FIRE); // delete, yes
        assertEquals(0, new AccountStore().getAccounts().size());
    }

    @Test
    public void entriesMoveTheBalanceInTheFullEditionOnly() {
        openFinance(true);
        keys(FIRE, DOWN, DOWN, 49, 48, 48, 48, SOFT_RIGHT); // a bank account, 1000
        keys(FIRE); // open it
        keys(FIRE); // no entries yet: a deposit
        assertEquals(ModeScreen.class, screen().getClass());
        keys(DOWN, DOWN, DOWN, 50, 48, 48, SOFT_RIGHT);
        assertEquals("free edition: the notice", ButtonStyle.class, screen().getClass());
        // The free edition shows the notice and stores no entry.
        assertEquals(0, new AccountStore().loadDetails(onlyAccount()).size());

        relaunchFullEdition();
        keys(RIGHT, FIRE, FIRE, FIRE); // finance, the account, a deposit
        keys(DOWN, DOWN, DOWN, 50, 48, 48, SOFT_RIGHT);
        assertEquals(AccountListener.class, screen().getClass());
        // The deposit of 200 on the opening 1000 gives 1200. The withdrawal of 50 that follows
        // gives 1150.
        assertEquals(1200, onlyAccount().balance);
        keys(SOFT_RIGHT, DOWN, FIRE); // a withdrawal
        keys(DOWN, DOWN, DOWN, 53, 48, SOFT_RIGHT);
        assertEquals(1150, onlyAccount().balance);
        keys(SOFT_RIGHT, DOWN, DOWN, DOWN, FIRE, FIRE); // delete the selected entry, yes
        assertEquals(1, new AccountStore().loadDetails(onlyAccount()).size());
        // Removing the selected entry undoes its +200, leaving 950 and the withdrawal as the only
        // entry.
        assertEquals(950, onlyAccount().balance);
    }

    private static Reminder entry(int mode, String title, long amount, SimpleDate date) {
        // The amount goes into the field read back as timestamp, as the check on 300 below shows.
        return new Reminder(date, mode, new StringBuffer(title), new StringBuffer(), amount, new Time(), new Time(), -1, false,
                new SimpleDate(), 0, new StringBuffer(), false, false, new SimpleDate(), new Time(), 0, new SimpleDate());
    }

    @Test
    public void accountsAndTheirEntriesComeBackFromTheStores() {
        clearRms();
        relaunch();
        AccountStore store = new AccountStore();
        Transaction bank = new Transaction(new StringBuffer("Melli"), 5000, Transaction.TYPE_BANK_ACCOUNT, new SimpleDate(1389, 5, 10), 5000);
        Transaction loan = new Transaction(new StringBuffer("Loan"), 900, Transaction.TYPE_LOAN_PAID, new SimpleDate(1389, 1, 2), 900);
        store.addAccount(bank);
        store.addAccount(loan);
        store.addDetail(bank.recordId, entry(10, "later", 300, new SimpleDate(1389, 7, 1)));
        store.addDetail(loan.recordId, entry(11, "loan", 50, new SimpleDate(1389, 2, 1)));
        // Entries are added out of date order: 7/1 goes before 6/30.
        store.addDetail(bank.recordId, entry(11, "earlier", 200, new SimpleDate(1389, 6, 30)));

        AccountStore reread = new AccountStore();
        assertEquals(2, reread.getAccounts().size());
        Transaction back = reread.findAccount(bank.recordId);
        assertEquals("Melli", back.subject.toString());
        assertEquals(Transaction.TYPE_BANK_ACCOUNT, back.accountType);
        assertEquals(5000, back.firstAmount);
        assertEquals(0, back.date.compareTo(new SimpleDate(1389, 5, 10)));
        Vector details = reread.loadDetails(back);
        assertEquals(2, details.size());
        // in date order, each account's entries in its own record
        assertEquals("earlier", ((Reminder) details.elementAt(0)).title.toString());
        assertEquals(300, ((Reminder) details.elementAt(1)).timestamp);
        // The loan's single entry is kept apart from the bank's two.
        assertEquals(1, reread.loadDetails(reread.findAccount(loan.recordId)).size());
        Transaction unread = new Transaction(new StringBuffer("x"), 0, Transaction.TYPE_BANK_ACCOUNT, new SimpleDate(1389, 1, 1), 0);
        unread.recordId = 99; // its detail record cannot be read
        // An id whose detail record cannot be read yields an empty list rather than another
        // account's entries.
        assertEquals("not the loan's entries", 0, reread.loadDetails(unread).size());

        reread.removeAccount(bank.recordId);
        assertEquals(1, new AccountStore().getAccounts().size());
        for (int i = 0; i < 128; i++)
            reread.addAccount(new Transaction(new StringBuffer("a" + i), 0, Transaction.TYPE_BANK_ACCOUNT, new SimpleDate(1389, 1, 1), 0));
        // The one account left after the removal plus the 128 added makes 129.
        assertEquals("more than 127 accounts", 129, new AccountStore().getAccounts().size());
    }
}
