/*
 * Keeps BlitzWinner entries shown as pills, each with a name, a multiplier and amount line, an
 * avatar, and a background picked by multiplier band. addWinners merges a batch, drops entries
 * older than the batch's newest one and orders everything by coin value. addWinner queues one
 * entry as NOT_YET_VISIBLE behind the ones already shown. The caller reports the visible range
 * through updateScrollState, which tracks each entry's ScrollState and drops unseen entries older
 * than a minute. removeScrolledWinners separately drops scrolled-past entries that are at least a
 * minute old.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.app.resources.R;
import com.garlalia.app.model.BlitzWinner;
import com.garlalia.app.model.BlitzWinner.ScrollState;

import app.util.FormatUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class WinnerPillAdapter extends RecyclerView.Adapter {

    /**
     * The only store, and its order is the display order, so every add or remove must be followed
     * by a notify call.
     */
    private final List<BlitzWinner> winners = new ArrayList<>();
    private final Context context;

    public WinnerPillAdapter(Context context) {
        this.context = context;
    }

    /**
     * Example: if the newest createdAt in the batch is 5000 ms, existing entries created at 3000
     * ms are removed and those at 5000 ms stay, since before() is strict. Entries with no date are
     * kept. Once a non-null date has been seen in the batch, a later null date throws
     * NullPointerException.
     */
    public void addWinners(List newWinners) {
        if (newWinners == null) return;
        Date lastUpdate = null;
        // Unchecked cast: every element of the batch must be a BlitzWinner.
        for (BlitzWinner w : (List<BlitzWinner>) newWinners) {
            Date wDate = w.getCreatedAtDate();
            if (lastUpdate == null || wDate.after(lastUpdate)) lastUpdate = wDate;
        }
        if (lastUpdate != null) {
            for (int i = winners.size() - 1; i >= 0; i--) {
                Date existing = winners.get(i).getCreatedAtDate();
                if (existing != null && existing.before(lastUpdate)) winners.remove(i);
            }
        }
        // Entries are not deduplicated, so resending a batch keeps its newest entries twice.
        winners.addAll(newWinners);
        // Sorts the whole list by coin value, ignoring scroll states, unlike the single-item path.
        sortByCoinValue();
        notifyDataSetChanged();
    }

    public void addWinner(BlitzWinner winner) {
        if (winner == null) return;
        // Marking the entry as unseen puts it in the tail that sortByVisibility ranks, while
        // entries already shown keep their order at the top.
        winner.setScrollState(ScrollState.NOT_YET_VISIBLE);
        winners.add(winner);
        sortByVisibility();
        notifyDataSetChanged();
    }

    /**
     * Example with seven entries, first 2 and last 4: entries 0 and 1 become SCROLLED_PAST, 2 to 4
     * become VISIBLE, and 5 and 6 become NOT_YET_VISIBLE. Once SCROLLED_PAST, an entry never
     * changes state. Nothing is notified unless the stale sweep removes something.
     */
    public void updateScrollState(int firstVisibleItem, int lastVisibleItem) {
        for (int i = 0; i < winners.size(); i++) {
            BlitzWinner w = winners.get(i);
            if (i < firstVisibleItem) {
                w.setScrollState(ScrollState.SCROLLED_PAST);
            } else if (i <= lastVisibleItem) {
                if (w.getScrollState() != ScrollState.SCROLLED_PAST) w.setScrollState(ScrollState.VISIBLE);
            } else {
                if (w.getScrollState() != ScrollState.SCROLLED_PAST) w.setScrollState(ScrollState.NOT_YET_VISIBLE);
            }
        }
        removeStaleWinners();
    }

    private boolean isTimedOut(BlitzWinner winner) {
        Date created = winner.getCreatedAtDate();
        // Times out strictly after 60 000 ms (60 s); an entry with no date never times out.
        return created != null && System.currentTimeMillis() - created.getTime() > 60000L;
    }

    /**
     * Walks backwards so remove(i) does not shift entries not yet checked.
     */
    private void removeStaleWinners() {
        boolean removed = false;
        for (int i = winners.size() - 1; i >= 0; i--) {
            BlitzWinner w = winners.get(i);
            if (w.getScrollState() == ScrollState.NOT_YET_VISIBLE && isTimedOut(w)) {
                winners.remove(i);
                removed = true;
            }
        }
        if (removed) {
            sortByVisibility();
            notifyDataSetChanged();
        }
    }

    /**
     * Reads the clock once so every entry is compared against the same instant. Uses >=, so an
     * entry exactly 60 s old qualifies here but not in isTimedOut. The list is not re-sorted
     * afterwards.
     */
    public void removeScrolledWinners() {
        long now = System.currentTimeMillis();
        int removedCount = 0;
        for (int i = winners.size() - 1; i >= 0; i--) {
            BlitzWinner winner = winners.get(i);
            if (winner.getScrollState() == ScrollState.SCROLLED_PAST) {
                Date created = winner.getCreatedAtDate();
                if (created != null && now - created.getTime() >= 60000L) {
                    winners.remove(i);
                    removedCount++;
                }
            }
        }
        if (removedCount > 0) notifyDataSetChanged();
    }

    /**
     * VISIBLE and SCROLLED_PAST entries keep their current order; only the unseen tail is
     * reordered.
     */
    private void sortByVisibility() {
        List<BlitzWinner> visible = new ArrayList<>();
        List<BlitzWinner> hidden = new ArrayList<>();
        for (BlitzWinner winner : winners) {
            if (winner.getScrollState() == ScrollState.NOT_YET_VISIBLE) hidden.add(winner);
            else visible.add(winner);
        }
        // Comparing b to a gives descending coin value, and Collections.sort is stable, so ties
        // keep their earlier order.
        Collections.sort(hidden, (a, b) -> Double.compare(toCoinValue(b), toCoinValue(a)));
        winners.clear();
        winners.addAll(visible);
        winners.addAll(hidden);
    }

    private void sortByCoinValue() {
        Collections.sort(winners, (a, b) -> Double.compare(toCoinValue(b), toCoinValue(a)));
    }

    /**
     * Example: 5000 Coins ranks as 5.0, while 7 in another currency ranks as 7.0 and sorts first.
     * intValue() drops any fraction before scaling.
     */
    private double toCoinValue(BlitzWinner winner) {
        if ("Coins".equalsIgnoreCase(winner.getCurrency()))
            return winner.getAmount().intValue() / 1000.0;
        return winner.getAmount().intValue();
    }

    @Override
    public WinnerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_winner_pill_item, parent, false);
        return new WinnerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindWinner((WinnerViewHolder) holder, position);
    }

    public void bindWinner(WinnerViewHolder holder, int position) {
        BlitzWinner winner = winners.get(position);
        holder.nameText.setText(winner.getName());

        // %s renders the float multiplier, for example 2.5 as "2.5x". The strong tags mark the
        // spans that applyColorSpans styles.
        String formatted = String.format("<strong>%sx</strong> win <strong>+%s %s</strong>", winner.getMultiplier(), FormatUtils.formatNumber(winner.getAmount()), winner.getCurrency());

        holder.wonAmountText.setText(FormatUtils.applyColorSpans(context, formatted, "<strong>", "</strong>", R.font.neusanextprobold, R.attr.whiteish));

        // Bands: below 2 uses the 1x pill, 2 up to but not including 3 uses the 2x pill, and 3 or
        // more uses the 3x pill. For example, 2.9 uses the 2x pill.
        if (winner.getMultiplier() < 2.0f) holder.pillBackground.setBackgroundResource(R.drawable.bg_winner_pill_1x);
        else if (winner.getMultiplier() >= 2.0f && winner.getMultiplier() < 3.0f) holder.pillBackground.setBackgroundResource(R.drawable.bg_winner_pill_2x);
        else holder.pillBackground.setBackgroundResource(R.drawable.bg_winner_pill_3x);

        // The profile drawable shows while the avatar loads; the image is cropped to a circle.
        Glide
                .with(context)
                .load(winner.getProfileImage())
                .circleCrop()
                .placeholder(R.drawable.profile)
                .into(holder.avatarImage);
    }

    @Override
    public int getItemCount() {
        return winners.size();
    }

    /**
     * Static, because binding runs in the adapter and the holder needs no reference to it.
     */
    static class WinnerViewHolder extends RecyclerView.ViewHolder {

        ImageView avatarImage;
        TextView nameText;
        TextView wonAmountText;
        LinearLayout pillBackground;

        WinnerViewHolder(View view) {
            super(view);
            avatarImage = (ImageView) view.findViewById(R.id.avatar);
            nameText = (TextView) view.findViewById(R.id.name);
            wonAmountText = (TextView) view.findViewById(R.id.won_amount);
            pillBackground = (LinearLayout) view.findViewById(R.id.pill_background);
        }
    }
}
