package com.ixrovel.android.ui.dialog;

import android.content.Context;

/**
 * A screen that can show the app's dialogs.
 */
public interface MnoDialogManagerAware {
    Context getContext();
}
