// Stand-in for the net provider of the native Readium LCP SDK (no registry serves it): the
// download entry that the native side would call.
package org.readium.sdk.lcp;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs the transfers of the LCP service.
 */
public class NetProvider {
    public static final long BUFFER_SIZE = 8192;

    public final Context context;
    public final OkHttpClient client;

    /**
     * A null client means the one OkHttpFactory builds.
     */
    public NetProvider(Context context, OkHttpClient client) {
        this.context = context;
        this.client = client != null ? client : OkHttpFactory.createOkHttpClient();
    }

    public NetProviderCallback createNetProviderCallback(String href, String dstPath, long bufferSize, long contentLength) {
        return new NetProviderCallback(bufferSize, contentLength);
    }

    /**
     * GETs url into dstPath and reports the file, or the failure, to the callback that
     * createNetProviderCallback gives. The content length is unknown (-1) when the transfer starts.
     */
    public void download(String url, String dstPath) {
        NetProviderCallback callback = createNetProviderCallback(url, dstPath, BUFFER_SIZE, -1);
        File file = new File(dstPath);
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            Files.copy(response.body().byteStream(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            callback.onCompleted(e, null);
            return;
        }
        callback.onCompleted(null, file);
    }
}
