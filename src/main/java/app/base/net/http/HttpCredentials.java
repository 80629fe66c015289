package app.base.net.http;

import org.apache.http.client.CredentialsProvider;
import org.apache.http.impl.client.BasicCredentialsProvider;

/**
 * The credentials that the app's HTTP clients answer authentication challenges with.
 */
public final class HttpCredentials {

    public static final CredentialsProvider provider = new BasicCredentialsProvider();
}
