package app.drm.lcp.download;

import k.D;
import k.w;

import l.h_2;
import l.s;

/**
 * It is possible to accurately track download progress when using okhttp by intercepting its responses.
 * We create a decorator for the OkHttp response body class that allows us to extract download progress information.
 */
public class ProgressResponseBody extends D {

    public final D body;
    public final AcquisitionCallback callback;
    public h_2 source;

    public ProgressResponseBody(D body, AcquisitionCallback callback) {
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
    public w contentType() {
        return body.contentType();
    }

    @Override
    public h_2 source() {
        // Built once and cached, so every read goes through the same ProgressSource and its byte
        // count.
        if (source == null) {
            h_2 original = body.source();
            ProgressSource progressSource = new ProgressSource(ProgressResponseBody.this, original);
            source = new s(progressSource);
        }
        return source;
    }
}
