package app.base.net.http;

import org.apache.http.client.protocol.RequestAcceptEncoding;

/**
 * Asks for a gzip or deflate compressed response unless the request already says which encodings it accepts.
 */
public class ClientRequestInterceptor extends RequestAcceptEncoding {
}
