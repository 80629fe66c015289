package com.hw.cookie.drm;

/**
 * The protection scheme of a book.
 */
public enum DRM {
    UNKNOWN,
    ADOBE,
    URMS,
    LCP
}
