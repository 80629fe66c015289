package com.ixrovel.util.network;

/**
 * How MnoHttpClient checks the certificates of HTTPS servers; ACCEPT_ALL and ANY_HOSTNAME use CustomSSLSocketFactory.
 */
public enum SSLFactoryMode {
    /** The platform's certificate and host name checks. */
    DEFAULT,
    /** Every certificate and every host name is accepted. */
    ACCEPT_ALL,
    /** Certificates are checked, host names are not. */
    ANY_HOSTNAME
}
