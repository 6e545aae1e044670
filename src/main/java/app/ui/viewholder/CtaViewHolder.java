/*
 * Renders a call-to-action row from the ButtonCTAEntry held by a ButtonItem. bind fills the title,
 * subtitle and button text, and draws the avatar. With an image URL the avatar is a circle-cropped
 * Glide load. Without one it shows the title's initials on a randomly tinted circle. The item's
 * hidden flag and the entry's cancelable flag decide whether the panel and cancel button show. The
 * loading state is kept on the ButtonItem rather than in the holder. A rebind of a loading item
 * therefore shows the spinner again, and a panel tap marks the item loading before the listener is
 * told.
 */
package app.ui.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.app.resources.R;
import com.garlalia.app.model.ButtonCTAEntry;

import app.util.ColorHelper;
import app.util.FormatUtils;
import listeners.CtaClickListener;
import items.ButtonItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class CtaViewHolder extends RecyclerView.ViewHolder {

    private TextView listTitle;
    private TextView listSubtitle;
    private ImageView iconProfile;
    private ImageView onlineIndicator;
    private ProgressBar progressSpinner;
    private TextView ctaText;
    private ImageView ctaIcon;
    private ImageView cancelButton;
    private RelativeLayout ctaPanel;
    private LinearLayout bottomBorder;

    /**
     * Entry of the item most recently bound; every bind replaces it, so it never refers to an
     * earlier row.
     */
    private ButtonCTAEntry ctaEntry;

    /**
     * The avatar views are public so code outside the holder can reach them; bind always hides
     * iconBack and shows iconFront.
     */
    public RelativeLayout iconContainer;
    public RelativeLayout iconBack;
    public RelativeLayout iconFront;
    public TextView iconText;

    public CtaViewHolder(View viewElement) {
        super(viewElement);

        this.ctaPanel = viewElement.findViewById(R.id.cta_panel);
        this.listTitle = viewElement.findViewById(R.id.list_title);
        this.listSubtitle = viewElement.findViewById(R.id.list_subtitle);
        this.iconProfile = viewElement.findViewById(R.id.icon_profile);
        this.onlineIndicator =  viewElement.findViewById(R.id.online_indicator);
        this.progressSpinner = viewElement.findViewById(R.id.progress_spinner);
        this.ctaText = viewElement.findViewById(R.id.cta_text);
        this.ctaIcon =  viewElement.findViewById(R.id.cta_icon);
        this.cancelButton =  viewElement.findViewById(R.id.cancel);
        this.bottomBorder =  viewElement.findViewById(R.id.bottom_border);

        this.iconContainer = viewElement.findViewById(R.id.icon_container);
        this.iconBack =  viewElement.findViewById(R.id.icon_back);
        this.iconFront =  viewElement.findViewById(R.id.icon_front);
        this.iconText =  viewElement.findViewById(R.id.icon_text);
    }

    /**
     * Swaps the spinner with the button's icon and text. INVISIBLE rather than GONE keeps their
     * space, so the panel keeps its size while loading.
     */
    private void setProgressVisible(boolean visible) {

        if (visible) {

            this.progressSpinner.setVisibility(View.VISIBLE);
            this.ctaIcon.setVisibility(View.INVISIBLE);
            this.ctaText.setVisibility(View.INVISIBLE);
        } else {

            this.progressSpinner.setVisibility(View.INVISIBLE);
            this.ctaIcon.setVisibility(View.VISIBLE);
            this.ctaText.setVisibility(View.VISIBLE);
        }
    }

    public void bind(Context context, ButtonItem buttonItem, CtaClickListener clickListener) {

        // CTA rows never show presence, and a recycled view may still have the indicator visible
        // from earlier use.
        onlineIndicator.setVisibility(View.GONE);

        this.ctaEntry = buttonItem.getEntry();

        this.listTitle.setText(ctaEntry.getTitle());
        this.listSubtitle.setText((ctaEntry.getSubtitle()));
        this.ctaText.setText((ctaEntry.getCtaText()));

        iconBack.setVisibility(View.GONE);
        iconFront.setVisibility(View.VISIBLE);

        // A null or empty URL falls through to the initials avatar.
        if((ctaEntry.getImageUrl()) != null && !ctaEntry.getImageUrl().isEmpty()) {

            // Removes the tint the initials branch may have left on this recycled ImageView;
            // otherwise the photo would be drawn tinted.
            this.iconProfile.clearColorFilter();
            this.iconText.setVisibility(View.GONE);

            Glide
                .with(context)
                .load(ctaEntry.getImageUrl())
                .apply(RequestOptions.circleCropTransform())
                .placeholder(R.drawable.profile)
                .into(this.iconProfile)
            ;
        } else {

            this.iconText.setText(FormatUtils.initials(ctaEntry.getTitle()));

            // Cancels any Glide request still pending for this view, so a late image from an
            // earlier binding cannot replace the tinted circle.
            Glide.with(context).clear(this.iconProfile);
            this.iconProfile.setImageResource(R.drawable.bg_circle);
            // A new random colour is picked on every bind, so the same entry can change colour
            // when it is rebound.
            this.iconProfile.setColorFilter(ColorHelper.getRandomMaterialColor(context,"400"));
            this.iconText.setVisibility(View.VISIBLE);
        }

        // The icon code is matched as a string, so a null code throws NullPointerException here.
        // The visibility set in these cases is set again by setProgressVisible below.
        switch (ctaEntry.getCtaIcon()) {

            case "ADD-FRIEND": {

                this.ctaIcon.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_add_friends));
                this.ctaIcon.setVisibility(View.VISIBLE);
                break;
            }
            case "GIFT": {

                this.ctaIcon.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_gift_icon));
                this.ctaIcon.setVisibility(View.VISIBLE);
                break;
            }
            default: {

                this.ctaIcon.setVisibility(View.GONE);
            }
        }

        // A hidden item hides the cancel button too, whatever the entry's cancelable flag says.
        if (buttonItem.isHidden()) {

            this.ctaPanel.setVisibility(View.GONE);
            this.cancelButton.setVisibility(View.GONE);
        } else {

            if (this.ctaEntry.getCancelable()) {
                this.cancelButton.setVisibility(View.VISIBLE);
            } else {
                this.cancelButton.setVisibility(View.GONE);
            }

            this.ctaPanel.setVisibility(View.VISIBLE);
        }

        // Runs after the icon switch, so the ctaIcon visibility it sets is the one that stays.
        this.setProgressVisible(buttonItem.isLoading());

        // Set onClickListeners
        this.ctaPanel.setOnClickListener(v -> {

            // Taps are ignored while the item is loading, so the listener is called once until
            // something outside this holder clears the flag.
            if (!buttonItem.isLoading()) {

                // The flag is set on the item as well as the spinner being shown, so a rebind
                // during loading keeps the spinner up.
                buttonItem.setLoading(true);
                setProgressVisible(true);

                clickListener.onCtaClick(buttonItem, true);
            }
        });

        // The cancel tap neither checks nor sets the loading flag, and it reports false where the
        // panel reports true.
        this.cancelButton.setOnClickListener(v ->  {

            clickListener.onCtaClick(buttonItem, false);
        });
    }
}
