package app.base.net.http;

import java.util.HashMap;
import java.util.Map;

/**
 * Outcome of a download: success, HTTP status (0 when no response came) and the response headers.
 */
public class DownloadResult {

    public final boolean success;
    public final int statusCode;
    public final Map<String, String> headers;

    public DownloadResult(boolean success, int statusCode, Map<String, String> headers) {
        this.success = success;
        this.statusCode = statusCode;
        this.headers = headers;
    }

    public static DownloadResult failure() {
        return withStatus(0);
    }

    public static DownloadResult withStatus(int statusCode) {
        return new DownloadResult(false, statusCode, new HashMap<String, String>());
    }
}
