/*
 * Shows a title string in a header_title view; bind sets it on every call, replacing a recycled
 * row's earlier text.
 */
package app.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.resources.R;

public class TitleViewHolder extends RecyclerView.ViewHolder {

    private TextView headerTitle;

    public TitleViewHolder(View viewElement) {
        super(viewElement);

        this.headerTitle = viewElement.findViewById(R.id.header_title);
    }

    public void bind(String title) {

        this.headerTitle.setText(title);
    }
}
