/*
 * Builds an OkHttpClient whose TLS uses the platform's default X509 trust manager inside an
 * SSLContext, with the hostname verifier set to TrustAllHostnames.INSTANCE. The trust manager is
 * created first because the same instance goes both into the socket factory and to OkHttp's
 * builder. Any exception during this setup is logged, and a plain OkHttpClient is returned
 * instead, so callers get a client even when setup fails.
 */
package org.readium.sdk.lcp;

import android.content.ContentValues;
import android.util.Log;

import androidx.annotation.NonNull;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import app.drm.lcp.download.TrustAllHostnames;

import okhttp3.OkHttpClient;

public class OkHttpFactory {
    public static OkHttpClient createOkHttpClient() {
        OkHttpClient okHttpClient;
        try {
            X509TrustManager x509TrustManager = createX509TrustManager();
            SSLSocketFactory sslSocketFactory = createSslSocketFactory(x509TrustManager);
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.sslSocketFactory(sslSocketFactory, x509TrustManager);
            builder.hostnameVerifier(TrustAllHostnames.INSTANCE);
            okHttpClient = builder.build();
        } catch (Exception e) {
            Log.e(ContentValues.TAG, "OkHttpClient creation failed: ", e);
            // This client keeps OkHttp's defaults and uses neither the custom socket factory nor
            // the custom verifier.
            okHttpClient = new OkHttpClient();
        }
        return okHttpClient;
    }

    private static SSLSocketFactory createSslSocketFactory(X509TrustManager x509TrustManager)
            throws NoSuchAlgorithmException, KeyManagementException {
        SSLContext context = SSLContext.getInstance("SSL");
        // Null key managers means no client certificate is configured here; the single trust
        // manager decides which server certificates are accepted.
        context.init(null,
                new TrustManager[]{x509TrustManager},
                new SecureRandom());
        return context.getSocketFactory();
    }

    @NonNull
    private static X509TrustManager createX509TrustManager() throws NoSuchAlgorithmException, KeyStoreException {
        // Use the platform's default trust manager so server certificates are still verified.
        TrustManagerFactory trustManagerFactory =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the system's default trust store.
        trustManagerFactory.init((KeyStore) null);
        // The first X509 trust manager is taken; if there is none, the KeyStoreException below
        // makes createOkHttpClient fall back to a default client.
        for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        throw new KeyStoreException("No default X509TrustManager available");
    }
}
