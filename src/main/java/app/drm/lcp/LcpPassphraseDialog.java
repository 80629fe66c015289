/*
 * Shows a passphrase prompt for an LCP-protected book. onCreateDialog inflates a layout with a
 * hint label and a password field, fills the hint from the fragment arguments, and wires the OK
 * and Cancel buttons to separate listener objects. A cancellation is reported back through the
 * listener field.
 */
package app.drm.lcp;

import app.base.DialogFactory;
import app.base.ui.DialogBuilder;
import app.base.ui.ViewHelper;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ixrovel.assimil.pt_br.en_uk.portuguese.R;

public class LcpPassphraseDialog extends DialogFragment {

    /**
     * Must be set before the dialog can be cancelled, and it must implement
     * PassphraseDialogCallback; otherwise the cast in onCancel throws ClassCastException.
     */
    public Listener listener;

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        ((PassphraseDialogCallback) listener).onDialogCancelled(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DialogBuilder dialogBuilder = DialogFactory.INSTANCE.createBuilder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.lcp_passphrase_layout, null);
        TextView hint = view.findViewById(R.id.hint);
        EditText edit = view.findViewById(R.id.input_password);
        Bundle args = getArguments();
        // The default label is kept only when there are no arguments at all; when arguments exist,
        // a missing passHint key yields the getString fallback instead.
        String hintValue = "Passphrase";
        if (args != null) {
            String val = args.getString("passHint", "");
            if (val != null) {
                hintValue = val;
            }
        }
        ViewHelper.setText(hint, hintValue);
        // Both button listeners receive this fragment, and the confirm listener also receives the
        // password field.
        dialogBuilder.setView(view)
                .setPositiveButton(R.string.ok_label, new PassphraseConfirmListener(this, edit))
                .setNegativeButton(R.string.cancel_label, new PassphraseCancelListener(this));
        return dialogBuilder.create();
    }

    public interface Listener {
    }
}
