/*
 * Empty marker interface; ProgressSource casts it to AcquisitionHandler before use.
 */
package app.drm.lcp.download;

public interface AcquisitionCallback {}
