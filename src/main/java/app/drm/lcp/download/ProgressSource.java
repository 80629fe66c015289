/*
 * Counts bytes as the wrapped response body is read and turns them into a download fraction for
 * the acquisition. The fraction is reported only when it has grown by at least 0.01 or has reached
 * 1.
 */
package app.drm.lcp.download;

import com.hw.cookie.drm.DrmFulfillmentProgress;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Source;

public class ProgressSource extends ForwardingSource {

    public long bytesRead = 0;
    public final ProgressResponseBody body;

    public ProgressSource(ProgressResponseBody body, Source delegate) {
        super(delegate);
        this.body = body;
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        long bytes = super.read(sink, byteCount);
        // The end-of-stream read returns -1, which must not reduce the running total.
        bytesRead += bytes != -1 ? bytes : 0;

        long contentLength = body.contentLength();
        AcquisitionHandler callback = (AcquisitionHandler) body.callback;
        callback.notifyStarted();

        // An unknown or too small content length counts as twice what was read so far.
        if (contentLength < bytesRead) {
            // With an unknown length of -1, progress stays at 0.5: after 4096 bytes the fraction
            // is 4096 / 8192.
            contentLength = bytesRead * 2;
        }

        float progression = (float) bytesRead / contentLength;
        LicenseAcquisition acquisition = (LicenseAcquisition) callback.listener;

        // Example of the throttle: a stored 0.40 and a new 0.4096 differ by 0.0096, so nothing is
        // reported. A fraction of 1.0 or more is always reported.
        if ((progression - acquisition.progress.floatValue()) < 0.01f && progression < 1.0) {
            return bytes;
        }

        app.logging.Logs.broadcast.debug("onAcquisitionProgressed: " + progression);
        acquisition.progress.set(progression);
        if (acquisition.progressListener != null) {
            acquisition.progressListener.onProgress(DrmFulfillmentProgress.DOWNLOAD, progression * 100, 100.0);
        }

        return bytes;
    }
}
