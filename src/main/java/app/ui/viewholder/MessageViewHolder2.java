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
import com.garlalia.app.model.dao.Contact;

import app.util.ColorHelper;
import app.util.FormatUtils;
import listeners.CtaClickListener;

import items.MessageItem;

/**
 * Holder for a message row with heading, subheading, avatar, indicator and win ratio. All views
 * are resolved once in the constructor.
 */
public class MessageViewHolder2 extends RecyclerView.ViewHolder {

    private TextView heading, subHeading;

    private ImageView iconProfile, messageIndicator;
    RelativeLayout rowContainer;

    public RelativeLayout iconContainer;
    public RelativeLayout iconBack;
    public RelativeLayout iconFront;
    public TextView iconText;
    public TextView winRatio;

    public MessageViewHolder2(View view) {
        super(view);

        heading = view.findViewById(R.id.heading);
        subHeading = view.findViewById(R.id.subHeading);
        iconProfile = view.findViewById(R.id.icon_profile);
        messageIndicator = view.findViewById(R.id.message_indicator);
        rowContainer = view.findViewById(R.id.row_container);
        iconContainer = view.findViewById(R.id.icon_container);
        iconBack = view.findViewById(R.id.icon_back);
        iconFront = view.findViewById(R.id.icon_front);
        iconText = view.findViewById(R.id.icon_text);
        winRatio = view.findViewById(R.id.win_ratio);

    }

    /**
     * Shows a phone-book contact: name, phone number, and the contact's picture or the name's
     * initials. A contact has no game record, so the win ratio stays hidden. A tap reports the item
     * with true.
     */
    public void bind(final Context context, final MessageItem messageItem, final CtaClickListener clickListener) {

        // Recycled rows keep the previous row's state, so the indicator is hidden first.
        messageIndicator.setVisibility(View.GONE);
        winRatio.setVisibility(View.GONE);

        Contact contact = messageItem.getContact();
        heading.setText(contact.getName());
        subHeading.setText(FormatUtils.formatPhoneNumber(contact.getPhone()));

        iconBack.setVisibility(View.GONE);
        iconFront.setVisibility(View.VISIBLE);

        // Clearing the tint matters because a recycled row may still carry the color of an
        // initials avatar.
        if (contact.getImage() != null && !contact.getImage().isEmpty()) {
            iconText.setVisibility(View.GONE);
            iconProfile.clearColorFilter();
            Glide.with(context)
                    .load(contact.getImage())
                    .apply(RequestOptions.circleCropTransform())
                    .placeholder(R.drawable.profile)
                    .into(iconProfile);
        } else {
            String initials = FormatUtils.initials(contact.getName());
            Glide.with(context).clear(iconProfile);
            iconProfile.setImageResource(R.drawable.bg_circle);
            iconProfile.setColorFilter(ColorHelper.getMaterialColor(context, initials, "400"));
            iconText.setText(initials);
            iconText.setVisibility(View.VISIBLE);
        }

        rowContainer.setOnClickListener(v -> clickListener.onCtaClick(messageItem, true));
    }
}
