package app.base.net.http;

import com.ixrovel.util.network.SSLFactoryMode;

import java.security.GeneralSecurityException;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * HTTPS socket factory that accepts any host name and, in ACCEPT_ALL mode, any certificate.
 */
public class CustomSSLSocketFactory extends SSLSocketFactory {

    public CustomSSLSocketFactory(SSLFactoryMode mode) throws GeneralSecurityException {
        super((chain, authType) -> mode == SSLFactoryMode.ACCEPT_ALL, ALLOW_ALL_HOSTNAME_VERIFIER);
    }
}
