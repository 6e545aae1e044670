/*
 * Dialog base that sets the shared isMuted flag while it is shown and lets subclasses adapt an
 * AlertDialog for immersive mode. The static current field holds the most recently shown dialog,
 * so dismissing an older dialog does not unmute while a newer one is open.
 */
package game.cards;

import static android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
import static com.app.resources.GameHelper.gameFlowPresenter;
import static com.app.resources.GameHelper.isMuted;

import android.content.DialogInterface;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public class GameDialog extends DialogFragment {
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (current == this) isMuted = false;
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        super.show(manager, tag);
        // Recorded after super.show so the dismiss check compares against the newest dialog.
        current = this;
        isMuted = true;
    }

    protected AlertDialog configureDialog(AlertDialog builder) {
        // In immersive mode the window is made non-focusable and list scrollbars stay visible; the
        // same dialog is returned so calls can be chained.
        if (gameFlowPresenter.isImmersiveMode()) {
            final Window window = builder.getWindow();
            if (window != null) window.setFlags(FLAG_NOT_FOCUSABLE, FLAG_NOT_FOCUSABLE);
            if (builder.getListView() != null) builder.getListView().setScrollbarFadingEnabled(false);
        }

        return builder;
    }

    private static GameDialog current;
}
