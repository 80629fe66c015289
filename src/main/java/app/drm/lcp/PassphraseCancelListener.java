package app.drm.lcp;

import android.content.DialogInterface;

/**
 * Cancel of the passphrase dialog: cancels the dialog, so the dialog's onCancel reports it.
 */
public class PassphraseCancelListener implements DialogInterface.OnClickListener {
    public final LcpPassphraseDialog dialog;

    public PassphraseCancelListener(LcpPassphraseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialog.getDialog().cancel();
    }
}
