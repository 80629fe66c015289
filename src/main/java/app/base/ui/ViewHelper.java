/*
 * Sets a TextView's text through one static call.
 */
package app.base.ui;

import android.widget.TextView;

/**
 * Small view helpers.
 */
public final class ViewHelper {
    public static void setText(TextView view, CharSequence text) {
        view.setText(text);
    }
}
