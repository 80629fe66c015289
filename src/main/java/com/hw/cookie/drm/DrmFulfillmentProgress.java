package com.hw.cookie.drm;

/**
 * The steps of a DRM fulfillment that report progress.
 */
public enum DrmFulfillmentProgress {
    DOWNLOAD
}
