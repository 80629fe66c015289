package app.core.util.web;

import android.net.Uri;

/**
 * A web address split into its parts.
 */
public class WebUrl {
    public final Uri uri;

    public WebUrl(Uri uri) {
        this.uri = uri;
    }

    public static WebUrl parse(String url) {
        return new WebUrl(Uri.parse(url));
    }

    public String getScheme() {
        return uri.getScheme();
    }
}
