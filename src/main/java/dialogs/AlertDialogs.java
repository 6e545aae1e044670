/*
 * A Builder collects the title, message, icon, button texts, colors, cancelability and two
 * Runnables in fields, and show() copies them into an AppCompat AlertDialog in one go. The click
 * lambdas read the listener fields when a button is tapped, not when the dialog is shown. After
 * show() the two buttons get their text colors.
 */
package dialogs;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Confirm dialog with a title, message, icon and two colored buttons, built through {@link Builder}.
 */
public final class AlertDialogs {

    /**
     * Private and empty, so only the nested Builder is used.
     */
    private AlertDialogs() {
    }

    /**
     * Fluent builder: every setter returns the builder, and show() builds and shows the dialog.
     * The negative listener is the step the dialog warns of, and the positive button (such as
     * "Leave") takes it; the negative button (such as "Stay") runs the positive listener. Either
     * then closes the dialog.
     */
    public static class Builder {

        private final Activity activity;
        private String title, message, positiveButtonText, negativeButtonText;
        /**
         * Colors are ARGB ints passed to setTextColor as they are; a color that is never set stays
         * 0, which is fully transparent.
         */
        private int positiveButtonColor, negativeButtonColor, icon;
        /**
         * Defaults to false, so unless it is set the dialog ignores back presses and outside
         * touches.
         */
        private boolean cancelable;
        /**
         * Both must be set before a button is tapped, since the click handlers call them without a
         * null check.
         */
        private Runnable positiveListener, negativeListener;

        public Builder(Activity activity) {
            // The activity is the context the dialog is built on, and it must still be showing
            // when show() is called.
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButtonText(String positiveButtonText) {
            this.positiveButtonText = positiveButtonText;
            return this;
        }

        public Builder setPositiveButtonColor(int positiveButtonColor) {
            this.positiveButtonColor = positiveButtonColor;
            return this;
        }

        public Builder setNegativeButtonText(String negativeButtonText) {
            this.negativeButtonText = negativeButtonText;
            return this;
        }

        public Builder setNegativeButtonColor(int negativeButtonColor) {
            this.negativeButtonColor = negativeButtonColor;
            return this;
        }

        /**
         * A drawable resource id shown beside the title.
         */
        public Builder setIcon(int icon) {
            this.icon = icon;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setPositiveListener(Runnable positiveListener) {
            this.positiveListener = positiveListener;
            return this;
        }

        public Builder setNegativeListener(Runnable negativeListener) {
            this.negativeListener = negativeListener;
            return this;
        }

        /**
         * The button colors are applied after show(), because the buttons exist only from then on.
         */
        public void show() {
            // Built and shown in one chain. The builder can be shown again, and each call makes a
            // new dialog from the current fields.
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setIcon(icon)
                    .setCancelable(cancelable)
                    .setPositiveButton(positiveButtonText, (d, which) -> negativeListener.run())
                    .setNegativeButton(negativeButtonText, (d, which) -> positiveListener.run())
                    .show();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(positiveButtonColor);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(negativeButtonColor);
        }
    }
}
