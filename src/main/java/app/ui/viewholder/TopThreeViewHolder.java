/*
 * Fills the podium header of a leaderboard with yesterday's three leaders. bind requires a
 * LeaderHeader holding exactly three entries, then calls bindPlace once per place with that
 * place's own set of views, so the first entry goes to first place and so on. Each place resolves
 * its player through MyApplication's playmate cache, falling back to the entry's fields, and sets
 * a tap handler on its picture. The three handlers share the listener field, which bind sets
 * before any check.
 */
package app.ui.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.resources.MyApplication;
import com.app.resources.R;
import com.garlalia.app.model.Playmate;
import com.garlalia.app.model.YesterdaysTop10;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import app.util.FormatUtils;

import listeners.CtaClickListener;

import java.util.List;

import items.LeaderHeader;
import items.PlaymateItem;

import com.bumptech.glide.request.RequestOptions;

public class TopThreeViewHolder extends RecyclerView.ViewHolder {

    /**
     * Read at tap time by all three picture handlers, so the latest bind decides who receives
     * taps.
     */
    private CtaClickListener clickListener;
    private CircleImageView firstPlaceImage, secondPlaceImage, thirdPlaceImage;
    private ImageView crown, firstPlaceNameContactIndicator, secondPlaceNameContactIndicator, thirdPlaceNameContactIndicator;
    private TextView firstPlaceName, secondPlaceName, thirdPlaceName, firstPlaceWinRatio, secondPlaceWinRatio, thirdPlaceWinRatio;

    private TextView firstPlacePhone, secondPlacePhone, thirdPlacePhone, firstPlacePrizeMoney, secondPlacePrizeMoney, thirdPlacePrizeMoney, firstPlacePrizeCurrency, secondPlacePrizeCurrency, thirdPlacePrizeCurrency;
    private LinearLayout firstPlacePrizeContainer, secondPlacePrizeContainer, thirdPlacePrizeContainer;

    public TopThreeViewHolder(View view) {
        super(view);
        firstPlaceImage = view.findViewById(R.id.first_place);
        crown = view.findViewById(R.id.crown);
        firstPlaceName = view.findViewById(R.id.first_place_name);
        firstPlaceNameContactIndicator = view.findViewById(R.id.first_place_name_is_contact_indicator);
        firstPlacePhone = view.findViewById(R.id.first_place_phone_number);
        firstPlacePrizeContainer = view.findViewById(R.id.first_place_prize_container);
        firstPlacePrizeMoney = view.findViewById(R.id.first_place_prize_money);
        firstPlacePrizeCurrency = view.findViewById(R.id.first_place_prize_money_currency);
        firstPlaceWinRatio = view.findViewById(R.id.first_place_win_ratio);
        secondPlaceImage = view.findViewById(R.id.second_place);
        secondPlaceName = view.findViewById(R.id.second_place_name);
        secondPlaceNameContactIndicator = view.findViewById(R.id.second_place_name_is_contact_indicator);
        secondPlacePhone = view.findViewById(R.id.second_place_phone_number);
        secondPlacePrizeContainer = view.findViewById(R.id.second_place_prize_container);
        secondPlacePrizeMoney = view.findViewById(R.id.second_place_prize_money);
        secondPlacePrizeCurrency = view.findViewById(R.id.second_place_prize_money_currency);
        secondPlaceWinRatio = view.findViewById(R.id.second_place_win_ratio);
        thirdPlaceImage = view.findViewById(R.id.third_place);
        thirdPlaceName = view.findViewById(R.id.third_place_name);
        thirdPlaceNameContactIndicator = view.findViewById(R.id.third_place_name_is_contact_indicator);
        thirdPlacePhone = view.findViewById(R.id.third_place_phone_number);
        thirdPlacePrizeContainer = view.findViewById(R.id.third_place_prize_container);
        thirdPlacePrizeMoney = view.findViewById(R.id.third_place_prize_money);
        thirdPlacePrizeCurrency = view.findViewById(R.id.third_place_prize_money_currency);
        thirdPlaceWinRatio = view.findViewById(R.id.third_place_win_ratio);
    }

    /**
     * Binds one podium slot; every view argument must belong to the same slot, or one place's data
     * would land in another's views.
     */
    private void bindPlace(final Context context, YesterdaysTop10 place, TextView placeName, TextView phoneNumber, TextView winRatio, ImageView placeImage, ImageView nameContactIndicator, TextView prizeMoney, TextView prizeCurrency, LinearLayout prizeMoneyContainer, boolean isShowWinRatio) {
        // A null entry leaves this slot showing what it last held.
        if (place == null) {
            return;
        }

        // Zero or a negative reward hides the slot's prize block.
        if (place.getReward() > 0) {
            prizeMoneyContainer.setVisibility(View.VISIBLE);
            // The reward is turned into its decimal string before formatting, so 1500 is passed as
            // "1500".
            prizeMoney.setText(FormatUtils.formatParsedNumber(String.valueOf(place.getReward())));
            prizeCurrency.setText(place.getRewardCurrency());
        } else {
            prizeMoneyContainer.setVisibility(View.GONE);
        }

        final Playmate playmate = MyApplication.getPlaymate(place.getUuid());
        // The photo is loaded on every bind with the profile placeholder and no circle-crop
        // transform, since CircleImageView draws the image as a circle itself. There is no
        // initials fallback as in the list rows.
        Glide.with(context).load(place.getProfileImage()).apply(new RequestOptions().placeholder(R.drawable.profile)).into(placeImage);

        Playmate pm = null;
        if (playmate != null) {
            pm = playmate;
            placeName.setText(playmate.getName());
            // The contact mark appears only when the cached playmate's flag is exactly 1.
            nameContactIndicator.setVisibility(playmate.getIsContact() == 1 ? View.VISIBLE : View.GONE);
            phoneNumber.setText(FormatUtils.formatPhoneNumber(place.getPhoneMasked()));
            int gamesPlayed = playmate.getOneOnOneGames();
            int wins = playmate.getOneOnOneGamesWon();
            int losses = playmate.getOneOnOneGamesLost();

            // Losses come first: 3 wins and 1 loss show "1 - 3" on green, equal counts on blue.
            winRatio.setText(String.format("%s - %s", losses, wins));

            if (wins > losses) {
                winRatio.setBackgroundResource(R.drawable.rounded_corner_text_green);
            } else if (wins < losses) {
                winRatio.setBackgroundResource(R.drawable.rounded_corner_text_red);
            } else {
                winRatio.setBackgroundResource(R.drawable.rounded_corner_text_blue);
            }

            // The ratio shows only after at least one one-on-one game and when the header enables
            // it for all three places.
            if (gamesPlayed > 0 && isShowWinRatio) {
                winRatio.setVisibility(View.VISIBLE);
            } else {
                winRatio.setVisibility(View.GONE);
            }
        } else {
            placeName.setText(place.getName());
            phoneNumber.setText(FormatUtils.formatPhoneNumber(place.getPhoneMasked()));
            nameContactIndicator.setVisibility(View.GONE);
            winRatio.setVisibility(View.GONE);

            // An uncached player gets a new Playmate built from the entry's uuid, image and name,
            // so the tap can still identify them.
            pm = new Playmate();
            pm.setUuid(place.getUuid());
            pm.setProfileImage(place.getProfileImage());
            pm.setName(place.getName());
        }

        final Playmate finalPm = pm;
        // Only the picture is tappable; each tap wraps the Playmate in a fresh PlaymateItem and is
        // dropped when no listener is set.
        placeImage.setOnClickListener(view -> {
            PlaymateItem playmateItem = new PlaymateItem();
            playmateItem.setPlaymate(finalPm);
            if (clickListener != null) {
                clickListener.onCtaClick(playmateItem, true);
            }
        });
    }

    /**
     * The listener is saved first, so even an early return updates where the handlers from earlier
     * binds report.
     */
    public void bind(final Context context, LeaderHeader leaderHeader, CtaClickListener listener) {
        this.clickListener = listener;

        if (leaderHeader == null) {
            return;
        }

        List<YesterdaysTop10> tops = leaderHeader.getEntries();
        // Two or four entries leave the whole header untouched, crown included; only exactly three
        // are drawn.
        if (tops == null || tops.size() != 3) {
            return;
        }

        crown.setVisibility(View.VISIBLE);

        // Entries map by index to first, second and third place, and one win ratio flag from the
        // header applies to all three.
        bindPlace(context, tops.get(0), firstPlaceName, firstPlacePhone, firstPlaceWinRatio, firstPlaceImage, firstPlaceNameContactIndicator, firstPlacePrizeMoney, firstPlacePrizeCurrency, firstPlacePrizeContainer, leaderHeader.isShowWinRatio());
        bindPlace(context, tops.get(1), secondPlaceName, secondPlacePhone, secondPlaceWinRatio, secondPlaceImage, secondPlaceNameContactIndicator, secondPlacePrizeMoney, secondPlacePrizeCurrency, secondPlacePrizeContainer, leaderHeader.isShowWinRatio());
        bindPlace(context, tops.get(2), thirdPlaceName, thirdPlacePhone, thirdPlaceWinRatio, thirdPlaceImage, thirdPlaceNameContactIndicator, thirdPlacePrizeMoney, thirdPlacePrizeCurrency, thirdPlacePrizeContainer, leaderHeader.isShowWinRatio());
    }
}
