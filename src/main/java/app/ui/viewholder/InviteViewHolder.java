/*
 * Fills one invite row in a RecyclerView list from an InviteItem: the contact's name, formatted
 * phone number and an avatar. The constructor looks up every child view once, and bind then
 * overwrites those views each time the holder is reused for another item. The avatar is either the
 * contact's image, loaded as a circle through Glide, or a coloured circle with the contact's
 * initials drawn over it. Only the invite button is wired to the listener; the rest of the row
 * sets no click handler.
 */
package app.ui.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.app.resources.R;
import com.garlalia.app.model.PlayerInvite;

import app.util.ColorHelper;
import app.util.FormatUtils;
import listeners.CtaClickListener;
import items.InviteItem;

public class InviteViewHolder extends RecyclerView.ViewHolder
{
    private Boolean flag = false;

    private TextView subHeadingView, headingView;
    private ImageView profileIcon;
    private ImageView onlineIndicator, messageIndicator;

    RelativeLayout rowContainer;

    public RelativeLayout iconContainer;

    public RelativeLayout iconBack;

    public RelativeLayout iconFront;

    Button inviteButton;

    public TextView iconText;

    public InviteViewHolder(View view) {
        super(view);
        headingView = (TextView) view.findViewById(R.id.heading);
        subHeadingView = (TextView) view.findViewById(R.id.subHeading);
        profileIcon = (ImageView) view.findViewById(R.id.icon_profile);

        onlineIndicator = (ImageView) view.findViewById(R.id.online_indicator);
        messageIndicator = (ImageView) view.findViewById(R.id.message_indicator);

        rowContainer = (RelativeLayout) view.findViewById(R.id.row_container);
        iconContainer = (RelativeLayout) view.findViewById(R.id.icon_container);

        iconBack = (RelativeLayout) view.findViewById(R.id.icon_back);
        iconFront = (RelativeLayout) view.findViewById(R.id.icon_front);
        iconText = (TextView) view.findViewById(R.id.icon_text);

        inviteButton = (Button) view.findViewById(R.id.invite_button);
    }

    /**
     * Shows a contact to invite: name, phone number, and the picture or the name's initials. Only
     * the invite button reports the item, with true.
     */
    public void bind(final Context context, final InviteItem item, final CtaClickListener listener)
    {
        // Both indicators are hidden on every bind, so an invite row never shows online or message
        // state.
        messageIndicator.setVisibility(View.GONE);
        onlineIndicator.setVisibility(View.GONE);

        PlayerInvite invite = item.getPlayerInvite();
        headingView.setText(invite.getContactName());
        subHeadingView.setText(FormatUtils.formatPhoneNumber(invite.getPhone()));

        // The avatar is always drawn on the front face, so the back face is hidden on each bind.
        iconBack.setVisibility(View.GONE);
        iconFront.setVisibility(View.VISIBLE);

        // Clearing the tint matters because a recycled row may still carry the color of an
        // initials avatar.
        if (invite.getProfileImage() != null && !invite.getProfileImage().isEmpty()) {
            iconText.setVisibility(View.GONE);
            profileIcon.clearColorFilter();
            Glide.with(context)
                    .load(invite.getProfileImage())
                    .apply(RequestOptions.circleCropTransform())
                    .placeholder(R.drawable.profile)
                    .into(profileIcon);
        } else {
            // The same initials string is both drawn as text and passed to ColorHelper with shade
            // "400" to pick the circle's tint.
            String initials = FormatUtils.initials(invite.getContactName());
            // Cancels any Glide load still pending for this ImageView, so an image requested for
            // the previously bound contact cannot land on top of the initials circle.
            Glide.with(context).clear(profileIcon);
            profileIcon.setImageResource(R.drawable.bg_circle);
            profileIcon.setColorFilter(ColorHelper.getMaterialColor(context, initials, "400"));
            iconText.setText(initials);
            iconText.setVisibility(View.VISIBLE);
        }

        // Replaced on every bind, so a tap reports the item bound now, not an earlier one. The
        // listener is called without a null check, so it must be non-null whenever the button can
        // be tapped.
        inviteButton.setOnClickListener(v -> listener.onCtaClick(item, true));
    }
}
