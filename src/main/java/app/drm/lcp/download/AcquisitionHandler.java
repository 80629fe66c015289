package app.drm.lcp.download;

import java.io.File;
import java.util.concurrent.CancellationException;
import java.util.concurrent.TimeoutException;

/**
 * Finishes one LicenseAcquisition. listener must be one, since finish and ProgressSource both cast
 * it.
 */
public class AcquisitionHandler implements AcquisitionCallback {

    public final LicenseDownloader.DownloadListener listener;
    public boolean started = false;
    public boolean finished = false;

    public AcquisitionHandler(LicenseDownloader.DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Logs the start only once, whether first reached from progress or from finish.
     */
    public final void notifyStarted() {
        if (!started) {
            app.logging.Logs.broadcast.debug("onAcquisitionStarted");
            started = true;
        }
    }

    /**
     * Called when acquisition is complete (right after it started in case of failures).
     * If error is not null or no file was downloaded, the acquisition is cancelled.
     * Otherwise the downloaded license is injected and the acquisition ends.
     *
     * @param error    The error received, or null if none.
     * @param filePath filePath of the downloaded file, if any.
     */
    public void finish(Exception error, File filePath) {
        // Runs first, so a failure before any byte is read still counts as started.
        notifyStarted();

        // Only the first call has effect; later results are ignored.
        if (this.finished) {
            return;
        }

        this.finished = true;

        if (error instanceof CancellationException) {
            ((LicenseAcquisition) listener).cancel();
        } else if (error instanceof TimeoutException) {
            ((LicenseAcquisition) listener).cancel();
        } else if (error == null && filePath != null) {
            LicenseAcquisition acquisition = (LicenseAcquisition) listener;
            app.logging.Logs.broadcast.debug("onAcquisitionDownloaded");
            // Injects the acquisition's own file, not filePath. licenseId is then read from the
            // license JSON.
            acquisition.service.injectLicense(acquisition.file.getAbsolutePath(), acquisition.license);
            acquisition.licenseId = acquisition.getLicenseId();
            app.logging.Logs.broadcast.debug("onAcquisitionEnded");
            // done is set before the countdown, so a thread woken by the latch sees it true.
            acquisition.done.set(true);
            acquisition.doneLatch.countDown();
        } else {
            ((LicenseAcquisition) listener).cancel();
        }
    }
}
