/*
 * Shows a single string in a message_text view; bind sets it on every call, replacing whatever a
 * recycled row showed before.
 */
package app.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.resources.R;

public class MessageViewHolder extends RecyclerView.ViewHolder {

    private TextView messageText;

    public MessageViewHolder(View viewElement) {
        super(viewElement);

        this.messageText = viewElement.findViewById(R.id.message_text);
    }

    public void bind(String message) {

        messageText.setText(message);
    }
}
