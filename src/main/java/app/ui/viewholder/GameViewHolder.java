/*
 * Renders one game activity row from an ActionItem. The row shows the time and the stake text,
 * plus an arrow that tells whether the current user started the game. Game requests get a red
 * "Missed"-style line; other activity types get a green or red won/lost suffix that carries the
 * computed payout. The avatar and presence dot come from the first player who is not the current
 * user, looked up through MyApplication's playmates. Every comparison is made against
 * MyApplication.getUserData().getUuid(), so that user data must be available before bind runs.
 */
package app.ui.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.app.resources.MyApplication;
import com.app.resources.R;
import com.garlalia.app.model.GameActivity;
import com.garlalia.app.model.InvitedPlayer;
import com.garlalia.app.model.Playmate;

import app.util.ColorHelper;
import app.util.FormatUtils;
import listeners.CtaClickListener;
import items.ActionItem;

public class GameViewHolder extends RecyclerView.ViewHolder {

    /**
     * Passed as the second argument of onCtaClick; nothing in this class reassigns it, so every
     * click reports false.
     */
    private Boolean booleanFlag = false;
    private TextView listTitle;
    private TextView messageText;
    private TextView messageTextEmphasis; // "won" or "Lost" text

    private ImageView iconProfile;
    private ImageView isContactIndicator;
    private ImageView isVerifiedIndicator;

    private ImageView onlineIndicator;
    private ImageView messageTypeIcon;
    private ProgressBar ellipsisAnimation;
    private TextView time;
    RelativeLayout rowContainer;

    public RelativeLayout iconContainer;
    public RelativeLayout iconBack;
    public RelativeLayout iconFront;
    public TextView iconText;
    public TextView winRatio;

    /**
     * Activity of the most recent bind, replaced each time.
     */
    private GameActivity activity;

    public GameViewHolder(View itemView) {
        super(itemView);
        this.listTitle = itemView.findViewById(R.id.list_title);
        this.messageText = itemView.findViewById(R.id.message_text);
        this.messageTextEmphasis = itemView.findViewById(R.id.message_text_emphasis);

        this.iconProfile = itemView.findViewById(R.id.icon_profile);
        this.isContactIndicator = itemView.findViewById(R.id.is_contact_indicator);
        this.isVerifiedIndicator = itemView.findViewById(R.id.is_verified_indicator);
        this.onlineIndicator =  itemView.findViewById(R.id.online_indicator);
        this.messageTypeIcon =  itemView.findViewById(R.id.message_type_icon);

        this.time = itemView.findViewById(R.id.time);
        this.ellipsisAnimation = itemView.findViewById(R.id.ellipsis_animation);
        this.rowContainer = itemView.findViewById(R.id.row_container);

        this.iconContainer = itemView.findViewById(R.id.icon_container);
        this.iconBack =  itemView.findViewById(R.id.icon_back);
        this.iconFront =  itemView.findViewById(R.id.icon_front);
        this.iconText =  itemView.findViewById(R.id.icon_text);

        this.winRatio =  itemView.findViewById(R.id.win_ratio);
    }

    public void bind(Context context, ActionItem actionItem, CtaClickListener clickListener) {

        this.activity = actionItem.getGameActivity();
        // Reset on every bind because the holder is recycled; the playmate branch below turns the
        // indicator back on when it applies.
        onlineIndicator.setVisibility(View.GONE);
        ellipsisAnimation.setVisibility(View.GONE);

        // Format the time available for this action
        this.time.setText(FormatUtils.formatTime(this.activity.getCreatedAt()));

        String stake = FormatUtils.formatWithCommas(this.activity.getStakeAmount());

        // Pot times 0.9, truncated by the int cast. For example 3 players staking 150 give
        // 3*150*0.9 = 405.0, which becomes 405. For 3 players staking 7 the result is 18.9, which
        // becomes 18.
        int payout =  (int) (this.activity.getPlayers().size() * this.activity.getStakeAmount() * 0.9);
        String potentialPayout = FormatUtils.formatWithCommas(payout);

        // Only the exact type "game_request" takes the request layout; every other type is treated
        // as a finished game with a winner.
        if (this.activity.getActivityType().equals("game_request")) {

            String action;

            // An outgoing request, started by the current user, gets the north-east arrow and no
            // prefix. An incoming one gets the south-west arrow and the "Missed" prefix.
            if (this.activity.getInitiatedByUuid().equals(MyApplication.getUserData().getUuid())) {

                this.messageTypeIcon.setImageResource(R.drawable.ic_baseline_north_east_red_14);
                action = "";
            } else {

                this.messageTypeIcon.setImageResource(R.drawable.ic_baseline_south_west_red_24);
                action = "Missed";
            }

            this.messageText.setText("");
            this.messageText.setTextColor(context.getResources().getColor(R.color.red_900));

            // Joins five parts with single spaces; when action is empty the text begins with a
            // space.
            String message = String.format("%s %s %s %s %s", action, stake, activity.getStakeType(), activity.getGameType(), activity.getActivityTypeTitle());
            this.messageText.setText(message);

            // Request rows have no won/lost suffix, so the emphasis view is hidden here and shown
            // again in the other branch.
            this.messageTextEmphasis.setVisibility(View.GONE);
        } else {

            if (this.activity.getInitiatedByUuid().equals(MyApplication.getUserData().getUuid())) {

                this.messageTypeIcon.setImageResource(R.drawable.ic_baseline_north_east_green_14);
            } else {

                this.messageTypeIcon.setImageResource(R.drawable.ic_baseline_south_west_green_24);
            }

            // The suffix is ": won" plus the payout in green when the winner id matches the
            // current user; any other winner id gives ": lost" in red.
            if (this.activity.getWinnerId().equals(MyApplication.getUserData().getUuid())) {

                this.messageTextEmphasis.setText(": won " + potentialPayout);
                this.messageTextEmphasis.setTextColor(context.getResources().getColor(R.color.green_900));
            } else {

                this.messageTextEmphasis.setText(": lost");
                this.messageTextEmphasis.setTextColor(context.getResources().getColor(R.color.red_900));
            }

            String message = String.format("%s %s %s %s", stake, activity.getStakeType(), activity.getGameType(), activity.getActivityTypeTitle());
            this.messageTextEmphasis.setVisibility(View.VISIBLE);
            this.messageText.setText(message);
        }

        // The title is built by FormatUtils from the full player list and the current user's uuid.
        String title = FormatUtils.invitedPlayersSummary(this.activity.getPlayers(), MyApplication.getUserData().getUuid());
        this.listTitle.setText(title);

        // Picks the first player whose id differs from the current user. It stays null when the
        // list is empty or when every entry is the current user.
        InvitedPlayer invitedPlayer = null;
        for (InvitedPlayer p : activity.getPlayers()) {
            String playerId = p.getUserId();
            if (!playerId.equals(MyApplication.getUserData().getUuid())) {
                invitedPlayer = p;
                break;
            }
        }

        if (invitedPlayer != null) {
            // The playmate is looked up by that player's id. When none is found, onlineIndicator
            // stays GONE from the start of bind.
            Playmate playmate = MyApplication.getPlaymate(invitedPlayer.getUserId());

            if (playmate != null) {
                // Counts as offline only when the active, foreground and in-service flags all
                // differ from 1.
                Boolean isOffline = playmate.getIsActive() != 1 && playmate.getIsOnForeground() != 1
                    && playmate.getIsInService() != 1;

                // Precedence is busy, then foreground (online), then in-service (away), then
                // offline. A playmate with isActive 1 and the other three flags 0 matches none of
                // these, so the dot stays INVISIBLE.
                if (playmate.getIsBusy() == 1) {

                    this.onlineIndicator.setVisibility(View.VISIBLE);
                    this.onlineIndicator.setImageResource(R.drawable.circle_busy_indicator);
                } else if (playmate.getIsOnForeground() == 1) {

                    this.onlineIndicator.setVisibility(View.VISIBLE);
                    this.onlineIndicator.setImageResource(R.drawable.circle_online_indicator);
                } else if (playmate.getIsInService() == 1) {
                    this.onlineIndicator.setVisibility(View.VISIBLE);
                    this.onlineIndicator.setImageResource(R.drawable.circle_away_indicator);
                }  else if (isOffline) {
                    this.onlineIndicator.setVisibility(View.VISIBLE);
                    this.onlineIndicator.setImageResource(R.drawable.circle_profile_message);
                } else {
                    this.onlineIndicator.setVisibility(View.INVISIBLE);
                }

                // The win ratio and both badges are hidden whenever a playmate is found.
                this.winRatio.setVisibility(View.GONE);

                this.isVerifiedIndicator.setVisibility(View.GONE);
                this.isContactIndicator.setVisibility(View.GONE);

                String name = playmate.getName();

                String imageUrl = playmate.getProfileImage();
                // Only null is checked, so an empty URL string is still handed to Glide.
                if (imageUrl != null) {
                    this.iconText.setVisibility(View.GONE);
                    this.iconProfile.clearColorFilter();
                    Glide
                            .with(context)
                            .load(imageUrl)
                            .apply(RequestOptions.circleCropTransform())
                            .placeholder(R.drawable.profile)
                            .into(iconProfile)
                    ;
                } else {
                    this.iconText.setText(FormatUtils.initials(name));

                    Glide.with(context).clear(this.iconProfile);
                    this.iconProfile.setImageResource(R.drawable.bg_circle);
                    this.iconProfile.setColorFilter(ColorHelper.getRandomMaterialColor(context,"400"));
                    this.iconText.setVisibility(View.VISIBLE);
                }
            }
        } else {

            // With no other player, a fixed letter is drawn on a tinted circle; the pending Glide
            // load is cleared first so it cannot draw over it.
            this.iconText.setText("v");

            Glide.with(context).clear(this.iconProfile);
            this.iconProfile.setImageResource(R.drawable.bg_circle);
            this.iconProfile.setColorFilter(ColorHelper.getRandomMaterialColor(context,"400"));
            this.iconText.setVisibility(View.VISIBLE);
        }

        // Set onClickListeners
        this.rowContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onCtaClick(actionItem, booleanFlag);
            }
        });
    }
}
