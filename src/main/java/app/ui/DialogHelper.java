/*
 * Shows a plain alert with a title, message and OK button, then runs a callback once the dialog is
 * dismissed in any way.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;

public final class DialogHelper {

    public static final class Alerts {
        /**
         * Shows an information alert; onDismiss runs when it closes.
         */
        public static void showInfo(Activity activity, String title, String message, Runnable onDismiss) {
            // The OK button has a null listener, so it only closes the dialog, which then fires
            // the dismiss listener.
            new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, null)
                    .setOnDismissListener(dialog -> onDismiss.run())
                    .show();
        }
    }
}
