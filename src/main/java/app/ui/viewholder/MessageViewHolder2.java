package app.ui.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.resources.R;

import listener.CtaClickListener;

import item.MessageItem;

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

    public void bind(final Context context, final MessageItem messageItem, final CtaClickListener clickListener) {

        // Runs before the throw, so message_indicator stays hidden even though bind never returns
        // normally. Heading, subheading and winRatio are left unchanged.
        messageIndicator.setVisibility(View.GONE);

        // Always throws a NullPointerException
        throw null;
    }
}
