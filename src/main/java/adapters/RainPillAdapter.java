/*
 * Shows past money rains as pills in a RecyclerView, reusing the winner-pill layout and its view
 * ids. The adapter owns its rain list, and setItems copies the given rains into it and redraws.
 * Each bind sets the time and display text, loads the bundled rain icon through Glide and picks
 * the pill background from the rain's multiplier.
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
import com.garlalia.app.model.BlitzRain;

import java.util.ArrayList;
import java.util.List;

/**
 * Pills for past rains, in the winner pill layout: the rain icon, when it fell and its multiplier
 * and stake type.
 */
public class RainPillAdapter extends RecyclerView.Adapter {

    /**
     * Owned by the adapter: setItems copies elements into it, so later changes to the caller's
     * list do not reach the pills.
     */
    private final List<BlitzRain> rains = new ArrayList<>();
    private final Context context;

    public RainPillAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces all pills. A null list, which the API gives when it has no rains, leaves the pills
     * as they are.
     */
    public void setItems(List<BlitzRain> newRains) {
        // An empty list, unlike null, clears every pill.
        if (newRains == null) return;
        rains.clear();
        rains.addAll(newRains);
        notifyDataSetChanged();
    }

    @Override
    public RainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_winner_pill_item, parent, false);
        return new RainViewHolder(view);
    }

    /**
     * Uses the same multiplier buckets as the winner pills: below 2, from 2 up to but not
     * including 3, and 3 or more.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder genericHolder, int position) {
        RainViewHolder holder = (RainViewHolder) genericHolder;
        BlitzRain rain = rains.get(position);
        holder.timeText.setText(rain.getCreatedAtFormattedString());
        holder.displayText.setText(rain.getDisplayText());

        // Every rain uses the same drawable, and it goes through Glide so that the circle crop is
        // applied.
        Glide
                .with(context)
                .load(R.drawable.money_rain_icon)
                .circleCrop()
                .into(holder.iconImage);

        // For example, 1.5 gets the 1x background, 2.0 and 2.9 get 2x, and 3.0 and 4.5 get 3x.
        // Every branch sets a background, so a recycled pill never keeps the colour of the rain it
        // showed before.
        if (rain.getMultiplier() < 2.0) holder.pillBackground.setBackgroundResource(R.drawable.bg_winner_pill_1x);
        else if (rain.getMultiplier() < 3.0) holder.pillBackground.setBackgroundResource(R.drawable.bg_winner_pill_2x);
        else holder.pillBackground.setBackgroundResource(R.drawable.bg_winner_pill_3x);
    }

    @Override
    public int getItemCount() {
        return rains.size();
    }

    static class RainViewHolder extends RecyclerView.ViewHolder {

        ImageView iconImage;
        TextView timeText;
        TextView displayText;
        LinearLayout pillBackground;

        RainViewHolder(View view) {
            super(view);
            // These are the winner-pill ids: the time goes into the name view and the rain text
            // into the amount view.
            iconImage = (ImageView) view.findViewById(R.id.avatar);
            timeText = (TextView) view.findViewById(R.id.name);
            displayText = (TextView) view.findViewById(R.id.won_amount);
            pillBackground = (LinearLayout) view.findViewById(R.id.pill_background);
        }
    }
}
