package app.ui.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.resources.R;

import listener.CtaClickListener;

import item.HeadingItem;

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

    public void bind(final Context context, final HeadingItem headingItem, final CtaClickListener clickListener) {

        // Both visibility changes run before the throw, so they stay applied even though bind
        // never returns normally.
        messageIndicator.setVisibility(View.GONE);
        onlineIndicator.setVisibility(View.GONE);

        // Always throws a NullPointerException
        throw null;
    }
}
