package app.base.net.http;

import org.apache.http.client.protocol.ResponseContentEncoding;

/**
 * Replaces a gzip or deflate compressed response body by its decompressed content.
 */
public class ClientResponseInterceptor extends ResponseContentEncoding {
}
