// Stand-in for com.afollestad.materialdialogs.MaterialDialog (the library is served only as an AAR):
// a plain android.app.Dialog built through the Builder members that the project calls.
package com.afollestad.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class MaterialDialog extends Dialog {

    MaterialDialog(Builder builder) {
        super(builder.context);
        setTitle(builder.title);
        setCancelable(builder.cancelable);
        LinearLayout layout = new LinearLayout(builder.context);
        // A ProgressBar built from a context alone takes the platform default circular style,
        // which is indeterminate only, so here the bar stays a spinner whatever indeterminate and
        // max hold, unlike the library, whose progress(false, max) shows a horizontal bar.
        if (builder.progress) {
            ProgressBar bar = new ProgressBar(builder.context);
            bar.setIndeterminate(builder.indeterminate);
            bar.setMax(builder.max);
            layout.addView(bar);
        }
        TextView contentView = new TextView(builder.context);
        contentView.setText(builder.content);
        layout.addView(contentView);
        setContentView(layout);
    }

    public static class Builder {
        final Context context;
        CharSequence title;
        CharSequence content;
        boolean progress;
        boolean indeterminate;
        int max;
        boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder progress(boolean indeterminate, int max) {
            this.progress = true;
            this.indeterminate = indeterminate;
            this.max = max;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public MaterialDialog show() {
            MaterialDialog dialog = new MaterialDialog(this);
            dialog.show();
            return dialog;
        }
    }
}
