/*
 * Specializes NetProvider so that each download it sets up gets an LcpNetProviderCallback, which
 * reports failed transfers before the normal completion handling runs.
 */
package org.readium.sdk.lcp;

import android.content.Context;

import androidx.annotation.NonNull;

public class LcpNetProvider extends NetProvider {

    public LcpNetProvider(Context ctx) {
        super(ctx, null);
    }

    @Override
    @NonNull
    public NetProviderCallback createNetProviderCallback(final String href, String dstPath, long bufferSize, long contentLength) {
        return new LcpNetProviderCallback(href, dstPath, bufferSize, contentLength);
    }
}
