package app.drm.lcp;

import com.ixrovel.android.library.activities.MnoActivity;

/**
 * An LCP job run for an activity; finish() runs its completion runnable.
 */
public class LcpActivityHandler {
    public final LcpDrmSystem lcpDrmSystem;
    public final MnoActivity mnoActivity;
    public final Runnable runnable;

    public LcpActivityHandler(LcpDrmSystem lcpDrmSystem, MnoActivity mnoActivity, Runnable runnable) {
        this.lcpDrmSystem = lcpDrmSystem;
        this.mnoActivity = mnoActivity;
        this.runnable = runnable;
    }

    public void finish() {
        runnable.run();
    }
}
