package app.drm.lcp;

/**
 * Listener of LcpPassphraseDialog: receives the typed passphrase, or the cancellation.
 */
public interface PassphraseDialogCallback extends LcpPassphraseDialog.Listener {
    void onPassphraseEntered(LcpPassphraseDialog dialog, String passphrase);

    void onDialogCancelled(LcpPassphraseDialog dialog);
}
