package app.base;

import android.content.Context;

import app.base.ui.DialogBuilder;

/**
 * Creates the builders of the app's dialogs.
 */
public final class DialogFactory {
    public static final DialogFactory INSTANCE = new DialogFactory();

    public DialogBuilder createBuilder(Context context) {
        return new DialogBuilder(context);
    }
}
