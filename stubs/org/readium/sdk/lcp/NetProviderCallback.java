// Stand-in for the transfer callback of the native Readium LCP SDK (no registry serves it).
package org.readium.sdk.lcp;

import java.io.File;

/**
 * Told the end of one transfer of the NetProvider.
 */
public class NetProviderCallback {
    public final long bufferSize;
    public final long contentLength;

    public NetProviderCallback(long bufferSize, long contentLength) {
        this.bufferSize = bufferSize;
        this.contentLength = contentLength;
    }

    /**
     * The native side would learn the result here; the stand-in has no native side.
     */
    public void onCompleted(Exception e, File result) {
    }
}
