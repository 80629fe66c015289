/*
 * Holds the context, endpoint and token for a license download. The static fail helper reports a
 * message as an IOException with no file, which the handler treats as a cancellation.
 */
package app.drm.lcp.download;

import android.content.Context;

import java.io.IOException;

/**
 * This class is used to download the LCP license from the link
 */
public class LicenseDownloader {

    public final Context context;
    public final String endpoint;
    public String token;

    public LicenseDownloader(Context context, String endpoint, String token) {
        this.context = context;
        this.endpoint = endpoint;
        this.token = token;
    }

    public static void fail(final LicenseDownloader downloader, final AcquisitionHandler callback, final String message) {
        callback.finish(new IOException(message), null);
    }

    /**
     * Marker interface, implemented by LicenseAcquisition.
     */
    public interface DownloadListener {
    }
}
