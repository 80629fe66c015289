package app.drm.lcp;

import com.hw.cookie.ebookreader.model.BookInfos;

import org.readium.sdk.lcp.License;

/**
 * The LCP license (and its book) waiting for the passphrase the user types.
 */
public class LcpPendingState implements PassphraseDialogCallback {
    public License pendingLicense;
    public BookInfos pendingBook;
    public PassphraseDialogCallback pendingCallback;

    /**
     * Hands the passphrase on to the pending callback.
     */
    @Override
    public void onPassphraseEntered(LcpPassphraseDialog dialog, String passphrase) {
        pendingCallback.onPassphraseEntered(dialog, passphrase);
    }

    /**
     * Nothing waits any more.
     */
    @Override
    public void onDialogCancelled(LcpPassphraseDialog dialog) {
        pendingLicense = null;
        pendingBook = null;
        pendingCallback = null;
    }
}
