/*
 * A RecyclerView holder that only wraps the given row view and keeps no references to its
 * children.
 */
package app.ui.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder for the row of social-media buttons in settings. The row shows the same buttons for every
 * item, so there is nothing to bind.
 */
public class SocialButtonsViewHolder extends RecyclerView.ViewHolder {

    public SocialButtonsViewHolder(View view) {
        super(view);
    }
}
