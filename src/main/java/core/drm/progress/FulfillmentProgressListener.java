package core.drm.progress;

import com.hw.cookie.drm.DrmFulfillmentProgress;

/**
 * Told how far a DRM fulfillment step has come: progress out of total.
 */
public interface FulfillmentProgressListener {
    void onProgress(DrmFulfillmentProgress step, double progress, double total);
}
