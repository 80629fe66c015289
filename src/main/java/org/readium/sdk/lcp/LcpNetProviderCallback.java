/*
 * Wraps a download's completion so that a failure is sent to ErrorReporter with the source URL and
 * destination path before the base class's own completion handling runs.
 */
package org.readium.sdk.lcp;

import app.core.reporting.ErrorReporter;

import com.google.common.collect.ImmutableMap;

import java.io.File;

public class LcpNetProviderCallback extends NetProviderCallback {
    private final String url;
    private final String dstPath;

    public LcpNetProviderCallback(String url, String dstPath, long bufferSize, long contentLength) {
        super(bufferSize, contentLength);
        this.url = url;
        this.dstPath = dstPath;
    }

    @Override
    public void onCompleted(Exception e, File result) {
        // Nulls become empty strings because Guava's ImmutableMap builder rejects null values.
        if(e != null) {
            ErrorReporter.reportException(
                    e,
                    ImmutableMap.<String, Object>builder()
                            .put("url", (url != null) ? url : "")
                            .put("dstPath", (dstPath != null) ? dstPath : "")
                            .build()
            );
        }
        // Runs on success and on failure alike, always after any report has been made.
        super.onCompleted(e, result);
    }
}
