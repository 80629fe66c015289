/*
 * Holds an HTTP answer as its content type, status code and body bytes; create copies the bytes
 * out of a ByteArrayOutputStream, empty gives a zero-length body, and getContent decodes the bytes
 * as UTF-8 each time it is called.
 */
package app.base.net.http;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Answer to an HTTP query: content type, status code and body.
 */
public class QueryResult {

    private final String contentType;
    private final int statusCode;
    private final byte[] body;

    /**
     * Package-private, so code outside this package builds results only through create or empty.
     */
    QueryResult(String contentType, int statusCode, byte[] body) {
        this.contentType = contentType;
        this.statusCode = statusCode;
        this.body = body;
    }

    public static QueryResult create(String contentType, int statusCode, ByteArrayOutputStream body) {
        return new QueryResult(contentType, statusCode, body.toByteArray());
    }

    public static QueryResult empty(String contentType, int statusCode) {
        return new QueryResult(contentType, statusCode, new byte[0]);
    }

    public String getContentType() {
        return contentType;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /** The body as UTF-8 text. */
    public String getContent() {
        return new String(body, StandardCharsets.UTF_8);
    }
}
