/*
 * Stateless shared click handler that cancels the dialog, so the dialog's cancel listener reports
 * the answer.
 */
package app.drm.lcp.status;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {
    public static final CancelClickListener INSTANCE = new CancelClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
    }
}
