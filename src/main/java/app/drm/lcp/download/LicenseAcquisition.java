/*
 * Holds the state of one license acquisition, and is the listener that the download handler casts
 * back to. The latch starts at one and is counted down either by cancel or by a successful
 * injection. Only success also sets done, so a thread waiting on the latch reads done to tell the
 * two outcomes apart. progress keeps the last reported download fraction so that ProgressSource
 * can throttle its updates.
 */
package app.drm.lcp.download;

import app.json.JsonObject;

import com.google.common.util.concurrent.AtomicDouble;
import com.ixrovel.json.JSONException;

import core.drm.progress.FulfillmentProgressListener;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.readium.sdk.lcp.License;
import org.readium.sdk.lcp.Service;

/**
 * This class keeps the state for a single LCPL acquisition.
 */
public class LicenseAcquisition implements LicenseDownloader.DownloadListener {

    public final FulfillmentProgressListener progressListener;
    public final Service service;
    public final License license;
    public final File file;
    public final CountDownLatch doneLatch;
    public final AtomicDouble progress;
    public final AtomicBoolean done;
    /**
     * Set from getLicenseId after the license is injected, so it is null when the license JSON
     * fails to parse.
     */
    public String licenseId;

    public LicenseAcquisition(FulfillmentProgressListener listener, Service service, License license, File destinationFile) {
        this.progressListener = listener;
        this.service = service;
        this.license = license;

        this.file = destinationFile;

        this.doneLatch = new CountDownLatch(1);
        this.progress = new AtomicDouble();
        this.done = new AtomicBoolean();
    }

    public String getLicenseId() {
        String licenseJsonString = license.getOriginalContent();
        try {
            final JsonObject licenseJson = new JsonObject(licenseJsonString);
            return licenseJson.getString("id");
        } catch (JSONException e) {
            app.logging.Logs.broadcast.warnWithThrowable(e, "failed to parse license JSON: %s", licenseJsonString);
            return null;
        }
    }

    /**
     * Leaves done false. A second countDown on a latch already at zero does nothing.
     */
    public void cancel() {
        app.logging.Logs.broadcast.debug("onAcquisitionCanceled");
        doneLatch.countDown();
    }
}
