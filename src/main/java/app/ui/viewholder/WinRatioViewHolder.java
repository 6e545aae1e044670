package app.ui.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.app.resources.R;
import com.garlalia.app.model.CommunityPlayer;

import app.util.ColorHelper;
import app.util.FormatUtils;
import listeners.CtaClickListener;

import items.WinRatioItem;

/**
 * Holder for a row with heading, avatar and win ratio. All views are resolved once in the
 * constructor.
 */
public class WinRatioViewHolder extends RecyclerView.ViewHolder {

    private TextView heading;

    private ImageView iconProfile;
    private Boolean expanded = false;
    RelativeLayout rowContainer;

    public RelativeLayout iconContainer;
    public RelativeLayout iconBack;
    public RelativeLayout iconFront;
    public TextView iconText;
    public TextView winRatio;

    public WinRatioViewHolder(View view) {
        super(view);

        heading = view.findViewById(R.id.heading);
        iconProfile = view.findViewById(R.id.icon_profile);
        rowContainer = view.findViewById(R.id.row_container);
        iconContainer = view.findViewById(R.id.icon_container);
        iconBack = view.findViewById(R.id.icon_back);
        iconFront = view.findViewById(R.id.icon_front);
        iconText = view.findViewById(R.id.icon_text);
        winRatio = view.findViewById(R.id.win_ratio);

    }

    /**
     * Shows an online community player: name, profile picture or initials, and their record as
     * "wins - losses". A tap reports the item with true.
     */
    public void bind(final Context context, final WinRatioItem winRatioItem, final CtaClickListener clickListener) {
        CommunityPlayer player = winRatioItem.getCommunityPlayer();
        heading.setText(player.getName());

        iconBack.setVisibility(View.GONE);
        iconFront.setVisibility(View.VISIBLE);

        // Clearing the tint matters because a recycled row may still carry the color of an
        // initials avatar.
        if (player.getImg() != null && !player.getImg().isEmpty()) {
            iconText.setVisibility(View.GONE);
            iconProfile.clearColorFilter();
            Glide.with(context)
                    .load(player.getImg())
                    .apply(RequestOptions.circleCropTransform())
                    .placeholder(R.drawable.profile)
                    .into(iconProfile);
        } else {
            String initials = FormatUtils.initials(player.getName());
            Glide.with(context).clear(iconProfile);
            iconProfile.setImageResource(R.drawable.bg_circle);
            iconProfile.setColorFilter(ColorHelper.getMaterialColor(context, initials, "400"));
            iconText.setText(initials);
            iconText.setVisibility(View.VISIBLE);
        }

        // The counts are null when the JSON leaves them out, and a player with no games shows no
        // record. 7 wins and 3 losses show "7 - 3" on green, equal counts on blue.
        int played = player.getGamesPlayed() != null ? player.getGamesPlayed() : 0;
        int losses = player.getGamesLost() != null ? player.getGamesLost() : 0;
        int wins = played - losses;
        winRatio.setText(String.format("%s - %s", wins, losses));
        if (wins > losses) {
            winRatio.setBackgroundResource(R.drawable.rounded_corner_text_green);
        } else if (wins < losses) {
            winRatio.setBackgroundResource(R.drawable.rounded_corner_text_red);
        } else {
            winRatio.setBackgroundResource(R.drawable.rounded_corner_text_blue);
        }
        winRatio.setVisibility(played > 0 ? View.VISIBLE : View.GONE);

        rowContainer.setOnClickListener(v -> clickListener.onCtaClick(winRatioItem, true));
    }
}
