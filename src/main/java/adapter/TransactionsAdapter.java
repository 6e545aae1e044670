/*
 * Shows a mixed list of date headers and transaction rows in a RecyclerView. Each ListItem reports
 * its own view type. onCreateViewHolder inflates the header layout for type 0 and the transaction
 * layout for any other type, and onBindViewHolder casts the item at the same position to the
 * matching item class. setItems refills the list the adapter shares with its caller. Checked-state
 * changes from a transaction row are passed on to the ItemSelectionListener with their item.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.viewholder.TitleViewHolder;
import app.ui.viewholder.TransactionViewHolder;

import com.app.resources.R;

import listener.ItemSelectionListener;

import items.DateHeaderItem;
import items.ListItem;
import items.TransactionItem;

import java.util.List;

/**
 * The wallet's transaction list: date headers (view type 0) and transaction rows (view type 7).
 * A tapped transaction row is reported to the ItemSelectionListener.
 */
public class TransactionsAdapter extends RecyclerView.Adapter {

    /**
     * RecyclerView positions index straight into this list, so every change to it must be followed
     * by a notify call.
     */
    private final List<ListItem> items;
    private final Context context;
    private final ItemSelectionListener listener;

    /**
     * The caller's list is kept by reference, so setItems also changes the caller's list, which
     * must therefore be mutable.
     */
    public TransactionsAdapter(Context context, List<ListItem> items, ItemSelectionListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    /**
     * Replaces every row and redraws the whole list.
     */
    public void setItems(List<ListItem> newItems) {
        // Clearing and refilling keeps the same list object, so the caller's reference sees the
        // new rows as well.
        this.items.clear();
        this.items.addAll(newItems);
        // A full redraw, because both the count and the view types of the rows may have changed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the item itself, so a header item must report 0 for a header layout
        // to be inflated.
        return items.get(position).getViewType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Every type other than 0 gets the transaction layout and holder.
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.list_row_header, parent, false);
            return new TitleViewHolder(view);
        }
        View view = inflater.inflate(R.layout.list_row_transaction, parent, false);
        return new TransactionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder genericHolder, int position) {
        // Branching on the holder's type keeps each cast matched with the holder that
        // onCreateViewHolder built for that type.
        if (genericHolder.getItemViewType() == 0) {
            DateHeaderItem dateHeaderItem = (DateHeaderItem) items.get(position);
            ((TitleViewHolder) genericHolder).bind(dateHeaderItem.getDate());
        } else {
            // Each bind passes a new callback that forwards the holder's item and checked state to
            // the listener unchanged.
            TransactionItem transactionItem = (TransactionItem) items.get(position);
            ((TransactionViewHolder) genericHolder).bind(context, transactionItem,
                    (item, isChecked) -> listener.onItemSelected(item, isChecked));
        }
    }
}
