package app.drm.lcp;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * OK of the passphrase dialog: hands the typed passphrase to the dialog's listener.
 */
public class PassphraseConfirmListener implements DialogInterface.OnClickListener {
    public final LcpPassphraseDialog dialog;
    public final EditText edit;

    public PassphraseConfirmListener(LcpPassphraseDialog dialog, EditText edit) {
        this.dialog = dialog;
        this.edit = edit;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        ((PassphraseDialogCallback) dialog.listener).onPassphraseEntered(dialog, edit.getText().toString());
    }
}
