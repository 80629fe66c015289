package app.base.ui;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Builder of the app's dialogs: the platform AlertDialog builder.
 */
public class DialogBuilder extends AlertDialog.Builder {
    public DialogBuilder(Context context) {
        super(context);
    }
}
