/*
 * Fills one leaderboard row below the podium from a YesterdaysTop10 entry: rank, prize, name,
 * masked phone, one-on-one record and avatar. bind looks the entry's uuid up in MyApplication's
 * playmate cache; a cached playmate supplies the name, contact mark and record, and otherwise the
 * entry's own fields are used. Either way a Playmate is kept for the tap handlers, which read the
 * listener field at tap time, so each bind must store the current listener.
 */
package app.ui.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.app.resources.MyApplication;
import com.app.resources.R;
import com.garlalia.app.model.Playmate;
import com.garlalia.app.model.YesterdaysTop10;

import app.util.ColorHelper;
import app.util.FormatUtils;

import listeners.CtaClickListener;

import items.LeaderRow;
import items.PlaymateItem;

import com.bumptech.glide.request.RequestOptions;

public class RankRowViewHolder2 extends RecyclerView.ViewHolder {
    private View divider, iconContainer;
    private View rowContainer;
    private ImageView iconProfile, rankDeltaArrow, isContactIndicator, onlineIndicator;
    private TextView rankNumber;
    private TextView iconText, rankDeltaValue, listTitle, messageText, winRatio;
    private LinearLayout rankDeltaContainer;
    private CtaClickListener clickListener;

    private LinearLayout prizeContainer;
    private TextView prizeMoney, prizeCurrency;

    public RankRowViewHolder2(View view) {
        super(view);
        rowContainer = view.findViewById(R.id.row_container);
        divider = view.findViewById(R.id.divider);
        rankNumber = view.findViewById(R.id.rank_number);
        iconContainer = view.findViewById(R.id.icon_container);
        iconProfile = view.findViewById(R.id.icon_profile);
        iconText = view.findViewById(R.id.icon_text);
        onlineIndicator = view.findViewById(R.id.online_indicator);
        listTitle = view.findViewById(R.id.list_title);
        isContactIndicator = view.findViewById(R.id.is_contact_indicator);
        winRatio = view.findViewById(R.id.win_ratio);
        messageText = view.findViewById(R.id.message_text);

        rankDeltaContainer = view.findViewById(R.id.rank_delta_container);
        rankDeltaValue = view.findViewById(R.id.rank_delta_value);
        rankDeltaArrow = view.findViewById(R.id.rank_delta_arrow);

        prizeContainer = view.findViewById(R.id.prize_container);
        prizeMoney = view.findViewById(R.id.third_place_prize_money);
        prizeCurrency = view.findViewById(R.id.third_place_prize_money_currency);
    }

    /**
     * The listener is stored before the null checks, so handlers set by an earlier bind report to
     * the newest listener even when this bind returns early.
     */
    public void bind(final Context context, LeaderRow leaderRow, CtaClickListener listener) {
        this.clickListener = listener;

        // A null row or entry returns at once and leaves the recycled views showing the previous
        // row.
        if (leaderRow == null) {
            return;
        }

        final YesterdaysTop10 top10 = leaderRow.getEntry();
        if (top10 == null) {
            return;
        }

        // A missing rank shows "-" rather than "null".
        if (top10.getRank() != null) {
            rankNumber.setText(String.valueOf(top10.getRank()));
        } else {
            rankNumber.setText("-");
        }

        // findViewById returns null when the inflated layout has no such id, hence the check; the
        // indicator and the rank delta are hidden on every bind.
        if (onlineIndicator != null) {
            onlineIndicator.setVisibility(View.GONE);
        }

        rankDeltaContainer.setVisibility(View.GONE);

        // A reward of 500 shows the formatted 500 with its currency; zero or a negative reward
        // hides the whole prize block.
        if (top10.getReward() > 0) {
            prizeContainer.setVisibility(View.VISIBLE);

            prizeMoney.setText(FormatUtils.formatNumber(top10.getReward()));
            prizeCurrency.setText(top10.getRewardCurrency());
        } else {
            prizeContainer.setVisibility(View.GONE);
        }

        Playmate pm = null;
        // The uuid lookup decides where the name and record come from.
        final Playmate playmate = MyApplication.getPlaymate(top10.getUuid());
        if (playmate != null) {
            pm = playmate;
            listTitle.setText(playmate.getName());
            boolean isContact = playmate.getIsContact() == 1;
            isContactIndicator.setVisibility(isContact ? View.VISIBLE : View.GONE);

            messageText.setText(FormatUtils.formatPhoneNumber(top10.getPhoneMasked()));

            int gamesPlayed = playmate.getOneOnOneGames();
            int wins = playmate.getOneOnOneGamesWon();
            int losses = playmate.getOneOnOneGamesLost();

            // The text puts losses first: 2 wins and 5 losses show "5 - 2" on red, 4 and 4 on
            // blue. The background is set even when the ratio ends up hidden.
            winRatio.setText(String.format("%s - %s", losses, wins));

            if (wins > losses) {
                winRatio.setBackgroundResource(R.drawable.rounded_corner_text_green);
            } else if (wins < losses) {
                winRatio.setBackgroundResource(R.drawable.rounded_corner_text_red);
            } else {
                winRatio.setBackgroundResource(R.drawable.rounded_corner_text_blue);
            }

            // Shown only after at least one one-on-one game and when the row asks for it.
            if (gamesPlayed > 0 && leaderRow.isShowWinRatio()) {
                winRatio.setVisibility(View.VISIBLE);
            } else {
                winRatio.setVisibility(View.GONE);
            }

        } else {
            listTitle.setText(top10.getName());
            messageText.setText(FormatUtils.formatPhoneNumber(top10.getPhoneMasked()));
            isContactIndicator.setVisibility(View.GONE);
            winRatio.setVisibility(View.GONE);

            // Without a cached playmate, a new Playmate carries the entry's uuid, image and name
            // so a tap still reports who was tapped.
            pm = new Playmate();
            pm.setUuid(top10.getUuid());
            pm.setProfileImage(top10.getProfileImage());
            pm.setName(top10.getName());
        }

        // The picture always comes from the entry, not the cached playmate; clearing the tint
        // keeps an earlier initials color off a real photo.
        if (top10.getProfileImage() != null && !top10.getProfileImage().isEmpty()) {
            iconProfile.setVisibility(View.VISIBLE);
            iconText.setVisibility(View.GONE);
            iconProfile.clearColorFilter();
            Glide.with(context).load(top10.getProfileImage()).apply(RequestOptions.circleCropTransform()).placeholder(R.drawable.profile).into(iconProfile);
        } else {
            String initials = FormatUtils.initials(top10.getName());
            // Clearing cancels any pending load into this view, so a late photo cannot replace the
            // initials circle.
            Glide.with(context).clear(iconProfile);
            iconProfile.setImageResource(R.drawable.bg_circle);
            iconProfile.setColorFilter(ColorHelper.getMaterialColor(context, initials, "400"));
            iconText.setText(initials);
            iconText.setVisibility(View.VISIBLE);
        }

        final Playmate finalPm = pm;
        // Row and avatar report the same thing; each tap wraps the Playmate in a fresh
        // PlaymateItem, and a null listener makes the tap do nothing.
        rowContainer.setOnClickListener(view -> {
            if (clickListener == null) {
                return;
            }
            PlaymateItem playmateItem = new PlaymateItem();
            playmateItem.setPlaymate(finalPm);
            clickListener.onCtaClick(playmateItem, true);
        });
        iconContainer.setOnClickListener(view -> {
            if (clickListener == null) {
                return;
            }
            PlaymateItem playmateItem = new PlaymateItem();
            playmateItem.setPlaymate(finalPm);
            clickListener.onCtaClick(playmateItem, true);
        });

    }
}
