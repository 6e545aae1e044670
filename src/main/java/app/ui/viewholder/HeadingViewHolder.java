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
import com.garlalia.app.model.NonePlaymate;

import app.util.ColorHelper;
import app.util.FormatUtils;
import listeners.CtaClickListener;

import items.HeadingItem;

/**
 * Holder for a heading row with subheading, avatar and indicators. All views are resolved once in
 * the constructor.
 */
public class HeadingViewHolder extends RecyclerView.ViewHolder {

    private TextView heading, subHeading;

    private ImageView iconProfile, onlineIndicator, messageIndicator;
    /**
     * Starts false, and nothing in this class changes it.
     */
    private Boolean expanded = false;
    RelativeLayout rowContainer;

    public RelativeLayout iconContainer;
    public RelativeLayout iconBack;
    public RelativeLayout iconFront;
    public TextView iconText;

    public HeadingViewHolder(View view) {
        super(view);

        heading = view.findViewById(R.id.heading);
        subHeading = view.findViewById(R.id.subHeading);
        iconProfile = view.findViewById(R.id.icon_profile);
        onlineIndicator = view.findViewById(R.id.online_indicator);
        messageIndicator = view.findViewById(R.id.message_indicator);
        rowContainer = view.findViewById(R.id.row_container);
        iconContainer = view.findViewById(R.id.icon_container);
        iconBack = view.findViewById(R.id.icon_back);
        iconFront = view.findViewById(R.id.icon_front);
        iconText = view.findViewById(R.id.icon_text);

    }

    /**
     * Shows a contact who uses the app but is not a playmate yet: the name from the phone book,
     * the phone number below it, and the profile picture or the name's initials. A tap reports the
     * item with true.
     */
    public void bind(final Context context, final HeadingItem headingItem, final CtaClickListener clickListener) {

        // Recycled rows keep the previous row's state, so both indicators are hidden first.
        messageIndicator.setVisibility(View.GONE);
        onlineIndicator.setVisibility(View.GONE);

        NonePlaymate nonePlaymate = headingItem.getNonePlaymate();
        heading.setText(nonePlaymate.getContactName());
        subHeading.setText(FormatUtils.formatPhoneNumber(nonePlaymate.getPhone()));

        iconBack.setVisibility(View.GONE);
        iconFront.setVisibility(View.VISIBLE);

        // Clearing the tint matters because a recycled row may still carry the color of an
        // initials avatar.
        if (nonePlaymate.getProfileImage() != null && !nonePlaymate.getProfileImage().isEmpty()) {
            iconText.setVisibility(View.GONE);
            iconProfile.clearColorFilter();
            Glide.with(context)
                    .load(nonePlaymate.getProfileImage())
                    .apply(RequestOptions.circleCropTransform())
                    .placeholder(R.drawable.profile)
                    .into(iconProfile);
        } else {
            String initials = FormatUtils.initials(nonePlaymate.getContactName());
            Glide.with(context).clear(iconProfile);
            iconProfile.setImageResource(R.drawable.bg_circle);
            iconProfile.setColorFilter(ColorHelper.getMaterialColor(context, initials, "400"));
            iconText.setText(initials);
            iconText.setVisibility(View.VISIBLE);
        }

        rowContainer.setOnClickListener(v -> clickListener.onCtaClick(headingItem, true));
    }
}
