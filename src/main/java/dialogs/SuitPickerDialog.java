/*
 * onCreateDialog builds a non-cancelable list dialog from the four labels. A tap maps the row
 * index to the suit name at the same index, passes it to the listener if one is set, and dismisses
 * the dialog.
 */
package dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Asks which suit a played Ace calls for. The listener gets the server's suit name: "spades",
 * "hearts", "clubs" or "diamonds". The Ace lies on the pile already, so a suit must be chosen.
 */
public class SuitPickerDialog extends DialogFragment {

    public interface OnSuitChosenListener {
        void onSuitChosen(String suit);
    }

    /**
     * The two arrays are parallel: row 2, for example, shows the clubs label and sends "clubs", so
     * both must keep the same order and length.
     */
    private static final String[] SUIT_NAMES = {"spades", "hearts", "clubs", "diamonds"};
    private static final String[] SUIT_LABELS = {"\u2660 Spades", "\u2665 Hearts", "\u2663 Clubs", "\u2666 Diamonds"};

    private OnSuitChosenListener listener;

    public void setOnSuitChosenListener(OnSuitChosenListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        setCancelable(false);
        return new AlertDialog.Builder(requireContext())
                .setTitle("Ask for a suit")
                .setItems(SUIT_LABELS, (dialog, which) -> {
                    if (listener != null) listener.onSuitChosen(SUIT_NAMES[which]);
                    dismiss();
                })
                .create();
    }
}
