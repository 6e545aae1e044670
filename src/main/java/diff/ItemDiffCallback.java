/*
 * DiffUtil calls the size methods first, then areItemsTheSame for candidate pairs, and
 * areContentsTheSame only for pairs already judged to be the same row.
 */
package diff;

import androidx.recyclerview.widget.DiffUtil;

import items.ListItem;

import java.util.List;

/**
 * Compares an old and a new FeedAdapter list. Rows with the same view type and id are the same
 * row; their contents count as unchanged only if the item is equal to the old one, so a rebuilt
 * item is always redrawn.
 */
public class ItemDiffCallback extends DiffUtil.Callback {

    private final List<? extends ListItem> oldItems;
    private final List<? extends ListItem> newItems;

    public ItemDiffCallback(List<? extends ListItem> oldItems, List<? extends ListItem> newItems) {
        this.oldItems = oldItems;
        this.newItems = newItems;
    }

    @Override
    public int getOldListSize() {
        return oldItems.size();
    }

    @Override
    public int getNewListSize() {
        return newItems.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        ListItem oldItem = oldItems.get(oldItemPosition);
        ListItem newItem = newItems.get(newItemPosition);
        // View type is checked first, so an id reused across types counts as two rows, and getId()
        // must not be null. Example: old and new rows with type 1 and id "7" match, and if their
        // contents differ the row is updated in place rather than removed and inserted.
        return oldItem.getViewType() == newItem.getViewType() && oldItem.getId().equals(newItem.getId());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return oldItems.get(oldItemPosition).equals(newItems.get(newItemPosition));
    }
}
