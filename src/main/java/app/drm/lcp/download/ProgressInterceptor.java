/*
 * OkHttp interceptor that lets each request proceed unchanged and replaces the response body with
 * a ProgressResponseBody tied to the acquisition handler, so progress is counted as the caller
 * reads the body. newBuilder carries over the status, headers and other parts of the response.
 */
package app.drm.lcp.download;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Wraps the body of each response so that the download progress is reported.
 */
public class ProgressInterceptor implements Interceptor {

    public final AcquisitionHandler callback;

    public ProgressInterceptor(LicenseDownloader downloader, AcquisitionHandler callback) {
        this.callback = callback;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        Response.Builder builder = response.newBuilder();
        builder.body(new ProgressResponseBody(response.body(), callback));

        return builder.build();
    }
}
