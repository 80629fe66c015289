/*
 * Reports false on every dismissal, including the one that follows Yes or No, so only a one-shot
 * wrapper lets the first answer count.
 */
package app.drm.lcp.status;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnDismissListener {
    public final ResultCallback callback;

    public DismissListener(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.callback.onResult(false);
    }
}
