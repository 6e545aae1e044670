/*
 * Renders one wallet transaction row from a TransactionItem. The transaction type sets the sign
 * and colour of the amount; the action type gives the label and, when there is no contact, the
 * icon. A flag on the transaction chooses a relative date or a full time. An attached advocacy
 * contact takes over the avatar and the title, and the action label moves into the subtitle. A row
 * tap sends the item to the listener with true.
 */
package app.ui.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.resources.R;
import com.garlalia.app.model.Transaction;
import com.garlalia.app.model.advocacy.AdvocacyContact;

import app.util.ColorHelper;
import app.util.FormatUtils;
import listeners.CtaClickListener;
import items.TransactionItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class TransactionViewHolder extends RecyclerView.ViewHolder {

    private Boolean booleanFlag = false;
    private TextView listTitle;
    private TextView listSubtitle;
    private TextView messageText;
    private TextView messageTextEmphasis;

    private ImageView iconProfile;
    private ImageView onlineIndicator;
    private ImageView messageIndicator;

    private TextView time;
    RelativeLayout rowContainer;

    private Transaction transaction;
    public RelativeLayout iconContainer;
    public RelativeLayout iconBack;
    public RelativeLayout iconFront;
    public TextView iconText;

    public TransactionViewHolder(View viewElement) {
        super(viewElement);

        this.listTitle = viewElement.findViewById(R.id.list_title);
        this.listSubtitle = viewElement.findViewById(R.id.list_subtitle);
        this.messageText = viewElement.findViewById(R.id.message_text);
        this.iconProfile = viewElement.findViewById(R.id.icon_profile);
        this.onlineIndicator =  viewElement.findViewById(R.id.online_indicator);
        this.messageIndicator =  viewElement.findViewById(R.id.message_indicator);
        this.messageTextEmphasis = viewElement.findViewById(R.id.message_text_emphasis);

        this.time = viewElement.findViewById(R.id.time);
        this.rowContainer = viewElement.findViewById(R.id.row_container);

        this.iconContainer = viewElement.findViewById(R.id.icon_container);
        this.iconBack =  viewElement.findViewById(R.id.icon_back);
        this.iconFront =  viewElement.findViewById(R.id.icon_front);
        this.iconText =  viewElement.findViewById(R.id.icon_text);

        // The subtitle starts hidden; only the contact branch in bind shows it.
        this.listSubtitle.setVisibility(View.GONE);
    }

    public void bind(Context context, TransactionItem transactionItem, CtaClickListener clickListener) {

        // Reset each bind for recycled views; one branch below switches onlineIndicator to
        // INVISIBLE.
        messageIndicator.setVisibility(View.GONE);
        onlineIndicator.setVisibility(View.GONE);

        this.transaction = transactionItem.getTransaction();

        // The label is kept in transactionType because it is reused for the subtitle and for the
        // initials further down.
        String transactionType = FormatUtils.actionLabel(this.transaction.getTransactionActionType());
        this.listTitle.setText(transactionType);

        String transactionAmount = FormatUtils.formatNumber(this.transaction.getAmount());
        this.messageTextEmphasis.setText(transactionAmount);

        // Deposits and rain bonuses read "+ currency" in the positive colour. Any other
        // transaction type whose action contains "swap" in any letter case reads "+" in the fuliza
        // colour. Everything else reads "- currency" in the negative colour; for example type
        // "withdrawal" with action "Swap_In" gets "+".
        if(this.transaction.getTransactionType().equals("deposit") || this.transaction.getTransactionType().equals("rain_bonus")) {
            this.messageText.setText(String.format("+ %s", this.transaction.getCurrencyType()));
            this.messageTextEmphasis.setTextColor(ColorHelper.resolveThemeColor(context, R.attr.positiveButtonBackgroundColor));
            this.messageText.setTextColor(ColorHelper.resolveThemeColor(context, R.attr.positiveButtonBackgroundColor));
        } else {
            if (this.transaction.getTransactionActionType().toLowerCase().contains("swap")) {
                this.messageText.setText(String.format("+ %s", this.transaction.getCurrencyType()));
                this.messageTextEmphasis.setTextColor(ColorHelper.resolveThemeColor(context, R.attr.fulizaButtonBackgroundColor));
                this.messageText.setTextColor(ColorHelper.resolveThemeColor(context, R.attr.fulizaButtonBackgroundColor));
            } else {
                this.messageText.setText(String.format("- %s", this.transaction.getCurrencyType()));
                this.messageTextEmphasis.setTextColor(ColorHelper.resolveThemeColor(context, R.attr.negativeButtonBackgroundColor));
                this.messageText.setTextColor(ColorHelper.resolveThemeColor(context, R.attr.negativeButtonBackgroundColor));
            }
        }

        // The shortDateFormat flag on the transaction, not the row position, picks relative or
        // full time formatting.
        if (this.transaction.getShortDateFormat()) {

            this.time.setText(FormatUtils.formatRelativeDate(this.transaction.getCreatedAt()));
        } else {

            this.time.setText(FormatUtils.formatTime(this.transaction.getCreatedAt()));
        }

        AdvocacyContact advocacyContact = this.transaction.getAdvocacyContact();

        // With a contact, the name replaces the action label as title, and the label is shown as
        // the subtitle.
        if (advocacyContact != null) {

            iconBack.setVisibility(View.VISIBLE);

            // Only null is checked, so an empty URL still goes to Glide.
            if (advocacyContact.getProfileImage() != null) {

                this.iconText.setVisibility(View.GONE);
                this.iconProfile.clearColorFilter();

                Glide
                    .with(context)
                    .load(advocacyContact.getProfileImage())
                    .apply(RequestOptions.circleCropTransform())
                    .placeholder(R.drawable.profile)
                    .into(this.iconProfile)
                ;
            } else {

                // Clear pending Glide work before drawing the tinted circle so a late photo from a
                // recycled binding does not overwrite it.
                Glide.with(context).clear(this.iconProfile);
                this.iconProfile.setImageResource(R.drawable.bg_circle);
                this.iconProfile.setColorFilter(ColorHelper.getRandomMaterialColor(context,"400"));

                this.iconText.setText(FormatUtils.initials(advocacyContact.getName()));
                this.iconText.setVisibility(View.VISIBLE);
            }

            this.listTitle.setText(advocacyContact.getName());
            this.listSubtitle.setText(transactionType);
            this.listSubtitle.setVisibility(View.VISIBLE);
        } else {
            // Without a contact, the icon is chosen from the action type
            this.listSubtitle.setVisibility(View.GONE);

            // Matched exactly and case-sensitively here, unlike the swap test below, which
            // lower-cases and matches a substring.
            if (this.transaction.getTransactionActionType().equals("rain_bonus")) {

                iconBack.setVisibility(View.GONE);
                iconText.setVisibility(View.GONE);

                iconProfile.clearColorFilter();

                Glide
                    .with(context)
                    .load(R.drawable.money_rain_icon)
                    .apply(RequestOptions.circleCropTransform())
                    .placeholder(R.drawable.profile)
                    .into(iconProfile)
                ;
            } else if (this.transaction.getTransactionActionType().toLowerCase().contains("swap")) {

                iconBack.setVisibility(View.GONE);
                iconText.setVisibility(View.GONE);

                iconProfile.clearColorFilter();

                Glide
                    .with(context)
                    .load(R.drawable.money_swap_icon)
                    .apply(RequestOptions.circleCropTransform())
                    .placeholder(R.drawable.profile)
                    .into(iconProfile)
                ;
            } else {
                // Shown for the initials circle; the tournament case hides it again after starting
                // its load.
                iconBack.setVisibility(View.VISIBLE);
                // A case-sensitive substring test, so any action type containing "tournament" uses
                // the bundled icon.
                if (this.transaction.getTransactionActionType().contains("tournament")) {

                    iconText.setVisibility(View.GONE);
                    iconProfile.clearColorFilter();

                    // Unlike the other loads here, no placeholder is set, so the view is empty
                    // until the icon arrives.
                    Glide
                        .with(context)
                        .load(R.drawable.tournament_icon)
                        .apply(RequestOptions.circleCropTransform())
                        .into(iconProfile);

                    iconBack.setVisibility(View.GONE);

                } else {

                    // The initials come from the action label, and text and circle colours come
                    // from ColorHelper keyed on currency and action type rather than a random
                    // pick.
                    this.iconText.setText(FormatUtils.initials(transactionType));
                    this.iconText.setTextColor(ColorHelper.getActionColorDark(context,
                        this.transaction.getCurrencyType(), this.transaction.getTransactionActionType()));

                    Glide.with(context).clear(this.iconProfile);
                    this.iconProfile.setImageResource(R.drawable.bg_circle);
                    this.iconProfile.setColorFilter(ColorHelper.getActionColor(
                        context, this.transaction.getCurrencyType(),
                        this.transaction.getTransactionActionType()));
                    this.iconText.setVisibility(View.VISIBLE);
                }

                this.listSubtitle.setVisibility(View.GONE);
                // INVISIBLE rather than GONE keeps the indicator's space in this branch only; the
                // other branches leave it GONE from the top of bind.
                this.onlineIndicator.setVisibility(View.INVISIBLE);
            }
        }

        // Every tap reports true, and the lambda captures this bind's item, so rebinding keeps the
        // click tied to the current row.
        rowContainer.setOnClickListener(v -> clickListener.onCtaClick(transactionItem, true));
    }
}
