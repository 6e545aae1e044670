/*
 * Shows the signed-in user's own row in a ranking list. The rank bucket comes from the RankBanner,
 * and every other value comes from MyApplication.getUserData(): the title "ME", the user's
 * formatted phone number and an avatar. The rank delta, prize, online, contact and win-ratio views
 * are hidden on every bind. The avatar is either the user's image, loaded as a circle through
 * Glide, or a tinted circle with the user's initials.
 */
package app.ui.viewholder;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.app.resources.MyApplication;
import com.app.resources.R;
import com.garlalia.app.model.UserData;

import app.util.ColorHelper;
import app.util.FormatUtils;
import listeners.CtaClickListener;
import items.RankBanner;

public class RankRowViewHolder extends RecyclerView.ViewHolder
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
    private CtaClickListener listener;

    public RankRowViewHolder(View view) {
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

    public void bind(final Context context, RankBanner rankBanner, final CtaClickListener listener)
    {
        this.listener = listener;
        // The listener is stored even when the banner is null; a null banner then leaves the row
        // unchanged.
        if (rankBanner == null) return;

        String label = rankBanner.getRank();
        // getRank() must not be null here, since a switch on a null String throws
        // NullPointerException. The four bucket names become lower-bound labels, for example
        // "Top40" shows as "30+". Any other value is shown unchanged.
        switch (label) {
            case "Top40": label = "30+"; break;
            case "Top30": label = "20+"; break;
            case "Top20": label = "10+"; break;
            case "Top50": label = "40+"; break;
        }
        rankNumber.setText(label);
        // Size is reset to 20sp in scaled pixels on every bind.
        rankNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

        onlineIndicator.setVisibility(View.GONE);
        rankDeltaContainer.setVisibility(View.GONE);
        prizeContainer.setVisibility(View.GONE);

        // The user data is dereferenced below without a check, so it must be non-null whenever
        // this row is bound.
        UserData currentUser = MyApplication.getUserData();

        title.setText("ME");

        messageText.setText(FormatUtils.formatPhoneNumber(currentUser.getPhone()));
        contactIndicator.setVisibility(View.GONE);
        winRatio.setVisibility(View.GONE);

        // A null or empty image URL selects the initials circle. Its tint comes from
        // getRandomMaterialColor with shade "400", which is called again on every bind.
        if (currentUser.getProfileImage() == null || currentUser.getProfileImage().isEmpty()) {
            // Cancels a Glide load that may still be pending for this view, so it cannot replace
            // the initials circle afterwards.
            Glide.with(context).clear(profileIcon);
            profileIcon.setImageResource(R.drawable.bg_circle);
            profileIcon.setColorFilter(ColorHelper.getRandomMaterialColor(context, "400"));

            String name = FormatUtils.initials(currentUser.getName());
            iconText.setText(name);
            iconText.setVisibility(View.VISIBLE);

        } else {
            // Clearing the tint removes the colour the initials branch may have left on this
            // reused view. Without it, the loaded photo would be drawn tinted.
            profileIcon.setVisibility(View.VISIBLE);
            iconText.setVisibility(View.GONE);
            profileIcon.clearColorFilter();
            Glide.with(context)
                    .load(currentUser.getProfileImage())
                    .apply(RequestOptions.circleCropTransform())
                    .placeholder(R.drawable.profile)
                    .into(profileIcon);
        }

    }
}
