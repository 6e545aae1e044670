/*
 * Binds one playmate row in a RecyclerView list. The constructor looks up the row's views once.
 * bind fills them from the item's Playmate: name, contact and verified badges, an avatar (loaded
 * through Glide, or a tinted circle with initials), the one-on-one record, a stake or playing
 * line, the last-interaction time and the status dot. Selection is held both in the holder's
 * selected field and in the Playmate's own flag. bind restores the avatar face and row color from
 * the Playmate, and the row click flips both states and reports the result to the
 * CtaClickListener.
 */
package app.ui.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.app.resources.R;
import com.garlalia.app.model.Playmate;

import listeners.CtaClickListener;
import items.PlaymateItem;
import app.util.CardFlipAnimator;
import app.util.ColorHelper;
import app.util.FormatUtils;

public class PlaymateViewHolder extends RecyclerView.ViewHolder {
    private TextView titleText;
    private TextView messageText;
    private TextView messageEmphasisText;
    private ImageView onlineIndicator;
    private ImageView contactIndicator;
    private ImageView verifiedIndicator;
    private ImageView messageTypeIcon;
    private ImageView profileIcon;
    private TextView timeText;
    private ProgressBar ellipsisAnimation;
    /**
     * Second line under the title. It holds the "Stake:" or "Playing:" label and is hidden when
     * neither applies.
     */
    ConstraintLayout detailLine;
    RelativeLayout rowContainer;
    /**
     * The avatar has two faces: iconBack shows while the row is selected and iconFront while it is
     * not. bind and toggleSelection each leave exactly one of them visible.
     */
    public RelativeLayout iconContainer;
    public RelativeLayout iconBack;
    public RelativeLayout iconFront;
    public TextView iconText;
    public TextView winRatioText;


    /**
     * Set by bind. updateIndicator and the click listener read it, so neither may run before the
     * first bind.
     */
    private Playmate playmate;

    /**
     * Mirrors the face on screen. It starts false, bind overwrites it and the click handler
     * re-reads it.
     */
    private Boolean selected =  false;

    public PlaymateViewHolder(View view) {
        super(view);
        titleText = itemView.findViewById(R.id.list_title);
        messageText = itemView.findViewById(R.id.message_text);
        messageEmphasisText = itemView.findViewById(R.id.message_text_emphasis);
        profileIcon = itemView.findViewById(R.id.icon_profile);
        contactIndicator = itemView.findViewById(R.id.is_contact_indicator);
        verifiedIndicator = itemView.findViewById(R.id.is_verified_indicator);
        onlineIndicator = itemView.findViewById(R.id.online_indicator);
        messageTypeIcon = itemView.findViewById(R.id.message_type_icon);
        timeText = itemView.findViewById(R.id.time);
        ellipsisAnimation = itemView.findViewById(R.id.ellipsis_animation);
        detailLine = itemView.findViewById(R.id.line_2);
        rowContainer= itemView.findViewById(R.id.row_container);
        iconContainer=itemView.findViewById(R.id.icon_container);
        iconBack=itemView.findViewById(R.id.icon_back);
        iconFront=itemView.findViewById(R.id.icon_front);
        iconText=itemView.findViewById(R.id.icon_text);
        winRatioText=itemView.findViewById(R.id.win_ratio);
    }

    /**
     * Branches on selected before the flag is inverted at the end. From unselected, it hides the
     * front face, flattens and shows the back face, animates with true, tints the row and hides
     * the status dot. From selected, it does the reverse, animates with false and lets
     * updateIndicator bring the dot back.
     */
    private void toggleSelection(Context context) {
        if (!selected) {
            iconFront.setVisibility(View.GONE);
            resetRotation(iconBack);
            iconBack.setVisibility(View.VISIBLE);
            iconBack.setAlpha(1);

            CardFlipAnimator.flipCards(
                    context, iconBack, iconFront, true);

            rowContainer.setBackgroundColor(ColorHelper.resolveThemeColor(context, R.attr.colorRowSelected));

            onlineIndicator.setVisibility(View.GONE);

        } else {
            iconBack.setVisibility(View.GONE);
            resetRotation(iconFront);
            iconFront.setVisibility(View.VISIBLE);
            iconFront.setAlpha(1);

            CardFlipAnimator.flipCards(
                    context, iconBack, iconFront, false);

            rowContainer.setBackgroundColor(ColorHelper.resolveThemeColor(context, R.attr.colorBackground));
            updateIndicator();
        }
        // The flip happens only after the branch, so the branch always sees the state from before
        // the click.
        selected = !selected;

    }

    /**
     * Clears Y rotation left over from an earlier flip, so the face about to be shown starts flat
     * even in a recycled holder.
     */
    private void resetRotation(View view) {
        if (view.getRotationY() != 0) {
            view.setRotationY(0f);
        }
    }

    // Picks the status dot: busy, online, away, or the message marker when none of those apply
    private void updateIndicator() {
        // isAvailable is true only when the active, foreground and in-service flags are all
        // something other than 1.
        Boolean isAvailable= false;

        if (playmate.getIsActive()!= 1 && playmate.getIsOnForeground() != 1 && playmate.getIsInService() != 1)
            isAvailable=true;


        // Busy is checked before foreground, and foreground before in-service. For example, busy=1
        // with foreground=1 shows the busy dot. The dot ends up invisible only when isActive is 1
        // and busy, foreground and in-service are not, e.g. active=1 with the rest 0. With all
        // four at 0 it shows the message marker.
        if (playmate.getIsBusy()== 1) {
            onlineIndicator.setVisibility(View.VISIBLE);
            onlineIndicator.setImageResource(R.drawable.circle_busy_indicator);
        } else if (playmate.getIsOnForeground()== 1) {
            onlineIndicator.setVisibility(View.VISIBLE);
            onlineIndicator.setImageResource(R.drawable.circle_online_indicator);
        } else if (playmate.getIsInService()== 1) {
            onlineIndicator.setVisibility(View.VISIBLE);
            onlineIndicator.setImageResource(R.drawable.circle_away_indicator);
        } else if (isAvailable) {
            onlineIndicator.setVisibility(View.VISIBLE);
            onlineIndicator.setImageResource(R.drawable.circle_profile_message);
        } else {
            onlineIndicator.setVisibility(View.INVISIBLE);
        }
    }

    public void bind(Context context,
                     PlaymateItem item,
                     CtaClickListener listener) {
        // Resets the dot and ellipsis for a reused row; updateIndicator sets the dot again near
        // the end of bind.
        onlineIndicator.setVisibility(View.GONE);
        ellipsisAnimation.setVisibility(View.GONE);


        playmate = item.getPlaymate();
        titleText.setText(playmate.getName().trim());

        if (item.getPlaymate().getIsContact() == 1) {
            contactIndicator.setVisibility(View.VISIBLE);
        } else {
            contactIndicator.setVisibility(View.GONE);
        }

        if (item.getPlaymate().getIsVerified() == 1) {
            verifiedIndicator.setVisibility(View.VISIBLE);
        } else {
            verifiedIndicator.setVisibility(View.GONE);
        }

        // With an image, the initials text is hidden and any tint from the initials branch of an
        // earlier bind is removed before Glide loads the circle-cropped picture.
        if (playmate.getProfileImage() != null) {
            iconText.setVisibility(View.GONE);
            profileIcon.clearColorFilter();
            Glide.with(context)
                    .load(playmate.getProfileImage())
                    .apply(RequestOptions.circleCropTransform())
                    .placeholder(R.drawable.profile)
                    .into(profileIcon);
        } else {
            // Clears any pending Glide request for this view, so a slow image for a previous row
            // cannot replace the circle drawn here.
            Glide.with(context).clear(profileIcon);
            profileIcon.setImageResource(R.drawable.bg_circle);
            profileIcon.setColorFilter(ColorHelper.getRandomMaterialColor(context,"400"));
            iconText.setText(FormatUtils.initials(playmate.getName()));
            iconText.setVisibility(View.VISIBLE);
        }

        // The record reads "won - lost": 5 won and 3 lost gives "5 - 3" on green, 2 and 2 gives
        // blue. The label is hidden whenever the separate total is 0, whatever the won and lost
        // counts are.
        int total = playmate.getOneOnOneGames();
        int win = playmate.getOneOnOneGamesWon();
        int loss = playmate.getOneOnOneGamesLost();
        String winRatio = String.format("%s - %s", win, loss);
        winRatioText.setText(winRatio);

        if (win > loss ) {
            winRatioText.setBackgroundResource(R.drawable.rounded_corner_text_green);
        } else if (win < loss) {
            winRatioText.setBackgroundResource(R.drawable.rounded_corner_text_red);
        } else {winRatioText.setBackgroundResource(R.drawable.rounded_corner_text_blue);}

        if (total > 0) {
            winRatioText.setVisibility(View.VISIBLE);
        } else winRatioText.setVisibility(View.GONE);


        messageTypeIcon.setVisibility(View.GONE);

        // A non-empty stake range shows "Stake:" plus the range. With no range, a playing playmate
        // keeps the line but hides the emphasis text; otherwise the whole line is hidden.
        if (!playmate.getStakeRangeString().equals("")) {
            messageText.setText("Stake:");
            String message = playmate.getStakeRangeString();
            messageEmphasisText.setText(message);
            detailLine.setVisibility(View.VISIBLE);
            messageEmphasisText.setVisibility(View.VISIBLE);
        } else {
            if (playmate.getIsPlaying() == 1) {
                detailLine.setVisibility(View.VISIBLE);
                messageEmphasisText.setVisibility(View.GONE);
            } else {
                detailLine.setVisibility(View.GONE);
            }
        }




        // Runs after the stake block, so a playing playmate with a stake range shows "Playing:"
        // beside the range. The color is set on both branches so a reused row does not keep the
        // playing color.
        if (playmate.getIsPlaying() == 1) {
            messageText.setText("Playing:");
            messageText.setTextColor(ColorHelper.resolveThemeColor(context,R.attr.negativeButtonBackgroundColor));
        } else {
            messageText.setTextColor(ColorHelper.resolveThemeColor(context, R.attr.textColor));
        }

        if (playmate.getShowLastInteraction()) {
            timeText.setVisibility(View.VISIBLE);
            timeText.setText(FormatUtils.formatRelativeDate(playmate.getLastInteractionAt()));
        } else {
            timeText.setVisibility(View.GONE);
        }


        // Sets the dot from the current flags; for a selected row the next block hides it again.
        updateIndicator();

        // Every bind shows the face of the playmate's own selection flag, so a rebuilt list keeps
        // its selected rows.
        selected = playmate.isSelected();
        iconBack.setVisibility(selected ? View.VISIBLE : View.GONE);
        resetRotation(iconBack);
        iconBack.setAlpha(1);
        resetRotation(iconFront);
        iconFront.setVisibility(selected ? View.GONE : View.VISIBLE);
        iconFront.setAlpha(1);
        rowContainer.setBackgroundColor(ColorHelper.resolveThemeColor(context, selected ? R.attr.colorRowSelected : R.attr.colorBackground));
        if (selected) onlineIndicator.setVisibility(View.GONE);

        // The listener is replaced on each bind and captures this bind's item, context and
        // listener.
        rowContainer.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With the selection animation, the card flips from the holder's state,
                        // then the Playmate flag is inverted and copied back into selected so the
                        // two agree. The listener receives the new state. Without the animation
                        // nothing changes on screen, and the listener always receives true.
                        if (playmate.getShowSelectionAnimation()) {
                            toggleSelection(context);
                            playmate.setSelected(!playmate.isSelected());
                            selected = playmate.isSelected();
                            rowContainer.setBackgroundColor(selected ?
                                    ColorHelper.resolveThemeColor(context, R.attr.colorRowSelected) :
                                    ColorHelper.resolveThemeColor(context, R.attr.colorBackground));
                            listener.onCtaClick(item, selected);
                        } else {
                            listener.onCtaClick(item, true);
                        }
                    }
                }
        );


    }
}
