/*
 * Handles Yes by dismissing the dialog and reporting true. The dismissal also fires
 * DismissListener with false, so a one-shot guard decides which answer counts.
 */
package app.drm.lcp.status;

import android.content.DialogInterface;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final ResultCallback callback;

    public ConfirmClickListener(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        callback.onResult(true);
    }
}
