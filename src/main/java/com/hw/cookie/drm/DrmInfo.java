/*
 * Holds one book's DRM scheme and license identifiers in public mutable fields. Two records are
 * equal when all six fields are equal, so equal records match in hash-based collections.
 */
package com.hw.cookie.drm;

import java.util.Objects;

/**
 * The DRM data of one book; equal values compare equal so a set holds each once.
 */
public class DrmInfo {
    public DRM drm;
    public String drmLicenseUrl;
    public String drmContentId;
    public String drmLicenseId;
    public String drmAccount;
    public String drmVendor;

    /**
     * Account and vendor are not set here. They stay null until assigned through their public
     * fields.
     */
    public DrmInfo(DRM drm, String drmLicenseUrl, String drmContentId, String drmLicenseId) {
        this.drm = drm;
        this.drmLicenseUrl = drmLicenseUrl;
        this.drmContentId = drmContentId;
        this.drmLicenseId = drmLicenseId;
    }

    public DRM getDrm() {
        return drm;
    }

    public String getDrmLicenseId() {
        return drmLicenseId;
    }

    public String getDrmAccount() {
        return drmAccount;
    }

    public String getDrmVendor() {
        return drmVendor;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DrmInfo)) {
            return false;
        }
        DrmInfo other = (DrmInfo) o;
        // Objects.equals treats two nulls as equal, so two records that set only the constructor
        // fields compare equal.
        return drm == other.drm && Objects.equals(drmLicenseUrl, other.drmLicenseUrl)
                && Objects.equals(drmContentId, other.drmContentId) && Objects.equals(drmLicenseId, other.drmLicenseId)
                && Objects.equals(drmAccount, other.drmAccount) && Objects.equals(drmVendor, other.drmVendor);
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares, so equal records get equal hashes.
        return Objects.hash(drm, drmLicenseUrl, drmContentId, drmLicenseId, drmAccount, drmVendor);
    }
}
