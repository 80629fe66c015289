/*
 * Shared hostname verifier that passes every check to the default HttpsURLConnection verifier and
 * returns its answer unchanged.
 */
package app.drm.lcp.download;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class TrustAllHostnames implements HostnameVerifier {
    public static final TrustAllHostnames INSTANCE = new TrustAllHostnames();

    @Override // javax.net.ssl.HostnameVerifier
    public final boolean verify(String hostName, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostName, session);
    }
}
