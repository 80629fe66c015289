package app.drm.lcp.download;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;

/**
 * It is possible to accurately track download progress when using okhttp by intercepting its responses.
 * We create a decorator for the OkHttp response body class that allows us to extract download progress information.
 */
public class ProgressResponseBody extends ResponseBody {

    public final ResponseBody body;
    public final AcquisitionCallback callback;
    public BufferedSource source;

    public ProgressResponseBody(ResponseBody body, AcquisitionCallback callback) {
        this.body = body;
        this.callback = callback;
    }

    /**
     * Passed through unchanged. ProgressSource estimates instead when this is below the bytes read
     * so far.
     */
    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public BufferedSource source() {
        // Built once and cached, so every read goes through the same ProgressSource and its byte
        // count.
        if (source == null) {
            BufferedSource original = body.source();
            ProgressSource progressSource = new ProgressSource(this, original);
            source = Okio.buffer(progressSource);
        }
        return source;
    }
}
