/*
 * Holds a row that shows nothing: the constructor only passes the view up, and bind ignores all of
 * its arguments.
 */
package app.ui.viewholder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import listeners.CtaClickListener;
import items.EmptySpaceItem;

public class EmptyViewHolder extends RecyclerView.ViewHolder {

    public EmptyViewHolder(View viewElement)
    {
        super(viewElement);
    }

    public void bind(Context context, EmptySpaceItem item, CtaClickListener clickListener) {
    }
}
