package app.drm.lcp.download;

import java.io.IOException;

import k.A;
import k.C;
import k.v;

/**
 * Wraps the body of each response so that the download progress is reported.
 */
public class ProgressInterceptor implements v {

    public final AcquisitionHandler callback;

    public ProgressInterceptor(LicenseDownloader downloader, AcquisitionHandler callback) {
        this.callback = callback;
    }

    @Override
    public C intercept(v.a_2 chain) throws IOException {
        A request = ((k.F.g.f_2) chain).f;
        C response = ((k.F.g.f_2) chain).a(request);
        // Rebuilds the response with its body wrapped in a ProgressResponseBody, so reading the
        // returned body reports progress to callback.
        C.a_2 builder = new C.a_2(response);
        builder.g = new ProgressResponseBody(response.h, callback);

        return builder.a();
    }
}
