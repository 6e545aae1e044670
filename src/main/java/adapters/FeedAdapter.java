/*
 * Drives a mixed feed in which each element is a ListItem whose getViewType() number picks both
 * the row layout and the view holder class. onCreateViewHolder and onBindViewHolder switch on the
 * same numbers, and the bind step casts the item at a position to the class tied to its type, so
 * an item's class and view type must agree. Items are changed in place by the append, remove,
 * replace and update methods, each followed by the matching RecyclerView notify call so the rows
 * on screen stay in step with the list. The CtaClickListener given at construction is handed to
 * most holders when they bind.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.viewholder.CtaViewHolder;
import app.ui.viewholder.EmptyViewHolder;
import app.ui.viewholder.GameViewHolder;
import app.ui.viewholder.HeaderViewHolder;
import app.ui.viewholder.HeadingViewHolder;
import app.ui.viewholder.InviteViewHolder;
import app.ui.viewholder.MessageViewHolder;
import app.ui.viewholder.MessageViewHolder2;
import app.ui.viewholder.PlaymateViewHolder;
import app.ui.viewholder.PodiumViewHolder;
import app.ui.viewholder.RankRowViewHolder;
import app.ui.viewholder.RankRowViewHolder2;
import app.ui.viewholder.SettingsViewHolder;
import app.ui.viewholder.SocialButtonsViewHolder;
import app.ui.viewholder.StepperViewHolder;
import app.ui.viewholder.TitleViewHolder;
import app.ui.viewholder.TopPlayerViewHolder;
import app.ui.viewholder.TopThreeViewHolder;
import app.ui.viewholder.TransactionViewHolder;
import app.ui.viewholder.WinRatioViewHolder;

import com.app.resources.R;
import com.garlalia.app.model.SettingsEntry;

import diff.ItemDiffCallback;
import listeners.CtaClickListener;
import items.ActionItem;
import items.BodyTextItem;
import items.ButtonItem;
import items.EmptySpaceItem;
import items.HeaderItem;
import items.HeadingItem;
import items.InviteItem;
import items.LeaderHeader;
import items.LeaderRow;
import items.LeaderboardEntryItem;
import items.ListItem;
import items.MessageItem;
import items.PlaymateItem;
import items.PodiumItem;
import items.RankBanner;
import items.SettingItem;
import items.SocialsItem;
import items.StepperItem;
import items.TransactionItem;
import items.WinRatioItem;

import java.util.ArrayList;
import java.util.List;

public class FeedAdapter extends RecyclerView.Adapter {

    /**
     * Raw list of ListItem objects. Each element's class must match its view type as the two
     * switches expect; for example, type 15 must be a ButtonItem and type 10 a SettingItem.
     */
    private List items;
    private Context context;
    private CtaClickListener listener;

    /**
     * The field ends up pointing at the caller's list itself, so that list must be mutable: the
     * add, remove and replace methods change it directly.
     */
    public FeedAdapter(Context context, List items, CtaClickListener listener) {
        this.items = new ArrayList();
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    /**
     * The insert starts at the old size. Example: with 5 items and 3 new ones, rows 5 to 7 are
     * announced as inserted.
     */
    public void addItems(final List newItems) {
        int startPosition = this.items.size();
        this.items.addAll(newItems);
        notifyItemRangeInserted(startPosition, newItems.size());
    }

    public List getItems() {
        return items;
    }

    /**
     * Matches on both id and view type 15, so only ButtonItems with that id are touched. Every
     * match is disabled, not just the first, and each gets its own change notice.
     */
    public void disableButtonItem(final String id) {
        for (int x = 0; x < items.size(); x++) {
            if (((ListItem) items.get(x)).getId().equals(id) && ((ListItem) items.get(x)).getViewType() == 15) {
                ButtonItem buttonItem = (ButtonItem) items.get(x);
                buttonItem.setEnabled(false);
                // The same object is set back in place; notifyItemChanged then makes RecyclerView
                // rebind that row with the new enabled state.
                this.items.set(x, buttonItem);
                notifyItemChanged(x);
            }
        }
    }

    /**
     * Removes every item with the given id.
     */
    public void removeItemsById(final String id) {
        for (int x = 0; x < items.size(); x++) {
            if (((ListItem) items.get(x)).getId().equals(id)) {
                // With a raw List and an int argument, this is List.remove(int index), not removal
                // by object.
                items.remove(x);
                notifyItemRemoved(x);
                // Steps back because the next item has shifted into slot x. Example: ids [a, b, b,
                // c] with id b: x=1 is removed, the list becomes [a, b, c], x returns to 1 and the
                // second b is also removed.
                x--;
            }

        }
    }

    /**
     * Finds the item with equals and removes only its first occurrence. An item that is not in the
     * list leaves everything unchanged.
     */
    public void removeItem(final ListItem item) {
        int pos = this.items.indexOf(item);
        if (pos != -1) {
            this.items.remove(pos);
            notifyItemRemoved(pos);
        }
    }

    /**
     * The parameter shadows the field, so this.items is the adapter's list. removeAll drops every
     * element equal to any in the argument, and since the removed positions are not tracked, the
     * whole list is refreshed.
     */
    public void removeItems(final List items) {
        this.items.removeAll(items);
        notifyDataSetChanged();
    }

    public void replaceItems(final List newItems) {
        // The diff is computed while this.items still holds the old contents. The old list is then
        // replaced in place, and the updates are dispatched only after the list matches the new
        // state, the order DiffUtil needs for correct row animations.
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ItemDiffCallback(this.items, newItems));
        this.items.clear();
        this.items.addAll(newItems);
        diffResult.dispatchUpdatesTo(this);
    }

    /**
     * Matches on id and view type 10, then writes the new value into that SettingItem's
     * SettingsEntry and rebinds the row. Every match is updated.
     */
    public void updateSettingValue(String settingId, String value) {
        for (int x = 0; x < items.size(); x++) {
            if (((ListItem) items.get(x)).getId().equals(settingId) && ((ListItem) items.get(x)).getViewType() == 10) {
                SettingItem settingItem = (SettingItem) items.get(x);
                SettingsEntry entry = settingItem.getSettingsEntry();
                entry.setValue(value);
                settingItem.setSettingsEntry(entry);
                this.items.set(x, settingItem);
                notifyItemChanged(x);
            }
        }
    }

    @Override
    public int getItemCount() {
        if (this.items != null)
            return this.items.size();
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The item itself reports its view type, and that number is what RecyclerView passes to
        // onCreateViewHolder.
        return ((ListItem) items.get(position)).getViewType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder genericHolder, int position) {
        PlaymateItem playmateItem;
        ActionItem actionItem;
        TransactionItem transactionItem;
        SocialsItem socialsItem;
        StepperItem stepperItem;
        LeaderRow leaderRow;
        LeaderboardEntryItem topPlayerItem;
        HeaderItem headerItem;
        // Uses the holder's own view type rather than recomputing it from the position; the two
        // agree as long as the item at that position keeps its type.
        switch (genericHolder.getItemViewType()) {
            case 2:
                playmateItem = ((PlaymateItem) this.items.get(position));
                ((PlaymateViewHolder) genericHolder).bind(context, playmateItem, listener);
                break;
            case 8:
                actionItem = ((ActionItem) this.items.get(position));
                ((GameViewHolder) genericHolder).bind(context, actionItem, listener);
                break;
            case 6:
                ((HeaderViewHolder) genericHolder).bind(context, (HeaderItem) this.items.get(position), listener);
                break;
            case 7:
                transactionItem = ((TransactionItem) this.items.get(position));
                ((TransactionViewHolder) genericHolder).bind(context, transactionItem, listener);
                break;
            case 9:
                ((InviteViewHolder) genericHolder).bind(context, (InviteItem) this.items.get(position), listener);
                break;
            case 10:
                SettingItem settingItem = (SettingItem) this.items.get(position);
                ((SettingsViewHolder) genericHolder).bind(context, settingItem, listener);
                break;
            case 0:
                // Type 0 reuses the HeaderItem class from type 6, but only its title reaches
                // TitleViewHolder.
                headerItem = (HeaderItem) this.items.get(position);
                ((TitleViewHolder) genericHolder).bind(headerItem.getTitle());
                break;
            case 11:
                EmptySpaceItem emptySpaceItem = (EmptySpaceItem) this.items.get(position);
                ((EmptyViewHolder) genericHolder).bind(context, emptySpaceItem, listener);

                break;
            case 12:
                // Body text rows get only the item's text, with no context or listener.
                BodyTextItem bodyTextItem = (BodyTextItem) this.items.get(position);
                ((MessageViewHolder) genericHolder).bind(bodyTextItem.getText());
                break;
            case 4:
                ((WinRatioViewHolder) genericHolder).bind(context, (WinRatioItem) this.items.get(position), listener);
                break;
            case 3:
                ((HeadingViewHolder) genericHolder).bind(context, (HeadingItem) this.items.get(position), listener);
                break;
            case 5:
                ((MessageViewHolder2) genericHolder).bind(context, (MessageItem) this.items.get(position), listener);
                break;
            case 13:
                socialsItem = ((SocialsItem) this.items.get(position));
                SocialButtonsViewHolder socialButtonsViewHolder = (SocialButtonsViewHolder) genericHolder;
                break;
            case 14:
                // Stepper rows bind without the click listener.
                stepperItem = ((StepperItem) this.items.get(position));
                ((StepperViewHolder) genericHolder).bind(context, stepperItem);
                break;
            case 15:
                ButtonItem buttonItem = (ButtonItem) this.items.get(position);
                ((CtaViewHolder) genericHolder).bind(context, buttonItem, listener);
                break;
            case 16:
                LeaderHeader leaderHeader = ((LeaderHeader) this.items.get(position));
                ((TopThreeViewHolder) genericHolder).bind(context, leaderHeader, listener);
                break;
            case 17:
                PodiumItem podiumItem = (PodiumItem) this.items.get(position);
                ((PodiumViewHolder) genericHolder).bind(context, podiumItem, listener);
                break;
            case 18:
                topPlayerItem = ((LeaderboardEntryItem) this.items.get(position));
                ((TopPlayerViewHolder) genericHolder).bind(context, topPlayerItem, listener);
                break;
            case 19:
                leaderRow = ((LeaderRow) this.items.get(position));
                ((RankRowViewHolder2) genericHolder).bind(context, leaderRow, listener);
                break;
            case 20:
                RankBanner rankBanner = (RankBanner) this.items.get(position);
                ((RankRowViewHolder) genericHolder).bind(context, rankBanner, listener);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates from the parent's context rather than the stored one, so rows pick up the
        // RecyclerView's theme.
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder = null;
        View view = null;
        switch (viewType) {
            // Types 2 and 8 share the generic activity layout, and types 18, 19 and 20 share the
            // leaderboard layout; only the holder class tells them apart.
            case 8:
                view = mInflater.inflate(R.layout.list_row_generic_activity, parent, false);
                viewHolder = new GameViewHolder(view);
                break;
            case 2:
                view = mInflater.inflate(R.layout.list_row_generic_activity, parent, false);
                viewHolder = new PlaymateViewHolder(view);
                break;
            case 6:
                view = mInflater.inflate(R.layout.list_row_action_header, parent, false);
                viewHolder = new HeaderViewHolder(view);
                break;
            case 7:
                view = mInflater.inflate(R.layout.list_row_transaction, parent, false);
                viewHolder = new TransactionViewHolder(view);
                break;
            case 9:
                view = mInflater.inflate(R.layout.list_row_invite, parent, false);
                viewHolder = new InviteViewHolder(view);
                break;
            case 10:
                view = mInflater.inflate(R.layout.list_row_settings, parent, false);
                viewHolder = new SettingsViewHolder(view);
                break;
            case 0:
                view = mInflater.inflate(R.layout.list_row_header, parent, false);
                viewHolder = new TitleViewHolder(view);
                break;
            case 11:
                view = mInflater.inflate(R.layout.list_row_empty_space, parent, false);
                viewHolder = new EmptyViewHolder(view);
                break;
            case 12:
                view = mInflater.inflate(R.layout.list_row_bodytext, parent, false);
                viewHolder = new MessageViewHolder(view);
                break;
            case 4:
                view = mInflater.inflate(R.layout.list_row_online_community, parent, false);
                viewHolder = new WinRatioViewHolder(view);
                break;
            case 3:
                view = mInflater.inflate(R.layout.list_row_none_playmate, parent, false);
                viewHolder = new HeadingViewHolder(view);
                break;
            case 5:
                view = mInflater.inflate(R.layout.list_row_phonebook, parent, false);
                viewHolder = new MessageViewHolder2(view);
                break;
            case 13:
                view = mInflater.inflate(R.layout.list_row_socials, parent, false);
                viewHolder = new SocialButtonsViewHolder(view);
                break;
            case 14:
                view = mInflater.inflate(R.layout.list_row_stepper, parent, false);
                viewHolder = new StepperViewHolder(view);
                break;
            case 15:
                view = mInflater.inflate(R.layout.list_row_button_cta, parent, false);
                viewHolder = new CtaViewHolder(view);
                break;
            case 16:
                view = mInflater.inflate(R.layout.list_row_top_three_yesterday, parent, false);
                viewHolder = new TopThreeViewHolder(view);
                break;
            case 17:
                view = mInflater.inflate(R.layout.list_row_top_three_today, parent, false);
                viewHolder = new PodiumViewHolder(view);
                break;
            case 18:
                view = mInflater.inflate(R.layout.list_row_leaderboard_item, parent, false);
                viewHolder = new TopPlayerViewHolder(view);
                break;
            case 19:
                view = mInflater.inflate(R.layout.list_row_leaderboard_item, parent, false);
                viewHolder = new RankRowViewHolder2(view);
                break;
            case 20:
                view = mInflater.inflate(R.layout.list_row_leaderboard_item, parent, false);
                viewHolder = new RankRowViewHolder(view);
        }
        return viewHolder;
    }
}
