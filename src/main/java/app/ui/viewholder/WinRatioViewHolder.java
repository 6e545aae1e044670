package app.ui.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.resources.R;

import listener.CtaClickListener;

import item.WinRatioItem;

/**
 * Holder for a row with heading, avatar and win ratio. All views are resolved once in the
 * constructor.
 */
public class WinRatioViewHolder extends RecyclerView.ViewHolder {

    private TextView heading;

    private ImageView iconProfile;
    private Boolean expanded = false;
    RelativeLayout rowContainer;

    public RelativeLayout iconContainer;
    public RelativeLayout iconBack;
    public RelativeLayout iconFront;
    public TextView iconText;
    public TextView winRatio;

    public WinRatioViewHolder(View view) {
        super(view);

        heading = view.findViewById(R.id.heading);
        iconProfile = view.findViewById(R.id.icon_profile);
        rowContainer = view.findViewById(R.id.row_container);
        iconContainer = view.findViewById(R.id.icon_container);
        iconBack = view.findViewById(R.id.icon_back);
        iconFront = view.findViewById(R.id.icon_front);
        iconText = view.findViewById(R.id.icon_text);
        winRatio = view.findViewById(R.id.win_ratio);

    }

    /**
     * None of the three parameters is read, and no view changes before the throw, so the row keeps
     * whatever it showed before.
     */
    public void bind(final Context context, final WinRatioItem winRatioItem, final CtaClickListener clickListener) {
        // Always throws a NullPointerException
        throw null;
    }
}
