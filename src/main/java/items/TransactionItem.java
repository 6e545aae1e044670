/*
 * Wraps one wallet Transaction as a row of view type 7.
 */
package items;

import com.garlalia.app.model.Transaction;

/**
 * A row showing one wallet transaction.
 */
public class TransactionItem extends ListItem {

    private Transaction transaction;

    public TransactionItem() {
        super(7);
    }

    @Override
    public String getId() {
        // Keyed by the transaction's uuid; setTransaction must be called first.
        return "TransactionItem:" + transaction.getUuid();
    }

    public Transaction getTransaction() {
        return transaction;
    }

    public void setTransaction(Transaction transaction) {
        this.transaction = transaction;
    }
}
