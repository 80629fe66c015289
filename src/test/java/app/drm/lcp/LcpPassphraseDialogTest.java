/*
 * Shows LcpPassphraseDialog in a Robolectric activity with a pending license and callback set up.
 * The dialog's hint must come from the passHint argument or fall back to Passphrase. OK must hand
 * the typed text to the pending callback and close the dialog. Cancel must clear both pending
 * values and close it.
 */
package app.drm.lcp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.assimil.pt_br.en_uk.portuguese.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.readium.sdk.lcp.License;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LcpPassphraseDialogTest {
    private final LcpPendingState pending = new LcpPendingState();
    private String passphrase;

    /**
     * The pending license and callback are filled before the dialog is shown, because the dialog
     * acts on them through its listener; the callback stores what it receives in passphrase.
     */
    private AlertDialog show(Bundle arguments, String hint) {
        pending.pendingLicense = new License("{}");
        pending.pendingCallback = new LcpPendingState() {
            public void onPassphraseEntered(LcpPassphraseDialog dialog, String typed) {
                passphrase = typed;
            }
        };
        LcpPassphraseDialog dialog = new LcpPassphraseDialog();
        dialog.setArguments(arguments);
        dialog.listener = pending;
        dialog.show(Robolectric.buildActivity(MnoActivity.class).setup().get().getFragmentManager(), "lcp");
        // Idling the main looper runs the fragment transaction so the dialog is showing before it
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        // Every call checks the text shown in R.id.hint against the expected hint.
        assertEquals(hint, ((TextView) shown.findViewById(R.id.hint)).getText().toString());
        return shown;
    }

    @Test
    public void okHandsOnThePassphrase() {
        Bundle arguments = new Bundle();
        arguments.putString("passHint", "Library card number");
        AlertDialog dialog = show(arguments, "Library card number");
        ((TextView) dialog.findViewById(R.id.input_password)).setText("s3cret");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("s3cret", passphrase);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancelClearsThePendingState() {
        // With no arguments the hint falls back to Passphrase.
        AlertDialog dialog = show(null, "Passphrase");
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel must drop the pending license and callback, not just close the dialog.
        assertNull(pending.pendingLicense);
        assertNull(pending.pendingCallback);
        assertFalse(dialog.isShowing());
    }
}
