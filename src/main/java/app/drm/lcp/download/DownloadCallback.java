/*
 * Receives the OkHttp result of the license download, streams a successful response body into the
 * target file, and reports the outcome to the AcquisitionHandler. A missing body, a missing stream
 * or a non-2xx status goes through LicenseDownloader.fail. A write error passes its exception, a
 * transport failure passes the IOException from OkHttp, and success passes the written file.
 * AcquisitionHandler treats any non-null error as a cancellation, so every failure counts down the
 * acquisition latch without marking it done.
 */
package app.drm.lcp.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * This callback writes the downloaded LCPL to the target file and reports the result.
 */
public class DownloadCallback implements okhttp3.Callback {
    public final LicenseDownloader downloader;
    public final AcquisitionHandler callback;
    public final File targetFile;

    public DownloadCallback(LicenseDownloader downloader, AcquisitionHandler callback, File targetFile) {
        this.downloader = downloader;
        this.callback = callback;
        this.targetFile = targetFile;
    }

    /**
     * Called when the remote server answers the request.
     */
    @Override
    public void onResponse(okhttp3.Call call, Response response) throws IOException {
        InputStream stream = null;
        FileOutputStream fos = null;
        ResponseBody body = response.body();

        if (body == null) {
            LicenseDownloader.fail(downloader, callback, "No body, body is null");
            return;
        }
        stream = body.byteStream();
        if (stream == null) {
            LicenseDownloader.fail(downloader, callback, "No response, inputStream is null");
            return;
        }

        int streamResponseCode = response.code();

        // Any status outside 200 to 299, for example 404 or 302, counts as a failure, and the
        // response is closed before returning.
        if (streamResponseCode < 200 || streamResponseCode >= 300) {
            LicenseDownloader.fail(downloader, callback, "No response, httpResponseCode: " + streamResponseCode);
            response.close();
            return;
        }

        try {
            fos = new FileOutputStream(this.targetFile);
            // The body is copied in 4096-byte chunks; read returns -1 at the end of the stream,
            // which ends the loop.
            byte[] buffer = new byte[4096];

            int len;
            while ((len = stream.read(buffer)) > 0) {
                fos.write(buffer, 0, len);
            }

            // The file is closed before success is reported; the second close in finally has no
            // effect on an already closed stream.
            fos.close();
            this.callback.finish(null, this.targetFile);
        } catch (Exception e) {
            app.logging.Logs.broadcast.errorWithThrowable(e, "onResponse failed");
            this.callback.finish(e, null);
        } finally {
            try {
                stream.close();
            } catch (IOException ignored) {
            }

            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException ignored) {
            }

        }
    }

    /**
     * Called when request is not successfully executed.
     */
    @Override
    public void onFailure(okhttp3.Call call, IOException e) {
        // A transport IOException, even one caused by a socket timeout, is not a
        // java.util.concurrent TimeoutException, so the handler takes its generic cancel branch.
        callback.finish(e, null);
    }
}
