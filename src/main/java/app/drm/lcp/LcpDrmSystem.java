package app.drm.lcp;

import android.content.Context;

import app.drm.lcp.download.AcquisitionHandler;
import app.drm.lcp.download.DownloadCallback;
import app.drm.lcp.download.LicenseAcquisition;
import app.drm.lcp.download.LicenseDownloader;
import app.drm.lcp.download.ProgressInterceptor;

import core.drm.progress.FulfillmentProgressListener;

import java.io.File;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.readium.sdk.lcp.LcpNetProvider;
import org.readium.sdk.lcp.License;
import org.readium.sdk.lcp.OkHttpFactory;
import org.readium.sdk.lcp.Service;

/**
 * The app's LCP DRM: the LCP service, and the acquisition of the publication a license names.
 */
public class LcpDrmSystem {
    public final Context context;
    public final Service service;

    public LcpDrmSystem(Context context) {
        this.context = context;
        service = new Service(new LcpNetProvider(context));
    }

    /**
     * Downloads the license's publication into destinationFile and injects the license into it,
     * reporting progress to listener. Blocks until done; returns the license id, or null when the
     * acquisition was cancelled.
     */
    public String acquire(License license, File destinationFile, FulfillmentProgressListener listener) throws InterruptedException {
        LicenseAcquisition acquisition = new LicenseAcquisition(listener, service, license, destinationFile);
        AcquisitionHandler handler = new AcquisitionHandler(acquisition);
        LicenseDownloader downloader = new LicenseDownloader(context, license.getLink_Publication(), null);
        OkHttpClient client = OkHttpFactory.createOkHttpClient().newBuilder()
                .addInterceptor(new ProgressInterceptor(downloader, handler))
                .build();
        client.newCall(new Request.Builder().url(downloader.endpoint).build())
                .enqueue(new DownloadCallback(downloader, handler, destinationFile));
        acquisition.doneLatch.await();
        return acquisition.licenseId;
    }
}
