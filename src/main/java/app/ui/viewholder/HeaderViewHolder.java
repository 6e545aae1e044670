/*
 * Holds a header row's title view, but bind leaves headerTitle untouched and ignores all of its
 * arguments.
 */
package app.ui.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.resources.R;

import listeners.CtaClickListener;
import items.HeaderItem;

public class HeaderViewHolder extends RecyclerView.ViewHolder {

    private TextView headerTitle;

    public HeaderViewHolder(View r)
    {
        super(r);

        headerTitle = r.findViewById (R.id.header_title);
    }

    /**
     * Kept with the same parameters as the other holders' bind methods.
     */
    public void bind(Context context, HeaderItem headerItem, CtaClickListener clickListener) {
    }
}
