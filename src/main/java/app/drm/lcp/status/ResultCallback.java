/*
 * Receives a yes-or-no outcome, which dialog listeners and chained callbacks pass along.
 */
package app.drm.lcp.status;

public interface ResultCallback {
    void onResult(boolean confirmed);
}
