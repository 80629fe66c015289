/*
 * Reports false to the wrapped callback whenever the dialog is cancelled; in showConfirmDialog
 * that covers No, the back key and outside touches.
 */
package app.drm.lcp.status;

import android.content.DialogInterface;

public final class CancelListener implements DialogInterface.OnCancelListener {
    public final ResultCallback callback;

    public CancelListener(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.callback.onResult(false);
    }
}
