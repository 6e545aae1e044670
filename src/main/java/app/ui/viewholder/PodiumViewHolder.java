/*
 * Shows the top three players of a PodiumItem side by side: image, name, masked phone, contact
 * badge and one-on-one record for each place. bind keeps the listener in a field, checks that
 * there are exactly three places, and calls bindPodiumPlace once per place with that slot's views.
 * Each place prefers the Playmate that MyApplication returns for the entry's uuid. When there is
 * none, a minimal Playmate is built from the entry itself. A tap on a place's image wraps that
 * Playmate in a PlaymateItem and sends it to the stored listener. The prize views are hidden on
 * each full bind.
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

import de.hdodenhof.circleimageview.CircleImageView;

import app.util.FormatUtils;
import listeners.CtaClickListener;
import items.PodiumItem;
import items.PlaymateItem;

import java.util.List;

public class PodiumViewHolder extends RecyclerView.ViewHolder
{
    private CircleImageView firstPlaceImage;
    private TextView firstPlaceName;
    private ImageView firstPlaceContactIndicator;
    private TextView firstPlacePhone;
    private LinearLayout firstPlacePrizeContainer;
    private TextView firstPlacePrizeMoney;
    private TextView firstPlacePrizeCurrency;
    private CircleImageView secondPlaceImage;
    private TextView secondPlaceName;
    private ImageView secondPlaceContactIndicator;
    private TextView secondPlacePhone;
    private LinearLayout secondPlacePrizeContainer;
    private TextView secondPlacePrizeMoney;
    private TextView secondPlacePrizeCurrency;
    private CircleImageView thirdPlaceImage;
    private TextView thirdPlaceName;
    private ImageView thirdPlaceContactIndicator;
    private TextView thirdPlacePhone;
    private LinearLayout thirdPlacePrizeContainer;
    private TextView thirdPlacePrizeMoney;
    private TextView thirdPlacePrizeCurrency;
    /**
     * Set by bind and read inside the image click handlers only when a tap happens, so taps always
     * go to the listener from the latest bind call.
     */
    private CtaClickListener listener;
    private ImageView crownIcon;
    private TextView thirdPlaceWinRatio;
    private TextView secondPlaceWinRatio;
    private TextView firstPlaceWinRatio;

    public PodiumViewHolder(View view) {
        super(view);
        firstPlaceImage = (CircleImageView) view.findViewById(R.id.first_place);
        crownIcon = (ImageView) view.findViewById(R.id.crown);
        firstPlaceName = (TextView) view.findViewById(R.id.first_place_name);
        firstPlaceContactIndicator = (ImageView) view.findViewById(R.id.first_place_name_is_contact_indicator);
        firstPlacePhone = (TextView) view.findViewById(R.id.first_place_phone_number);
        firstPlacePrizeContainer = (LinearLayout) view.findViewById(R.id.first_place_prize_container);
        firstPlacePrizeMoney = (TextView) view.findViewById(R.id.first_place_prize_money);
        firstPlacePrizeCurrency = (TextView) view.findViewById(R.id.first_place_prize_money_currency);
        firstPlaceWinRatio = (TextView) view.findViewById(R.id.first_place_win_ratio);
        secondPlaceImage = (CircleImageView) view.findViewById(R.id.second_place);
        secondPlaceName = (TextView) view.findViewById(R.id.second_place_name);
        secondPlaceContactIndicator = (ImageView) view.findViewById(R.id.second_place_name_is_contact_indicator);
        secondPlacePhone = (TextView) view.findViewById(R.id.second_place_phone_number);
        secondPlacePrizeContainer = (LinearLayout) view.findViewById(R.id.second_place_prize_container);
        secondPlacePrizeMoney = (TextView) view.findViewById(R.id.second_place_prize_money);
        secondPlacePrizeCurrency = (TextView) view.findViewById(R.id.second_place_prize_money_currency);
        secondPlaceWinRatio = (TextView) view.findViewById(R.id.second_place_win_ratio);
        thirdPlaceImage = (CircleImageView) view.findViewById(R.id.third_place);
        thirdPlaceName = (TextView) view.findViewById(R.id.third_place_name);
        thirdPlaceContactIndicator = (ImageView) view.findViewById(R.id.third_place_name_is_contact_indicator);
        thirdPlacePhone = (TextView) view.findViewById(R.id.third_place_phone_number);
        thirdPlacePrizeContainer = (LinearLayout) view.findViewById(R.id.third_place_prize_container);
        thirdPlacePrizeMoney = (TextView) view.findViewById(R.id.third_place_prize_money);
        thirdPlacePrizeCurrency = (TextView) view.findViewById(R.id.third_place_prize_money_currency);
        thirdPlaceWinRatio = (TextView) view.findViewById(R.id.third_place_win_ratio);
    }

    /**
     * A null entry returns at once and leaves that slot showing whatever it held before. The image
     * always comes from the entry's own profile image, even when a cached Playmate exists, with
     * the profile drawable as placeholder.
     */
    private void bindPodiumPlace(final Context context, final TodaysTop10 top, TextView name, TextView phone, TextView winRatio, ImageView image, ImageView isContactIndicator, boolean isWinRatioVisible)
    {
        if (top == null) return;
        Playmate playmate = MyApplication.getPlaymate(top.getUuid());

        Glide.with(context).load(top.getProfileImage()).apply(new RequestOptions().placeholder(R.drawable.profile)).into(image);
        if (playmate != null) {
            name.setText(playmate.getName());
            // The contact flag is an int, and only the value 1 counts as a contact.
            boolean isContact = (playmate.getIsContact() == 1);
            isContactIndicator.setVisibility(isContact ? View.VISIBLE : View.GONE);
            phone.setText(FormatUtils.formatPhoneNumber(top.getPhoneMasked()));
            int total = playmate.getOneOnOneGames();
            int wins = playmate.getOneOnOneGamesWon();
            int losses = playmate.getOneOnOneGamesLost();
            // Losses come first and wins second: 3 losses and 5 wins give "3 - 5".
            winRatio.setText(String.format("%s - %s", losses, wins));

            // Exactly one branch applies for any pair. Equal counts give blue, for example 2 and
            // 2. More wins give green, and more losses give red.
            if (wins == losses) winRatio.setBackgroundResource(R.drawable.rounded_corner_text_blue);
            else if (wins > losses) winRatio.setBackgroundResource(R.drawable.rounded_corner_text_green);
            else if (wins < losses) winRatio.setBackgroundResource(R.drawable.rounded_corner_text_red);

            // total comes from getOneOnOneGames, not from wins plus losses, and the ratio shows
            // only when that total is above zero and the item allows it.
            winRatio.setVisibility((total > 0 && isWinRatioVisible) ? View.VISIBLE : View.GONE);
        } else {

            // With no cached Playmate, the name comes from the entry and the badge and ratio are
            // hidden. A Playmate is then built from the entry's uuid, image and name, so a tap
            // still has a player to report.
            name.setText(top.getName());
            phone.setText(FormatUtils.formatPhoneNumber(top.getPhoneMasked()));
            isContactIndicator.setVisibility(View.GONE);
            winRatio.setVisibility(View.GONE);
            playmate = new Playmate();
            playmate.setUuid(top.getUuid());
            playmate.setProfileImage(top.getProfileImage());
            playmate.setName(top.getName());

        }
        // The anonymous click listener can only capture an effectively final variable, so the
        // reassigned playmate is copied here.
        final Playmate clickedPlaymate = playmate;
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlaymateItem c = new PlaymateItem();
                c.setPlaymate(clickedPlaymate);

                // With no listener stored at tap time, the tap is ignored.
                if (listener != null) {
                    listener.onCtaClick(c, true);
                }
            }
        });
    }

    public void bind(Context context, PodiumItem item, final CtaClickListener listener) {

        // Stored before the validity checks, so even when this bind returns early, taps on places
        // filled by an earlier bind report to the new listener.
        this.listener = listener;

        if (item == null) return;
        List<TodaysTop10> places = item.getPlaces();
        // Any list other than exactly three entries leaves the whole podium, crown included, as it
        // was before this call.
        if (places == null || places.size() != 3) return;

        crownIcon.setVisibility(View.VISIBLE);

        bindPodiumPlace(context, places.get(0), firstPlaceName, firstPlacePhone, firstPlaceWinRatio, firstPlaceImage, firstPlaceContactIndicator, item.isWinRatioVisible());
        bindPodiumPlace(context, places.get(1), secondPlaceName, secondPlacePhone, secondPlaceWinRatio, secondPlaceImage, secondPlaceContactIndicator, item.isWinRatioVisible());
        bindPodiumPlace(context, places.get(2), thirdPlaceName, thirdPlacePhone, thirdPlaceWinRatio, thirdPlaceImage, thirdPlaceContactIndicator, item.isWinRatioVisible());

        // The prize containers are hidden on every bind that gets past the checks above; no prize
        // text is filled in this class.
        firstPlacePrizeContainer.setVisibility(View.GONE);
        secondPlacePrizeContainer.setVisibility(View.GONE);
        thirdPlacePrizeContainer.setVisibility(View.GONE);
    }
}
