/*
 * Fills one leaderboard row from a LeaderboardEntryItem's TodaysTop10 entry: rank, name, masked
 * phone, contact badge, one-on-one record and avatar. Name, badge and record come from the
 * Playmate that MyApplication returns for the entry's uuid. When there is none, the row falls back
 * to the entry and builds a minimal Playmate from it. Both the whole row and the avatar container
 * report that Playmate, wrapped in a PlaymateItem, to the listener that bind stores in a field.
 */
package app.ui.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.app.resources.MyApplication;
import com.app.resources.R;
import com.garlalia.app.model.Playmate;
import com.garlalia.app.model.TodaysTop10;

import app.util.ColorHelper;
import app.util.FormatUtils;
import listeners.CtaClickListener;
import items.LeaderboardEntryItem;
import items.PlaymateItem;
import logging.Logger;

public class TopPlayerViewHolder extends RecyclerView.ViewHolder
{
    private TextView title;
    private TextView messageText;
    private TextView winRatio;
    private TextView rankNumber;
    private TextView iconText;
    private ImageView onlineIndicator;
    private ImageView profileIcon;
    private ImageView contactIndicator;
    private LinearLayout rankDeltaContainer;
    private TextView rankDeltaValue;
    private ImageView rankDeltaArrow;
    private LinearLayout prizeContainer;
    private TextView prizeMoney;
    private TextView prizeCurrency;
    private View rowContainer;
    private View iconContainer;
    private View divider;
    /**
     * Read by the click handlers at tap time, so the listener from the latest bind is the one
     * called.
     */
    private CtaClickListener listener;

    public TopPlayerViewHolder(View view) {
        super(view);
        rowContainer = view.findViewById(R.id.row_container);
        divider = view.findViewById(R.id.divider);
        rankNumber = (TextView) view.findViewById(R.id.rank_number);
        iconContainer = view.findViewById(R.id.icon_container);
        profileIcon = (ImageView) view.findViewById(R.id.icon_profile);
        iconText = (TextView) view.findViewById(R.id.icon_text);
        onlineIndicator = (ImageView) view.findViewById(R.id.online_indicator);
        title = (TextView) view.findViewById(R.id.list_title);
        contactIndicator = (ImageView) view.findViewById(R.id.is_contact_indicator);
        winRatio = (TextView) view.findViewById(R.id.win_ratio);
        messageText = (TextView) view.findViewById(R.id.message_text);
        rankDeltaContainer = (LinearLayout) view.findViewById(R.id.rank_delta_container);
        rankDeltaValue = (TextView) view.findViewById(R.id.rank_delta_value);
        rankDeltaArrow = (ImageView) view.findViewById(R.id.rank_delta_arrow);
        prizeContainer = (LinearLayout) view.findViewById(R.id.prize_container);
        prizeMoney = (TextView) view.findViewById(R.id.third_place_prize_money);
        prizeCurrency = (TextView) view.findViewById(R.id.third_place_prize_money_currency);
    }

    public void bind(final Context context, final LeaderboardEntryItem item, final CtaClickListener listener)
    {
        // item is dereferenced here before any check, so it must not be null.
        Logger.info("setData %s", item.isWinRatioVisible());
        this.listener = listener;
        final TodaysTop10 top = item.getTop();
        // A null entry returns after the listener is stored, leaving the row's content and click
        // handlers from the previous bind.
        if (top == null) return;

        // A missing rank shows as "-", not as an empty cell.
        if (top.getRank() != null) {
            rankNumber.setText(String.valueOf(top.getRank()));
        } else {
            rankNumber.setText("-");
        }

        // Only the online indicator is null-checked, so this layout may omit it; every other view
        // is used as if present.
        if (onlineIndicator != null) onlineIndicator.setVisibility(View.GONE);

        rankDeltaContainer.setVisibility(View.GONE);
        prizeContainer.setVisibility(View.GONE);

        Playmate playmate = MyApplication.getPlaymate(top.getUuid());
        if (playmate != null) {
            title.setText(playmate.getName());


            // Only the int value 1 marks the player as a contact.
            boolean isContact = (playmate.getIsContact() == 1);
            contactIndicator.setVisibility(isContact ? View.VISIBLE : View.GONE);


            messageText.setText(FormatUtils.formatPhoneNumber(top.getPhoneMasked()));

            int total = playmate.getOneOnOneGames();
            int wins = playmate.getOneOnOneGamesWon();
            int losses = playmate.getOneOnOneGamesLost();


            // Losses first, then wins: 1 loss and 4 wins give "1 - 4" on a green background.
            winRatio.setText(String.format("%s - %s", losses, wins));
            if (wins > losses) {
                winRatio.setBackgroundResource(R.drawable.rounded_corner_text_green);
            } else if (wins < losses) {
                winRatio.setBackgroundResource(R.drawable.rounded_corner_text_red);
            } else {
                winRatio.setBackgroundResource(R.drawable.rounded_corner_text_blue);
            }
            // The total games count, not wins plus losses, decides whether the ratio shows. It
            // also needs the item's visibility flag.
            winRatio.setVisibility((total > 0 && item.isWinRatioVisible()) ? View.VISIBLE : View.GONE);
        } else {
            title.setText(top.getName());
            messageText.setText(FormatUtils.formatPhoneNumber(top.getPhoneMasked()));
            contactIndicator.setVisibility(View.GONE);
            winRatio.setVisibility(View.GONE);

            playmate = new Playmate();
            playmate.setUuid(top.getUuid());
            playmate.setProfileImage(top.getProfileImage());
            playmate.setName(top.getName());
        }

        // The avatar always follows the entry's own image and name, even when a cached Playmate
        // was found. With no image URL, the initials of the entry's name are drawn on a circle
        // tinted by ColorHelper with shade "400".
        if (top.getProfileImage() == null || top.getProfileImage().isEmpty()) {
            String name = FormatUtils.initials(top.getName());
            // Clearing the Glide request stops a pending load for the previous entry from
            // replacing the initials circle.
            Glide.with(context).clear(profileIcon);
            profileIcon.setImageResource(R.drawable.bg_circle);
            profileIcon.setColorFilter(ColorHelper.getMaterialColor(context, name, "400"));

            iconText.setText(name);
            iconText.setVisibility(View.VISIBLE);

        } else {
            profileIcon.setVisibility(View.VISIBLE);
            // Removes any tint the initials branch left on this reused view before the photo
            // loads.
            profileIcon.clearColorFilter();
            iconText.setVisibility(View.GONE);
            Glide.with(context)
                    .load(top.getProfileImage())
                    .apply(RequestOptions.circleCropTransform())
                    .placeholder(R.drawable.profile)
                    .into(profileIcon);
        }

        // Copied to a final local so both anonymous click listeners can capture it.
        final Playmate clickedPlaymate = playmate;
        rowContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap with no listener stored is ignored.
                if (TopPlayerViewHolder.this.listener == null) return;
                PlaymateItem c = new PlaymateItem();
                c.setPlaymate(clickedPlaymate);
                TopPlayerViewHolder.this.listener.onCtaClick(c, true);

            }
        });

        // The avatar container gets the same handler as the row, so a tap on the avatar reports
        // the same PlaymateItem as a tap anywhere else on the row.
        iconContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TopPlayerViewHolder.this.listener == null) return;
                PlaymateItem c = new PlaymateItem();
                c.setPlaymate(clickedPlaymate);
                TopPlayerViewHolder.this.listener.onCtaClick(c, true);

            }
        });
    }
}
